/*
 * Runs the gold shop, the collection screen with its composing and headwear, and the achievement
 * screen and bars through named taps in a GameSession, and checks the results in RiddleState.
 * onMap starts each map test from the MAP preferences plus any extras. actor looks for an actor on
 * the visible stages, and draws decides whether an actor's draw call uses a given atlas region by
 * passing it a Batch proxy that inspects the calls.
 */
package com.pellanix.paul.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.doodlemobile.gamecenter.billing.Store;
import com.pellanix.paul.GameSession;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.actors.BigPaul;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.groups.AcvBar;
import com.pellanix.paul.groups.GoldUp;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** Gold shop, collection book and headwear, achievements and their bars, each run from the start. */
@RunWith(RobolectricTestRunner.class)
public class CollectJobsTest {
	/** On the level map at level 30 with 500 gold, no daily board, limited offer or tutorial in the way. */
	private static final String[] MAP = { "FinalLevel=30", "LevelState30=1", "Gold=500", "ContiDay=0",
			"FirstPlayTime=1", "Teach99=true" };

	/**
	 * Extras go after MAP. The helmet test passes "Gold=20" and then expects 20 gold, so a later
	 * entry must override the MAP value with the same key.
	 */
	private static GameSession onMap(String... prefs) throws Exception {
		String[] all = new String[MAP.length + prefs.length];
		System.arraycopy(MAP, 0, all, 0, MAP.length);
		System.arraycopy(prefs, 0, all, MAP.length, prefs.length);
		return new GameSession(all).toMap();
	}

	@Test
	public void goldShopReachesTheStoreAndOnlyAPaidPurchaseAddsGoldAndEndsAds() throws Exception {
		// A plain session starts with 10 gold, as the first assertion shows.
		GameSession game = new GameSession();
		game.tap("zhujiemian_shop");
		game.waitSeconds(1);
		// While Store.paid is false, a purchase changes neither gold nor the ad-free flag.
		game.tap("gp2");
		assertEquals(10, RiddleState.getGold());
		assertFalse(RiddleState.isAdFree());
		// Store.paid is static, so it is cleared in finally; otherwise a failed assertion would
		// leave paid purchases on for every later test.
		Store.paid = true;
		try {
			game.tap("gp1");
			assertEquals(10 + 50, RiddleState.getGold());
			assertFalse(RiddleState.isAdFree());
			// A successful purchase adds a GoldUp as the last child of the button's parent.
			assertTrue(game.find("gp1").getParent().getChildren().peek() instanceof GoldUp);
			game.tap("gp6");
			// gp6 adds 3100 gold and, unlike gp1, also turns ads off.
			assertEquals(10 + 50 + 3100, RiddleState.getGold());
			assertTrue(RiddleState.isAdFree());
		} finally {
			Store.paid = false;
		}
		game.tap("close");
		game.waitSeconds(0.5f);
		assertNull(game.find("gp1"));
	}

	@Test
	public void collectionIsComposedFromItsMaterialsAndShownInTheBook() throws Exception {
		// Gives three materials under collection 20100 and only one under 20200, so only 20100 can
		// be composed.
		GameSession game = onMap("Material20101=1", "Material20102=1", "Material20103=1", "Material20201=1");
		game.tap("ui_btn_collect");
		game.waitFor(GameScreen.ID.COLLECTSCREEN, 3);
		game.tap("collect");
		game.waitSeconds(2.5f);
		assertTrue(RiddleState.getCollection(20100));
		assertFalse(RiddleState.getCollection(20200));
		assertNotNull(game.find("20100"));
		assertNull(game.find("20200"));
		// Composing the first collection also grants achievement 3006, which is the source of the
		// 5 extra gold over the starting 500.
		assertTrue(RiddleState.getAcv(3006));
		assertEquals(500 + 5, RiddleState.getGold());
		game.tap("formula");
		game.waitSeconds(0.5f);
		assertNotNull(game.find("collection1"));
		assertNotNull(game.find("shoucang3"));
		game.device.back();
		assertNull(game.find("collection1"));
		game.tap("back");
		game.waitFor(GameScreen.ID.LEVELSSCREEN, 2);
	}

	@Test
	public void composedHelmetIsEquippedShownOnBigPaulAndWornInPlay() throws Exception {
		// Six of material 10101 and one of 15001: composing takes five of the first and the only
		// 15001, and costs no gold.
		GameSession game = onMap("Material10101=6", "Material15001=1");
		game.tap("ui_btn_collect");
		game.waitFor(GameScreen.ID.COLLECTSCREEN, 3);
		game.tap("10100I");
		game.waitSeconds(0.5f);
		game.tap("btn_compose");
		assertTrue(RiddleState.getHeadware(10100));
		assertEquals(1, RiddleState.getMaterial(10101));
		assertEquals(0, RiddleState.getMaterial(15001));
		assertEquals(500, RiddleState.getGold());
		game.tap("btn_equip");
		assertEquals(10100, RiddleState.getHlem());
		assertNotNull(game.find("equiped"));
		game.waitSeconds(1);
		// After a second for the new helmet to take effect, BigPaul's drawing uses the "10100 (2)"
		// region; the level dialog later shows "10100 (3)".
		assertTrue(draws(actor(game, BigPaul.class), "10100 (2)"));
		game.tap("back");
		game.waitFor(GameScreen.ID.LEVELSSCREEN, 2);
		game.tap("Level30");
		game.waitSeconds(1);
		assertNotNull(game.find("10100 (3)"));
		game.tap("play");
		game.waitFor(GameScreen.ID.PLAYSCREEN, 5);
		// Paul on the play stage is drawn with the same region as BigPaul, so the equipped helmet
		// carries into play.
		assertTrue(draws(((PlayScreen) game.screen()).playStage.paul, "10100 (2)"));
	}

