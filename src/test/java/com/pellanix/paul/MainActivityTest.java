package com.pellanix.paul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pellanix.paul.screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsIntoTheMainMenuWithMusic() throws Exception {
		GameSession game = new GameSession();
		assertEquals(GameScreen.ID.MAINSCREEN, game.screen().id);
		for (String button : new String[] { "zhujiemian_play", "zhujiemian_rate", "zhujiemian_more", "zhujiemian_set",
				"zhujiemian_shop" })
			assertNotNull(button, game.find(button));
		assertTrue(RiddleGame.getInstance().isMusicPlaying());
	}
}
