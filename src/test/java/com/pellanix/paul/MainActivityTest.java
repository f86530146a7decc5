/*
 * Robolectric tests that start the whole game through GameSession and drive it only by taps and
 * the back key. They cover the main menu's buttons, the settings page and its sub-pages, the
 * back-key history between screens, and whether sounds and music follow the saved switches. Each
 * test builds its own session, sometimes with saved preferences, and checks the top visible stage,
 * printed text, started intents and saved preferences.
 */
package com.pellanix.paul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.GameScreen.ID;
import com.pellanix.paul.stages.ExitStage;
import com.pellanix.paul.stages.HelpStage;
import com.pellanix.paul.stages.MainStage;
import com.pellanix.paul.stages.PlayStage;
import com.pellanix.paul.stages.SettingStage;
import com.pellanix.paul.stages.ShopGoldStage;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/**
 * Robolectric supplies the Android classes, so the activity, intents and SoundPool shadow used
 * below exist in a plain JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsIntoTheMainMenuWithMusic() throws Exception {
		GameSession game = new GameSession();
		assertEquals(GameScreen.ID.MAINSCREEN, game.screen().id);
		for (String button : new String[] { "zhujiemian_play", "zhujiemian_rate", "zhujiemian_more", "zhujiemian_set",
				"zhujiemian_shop" })
			assertNotNull(button, game.find(button));
		// With no saved preferences, music starts switched on.
		assertTrue(RiddleGame.getInstance().isMusicPlaying());
	}

	@Test
	public void mainMenuOpensItsPartsAndBackAsksToExit() throws Exception {
		GameSession game = new GameSession();
		game.tap("zhujiemian_shop");
		// The shop opens as a stage over the main screen, not as a new screen, so back returns to
		// MainStage without a screen change.
		assertTrue(game.screen().getTopVisibleStage() instanceof ShopGoldStage);
		game.device.back();
		assertTrue(game.screen().getTopVisibleStage() instanceof MainStage);
		game.tap("zhujiemian_rate");
		game.waitSeconds(0.5f);
		// The rate button leaves the game through a view intent whose data ends with details?id=
		// and this app's package name.
		Intent rate = shadowOf(game.device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertTrue(rate.getDataString(), rate.getDataString().endsWith("details?id=" + game.device.activity.getPackageName()));
		// The more-games request shows only as printed text, so the tap runs inside printed to
		// capture it.
		assertTrue(game.printed(() -> tapAndWait(game, "zhujiemian_more")).contains("Platform: more games"));
		game.tap("zhujiemian_play");
		game.waitFor(ID.LEVELSSCREEN, 5);
		game.device.back();
		game.waitFor(ID.MAINSCREEN, 5);

		game.device.back();
		game.waitSeconds(1);
		assertTrue(game.screen().getTopVisibleStage() instanceof ExitStage);
		game.tap("no");
		assertTrue(game.screen().getTopVisibleStage() instanceof MainStage);
		// Two backs in a row open the exit dialog and close it again, leaving the main menu on
		// top.
		game.device.back();
		game.device.back();
		assertTrue(game.screen().getTopVisibleStage() instanceof MainStage);
		game.device.back();
		game.waitSeconds(1);
		// The exit dialog has its own more-games button; tapping it must not finish the activity,
		// only yes does.
		assertTrue(game.printed(() -> tapAndWait(game, "more")).contains("Platform: more games"));
		assertFalse(game.device.activity.isFinishing());
		game.tap("yes");
		assertTrue(game.device.activity.isFinishing());
	}

	@Test
	public void settingsSwitchAndSaveAndOpenTheirPages() throws Exception {
		GameSession game = new GameSession("FacebookLogined=true");
		game.tap("zhujiemian_set");
		game.waitSeconds(1);
		game.tap("music");
		game.tap("sound");
		// Turning music off stops it at once, and both switches show their off images.
		assertFalse(RiddleGame.getInstance().isMusicPlaying());
		assertNotNull(game.find("musicoff"));
		assertNotNull(game.find("soundoff"));
		// Both switches are saved at once, as the string false, in the game's preferences.
		Preferences saved = Gdx.app.getPreferences(RiddleState.preferenceName);
		assertEquals("false", saved.getString("MusicOn"));
		assertEquals("false", saved.getString("SoundOn"));

		game.tap("help");
		assertTrue(game.screen().getTopVisibleStage() instanceof HelpStage);
		String first = ((Label) game.find("title")).getText().toString();
		game.tap("item_3");
		// Picking another help item changes the title and moves the select marker to that item's
		// row.
		assertNotEquals(first, ((Label) game.find("title")).getText().toString());
		assertEquals(game.find("bg3").getY(), game.find("select").getY(), 0);
		game.device.back();
		assertTrue(game.screen().getTopVisibleStage() instanceof SettingStage);

		game.tap("multi");
		// multi on the settings page opens a dimmed panel that back closes without leaving
		// settings.
		assertNotNull(game.find("dim"));
		game.device.back();
		assertNull(game.find("dim"));
		assertTrue(game.screen().getTopVisibleStage() instanceof SettingStage);

		// The fb button toggles the connection, and its image swaps between menu_buttn and
		// menu_buttn2 to show the state.
		game.tap("fb");
		game.waitSeconds(1);
		assertTrue(RiddleGame.android_app.isConnected());
		assertNotNull(game.find("menu_buttn"));
		game.tap("fb");
		game.waitSeconds(1);
		assertFalse(RiddleGame.android_app.isConnected());
		assertNotNull(game.find("menu_buttn2"));

		game.tap("multi");
		// The panel's close button is looked up under the same parent as dim and tapped directly.
		game.tap(((Group) game.find("dim").getParent()).findActor("close"));
		assertNull(game.find("dim"));
		game.device.back();
		assertTrue(game.screen().getTopVisibleStage() instanceof MainStage);

		game.tap("zhujiemian_set");
		game.waitSeconds(1);
		game.tap("exit");
		game.waitSeconds(1);
		assertTrue(game.screen().getTopVisibleStage() instanceof ExitStage);
	}

	@Test
	public void backWalksTheScreenHistoryAndPlayMenuRetriesOrLeaves() throws Exception {
		// Saved progress puts level 7 on the map, so play(7) can reach it.
		GameSession game = new GameSession("FinalLevel=7", "LevelState7=1", "FirstPressPlay=true");
		game.toMap().play(7);
		// During play the menu music stops and the level's track m1 plays.
		assertFalse(RiddleGame.getInstance().isMusicPlaying());
		assertTrue(Assets.loadMusic("m1", true).isPlaying());

		// Back during play opens the settings stage; its multi button returns to play in NORMAL
		// status.
		game.device.back();
		game.waitSeconds(1);
		assertTrue(game.screen().getTopVisibleStage() instanceof SettingStage);
		game.tap("multi");
		assertTrue(game.screen().getTopVisibleStage() instanceof PlayStage);
		assertEquals(PlayStage.Status.NORMAL, ((PlayStage) game.screen().getTopVisibleStage()).stageStatus);
		game.device.back();
		game.waitSeconds(1);
		// exit from the in-play settings leaves for the level map and swaps the music back.
		game.tap("exit");
		game.waitFor(ID.LEVELSSCREEN, 5);
		assertTrue(RiddleGame.getInstance().isMusicPlaying());
		assertFalse(Assets.loadMusic("m1", true).isPlaying());

		// Back walks the screen history: map to main menu, then main menu to the exit dialog.
		game.device.back();
		game.waitFor(ID.MAINSCREEN, 5);
		game.device.back();
		game.waitSeconds(1);
		assertTrue(game.screen().getTopVisibleStage() instanceof ExitStage);
	}

	@Test
	public void soundsAndMusicPlayOnlyWhenSwitchedOn() throws Exception {
		GameSession game = new GameSession("MusicOn=false", "SoundOn=false");
		// Taken before any tap, so the list stays empty unless something plays a sound.
		List<?> played = playedSounds();
		assertFalse(RiddleGame.getInstance().isMusicPlaying());
		game.tap("zhujiemian_set");
		game.waitSeconds(1);
		assertTrue(played.isEmpty());
		game.tap("sound");
		game.tap("music");
		// Both taps together play exactly one sound, and the music switch restarts the music.
		assertEquals(1, played.size());
		assertTrue(RiddleGame.getInstance().isMusicPlaying());
	}

	/**
	 * Taps, then runs half a second of frames so the tap's effects show.
	 */
	private static void tapAndWait(GameSession game, String name) {
		game.tap(name);
		game.waitSeconds(0.5f);
	}

	/** What the device's sound pool was asked to play, oldest first. */
	private static List<?> playedSounds() throws ReflectiveOperationException {
		// Reaches the SoundPool shadow through the audio object's private soundPool field and
		// returns its live played list, so later plays show in the same list.
		Field pool = Gdx.audio.getClass().getDeclaredField("soundPool");
		pool.setAccessible(true);
		Object shadow = Shadow.extract((SoundPool) pool.get(Gdx.audio));
		Field played = shadow.getClass().getDeclaredField("playedSounds");
		played.setAccessible(true);
		return (List<?>) played.get(shadow);
	}
}