	@Test
	public void helmetIsBoughtWithGoldOnlyWhenThereIsEnoughAndCanBeTakenOff() throws Exception {
		// Starts with the 10100 helmet owned and worn, and 20 gold.
		GameSession game = onMap("Gold=20", "Helm10100=true", "Helm=10100");
		game.tap("ui_btn_collect");
		game.waitFor(GameScreen.ID.COLLECTSCREEN, 3);
		assertTrue(draws(actor(game, BigPaul.class), "10100 (2)"));
		game.tap("btn_remove");
		assertEquals(-1, RiddleState.getHlem());
		assertNull(game.find("equiped"));
		game.tap("10200I");
		game.waitSeconds(0.5f);
		// With 20 gold, this purchase fails and leaves gold unchanged.
		game.tap("yes");
		assertFalse(RiddleState.getHeadware(10200));
		assertEquals(20, RiddleState.getGold());
		// Waits for the dialog to finish before it is closed.
		game.waitSeconds(0.6f);
		game.tap("close");
		game.waitSeconds(0.5f);
		game.tap("10400I");
		game.waitSeconds(0.5f);
		game.tap("yes");
		assertTrue(RiddleState.getHeadware(10400));
		// The 10400 helmet costs 10 gold, so 20 leaves 10, and the buy button gives way to
		// btn_equip.
		assertEquals(20 - 10, RiddleState.getGold());
		assertNotNull(game.find("btn_equip"));
	}

	@Test
	public void achievementsScreenShowsWhatIsOwned() throws Exception {
		GameSession game = onMap("Acv3006=true");
		game.tap("ui_btn_trophy");
		game.waitSeconds(1);
		// Only owned achievements have an actor named by their number: 3006 is set in the
		// preferences and 3001 is not.
		assertNotNull(game.find("3006"));
		assertNull(game.find("3001"));
		assertNotNull(game.find("chengjiuwei"));
		game.tap("close");
		assertNull(game.find("3006"));
	}

	@Test
	public void anAchievementBarPaysItsGoldOnceWhenItsCountIsReached() throws Exception {
		GameSession game = onMap();
		GameStage stage = game.stages().get(1);
		// A count of 4 is short of what 3012 needs, so no bar appears and no gold is paid.
		stage.showAcvBar(3012, 4);
		assertNull(actor(game, AcvBar.class));
		stage.showAcvBar(3012, 5);
		// The repeated call at 5 pays nothing more. The single-argument 3014 pays its own 5, so
		// gold reaches 510 and the stage queues two bars.
		stage.showAcvBar(3012, 5);
		stage.showAcvBar(3014);
		assertTrue(RiddleState.getAcv(3012));
		assertEquals(500 + 5 + 5, RiddleState.getGold());
		game.waitSeconds(1);
		assertNotNull(game.find("3012"));
		assertEquals(2, stage.acvCount);
		// Six more seconds let both bars finish and leave the stage.
		game.waitSeconds(6);
		assertNull(actor(game, AcvBar.class));
	}

	/**
	 * Only visible stages and their top-level actors are searched; the first match wins, and null
	 * means none.
	 */
	private static Actor actor(GameSession game, Class<?> type) {
		for (GameStage s : game.stages())
			if (s.visible)
				for (Actor a : s.getActors())
					if (type.isInstance(a))
						return a;
		return null;
	}

	/** Whether drawing the actor draws the atlas region with this name. */
	private static boolean draws(Actor a, String region) {
		TextureRegion r = Assets.findRegion(region);
		// A one-element array, because the lambda cannot assign a local variable.
		boolean[] drawn = { false };
		Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] { Batch.class },
				(proxy, method, args) -> {
					// Only four-argument calls whose second argument is a float array are checked;
					// every other Batch call is ignored and returns null.
					if (args != null && args.length == 4 && args[1] instanceof float[]) {
						// A match needs the region's texture plus u and v at indices 3 and 4 and
						// u2 and v2 at indices 13 and 14 of the vertex array; any matching call
						// sets the flag.
						float[] v = (float[]) args[1];
						drawn[0] |= args[0] == r.getTexture() && v[3] == r.getU() && v[4] == r.getV()
								&& v[13] == r.getU2() && v[14] == r.getV2();
					}
					return null;
				});
		// Draws once at full alpha; a true result means at least one draw call used the region.
		a.draw(batch, 1);
		return drawn[0];
	}
}
