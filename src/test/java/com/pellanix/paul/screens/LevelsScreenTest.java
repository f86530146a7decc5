package com.pellanix.paul.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.GameSession;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.groups.AllPassGroup;
import com.pellanix.paul.groups.ManhuaGroup;
import com.pellanix.paul.stages.LevelDialog;
import com.pellanix.paul.stages.LevelsUiStage;
import com.pellanix.paul.stages.LimitedStage;
import com.pellanix.paul.stages.LoginStage;
import com.pellanix.paul.stages.PlayStage;
import com.pellanix.paul.stages.RateStage;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level map: markers, scrolling, the level dialog and what the map shows on the way. */
@RunWith(RobolectricTestRunner.class)
public class LevelsScreenTest {

	private static GameSession map(String... prefs) throws Exception {
		return new GameSession(prefs).toMap();
	}

	/** An actor of this class directly on the map's button stage, where comics and the all-pass panel go. */
	private static Actor find(GameSession game, Class<?> type) {
		for (Actor a : game.stage(LevelsUiStage.class).getActors())
			if (type.isInstance(a))
				return a;
		return null;
	}

	/** Opens the level from its marker, plays it, wins it as the board does and takes "next" to the map. */
	private static void passAndGoOn(GameSession game, int level) {
		game.play(level);
		RiddleState.levelPassed(level);
		game.stage(PlayStage.class).success();
		// The achievement bars that a win may bring pass over the dialog first.
		game.waitSeconds(3);
		game.tap("next");
		game.waitFor(GameScreen.ID.LEVELSSCREEN, 5);
	}

	@Test
	public void mapScrollsAndStartsALevelFromItsDialog() throws Exception {
		GameSession game = map("LevelState1=2", "StarAtLevel1=2");
		int stars = 0;
		for (Actor a : ((Group) game.find("Level1")).getChildren())
			if (a.isVisible() && a.getClass() == Image.class)
				stars++;
		assertEquals(2, stars);
		// The map hides markers scrolled out of view, so the stage is kept from before the drag.
		Stage map = game.find("Level1").getStage();
		float y = map.getCamera().position.y;
		game.device.drag(400, 100, 400, 400);
		assertNotEquals(y, map.getCamera().position.y, 1);
		game.device.drag(400, 400, 400, 100);
		game.waitSeconds(1);
		game.tap("Level2");
		game.waitSeconds(1);
		assertNull("a locked level opens nothing", game.stage(LevelDialog.class));
		game.tap("Level1");
		game.waitSeconds(1);
		assertNotNull(game.stage(LevelDialog.class));
		assertNotNull(game.find("level1"));
		assertNotNull("two stars lit", game.find("stat_lignt2"));
		assertNotNull(game.find("ui_star_empty"));
		game.tap("play");
		game.waitFor(GameScreen.ID.PLAYSCREEN, 5);
		assertEquals(1, RiddleGame.level);
	}

	@Test
	public void dailyBoardPaysEachDayOfTheStreakOnce() throws Exception {
		// The third day in a row: days 1 to 3 can be taken, each once; day 3 adds 2 sand.
		GameSession game = map("ContiDay=2", "lastLogYear=2000", "LevelFirstEnter1=true", "Sand=0");
		assertNotNull(game.stage(LoginStage.class));
		int gold = RiddleState.getGold();
		game.tap("bg1");
		game.tap("bg1");
		game.tap("bg3");
		game.tap("bg4");
		assertEquals(gold + 10, RiddleState.getGold());
		assertEquals(2, RiddleState.getSand());
		assertEquals(2, RiddleState.getDailyBonceCount());
		game.tap("close");
		assertNull(game.stage(LoginStage.class));
		assertTrue(RiddleState.isTodayAwardClosed());
		game.tap("equip");
		assertNotNull("the gift button opens the board again", game.stage(LoginStage.class));
	}

	@Test
	public void firstDayBoardComesAfterLevel1AndClosingItOpensLevel2() throws Exception {
		GameSession game = map("FirstPlayTime=1");
		passAndGoOn(game, 1);
		game.until(() -> game.stage(LoginStage.class) != null, 10);
		game.waitSeconds(3);
		assertNull(game.stage(LevelDialog.class));
		game.tap("close");
		game.waitSeconds(1);
		assertNotNull(game.stage(LevelDialog.class));
		assertNotNull(game.find("level2"));
	}

	@Test
	public void giftBoxAfterTheWeekGivesOnePrizeADay() throws Exception {
		GameSession game = map("ContiDay=8", "lastLogYear=2000", "AwardCount=8", "LevelFirstEnter1=true", "Sand=0",
				"Material10102Initialed=true");
		game.tap("box");
		game.tap("box");
		game.waitSeconds(2);
		int materials = 0;
		for (int id = 10101; id <= 10105; id++)
			materials += RiddleState.getMaterial(id);
		assertEquals(1, Math.min(RiddleState.getSand(), 1) + materials);
		assertEquals(9, RiddleState.getDailyBonceCount());
		assertNotNull(game.find("pic"));
		game.tap("close");
		assertNull(game.stage(LoginStage.class));
	}

	@Test
	public void limitedOfferAtLevel9() throws Exception {
		// Arriving at level 9 the offer comes before the level's dialog; closing it opens the dialog
		// and starts the countdown under the shop.
		GameSession game = map("FinalLevel=8", "LevelState8=1", "Gold=600");
		passAndGoOn(game, 8);
		game.waitSeconds(4);
		assertNotNull(game.stage(LimitedStage.class));
		assertNull(game.stage(LevelDialog.class));
		game.tap("close");
		game.waitSeconds(1);
		assertNotNull(game.stage(LevelDialog.class));
		game.tap("close");
		assertNotNull("the countdown under the shop", game.find("tanhao"));
		// The offer again on the next visit: bought for 560 gold, the sand has no limit and the shop goes.
		game.device.back();
		game.toMap();
		game.tap("keep_btn");
		assertEquals(RiddleState.MAX_SAND, RiddleState.getSand());
		assertNull(game.stage(LimitedStage.class));
		assertNull(game.find("shop"));
	}

	@Test
	public void ratePromptOnTheWayToLevel20ThenItsDialog() throws Exception {
		GameSession game = map("FinalLevel=19", "LevelState19=1", "FirstPlayTime=1");
		passAndGoOn(game, 19);
		game.waitSeconds(1);
		assertNotNull(game.stage(RateStage.class));
		game.tap("rate");
		game.waitSeconds(1);
		assertTrue(RiddleState.isGameRated());
		assertNull(game.stage(RateStage.class));
		assertNotNull(game.stage(LevelDialog.class));
		assertNotNull(game.find("level0"));
	}

	@Test
	public void comicBeforeLevel11ThenItsDialog() throws Exception {
		GameSession game = map("FinalLevel=10", "LevelState10=1", "GameRated=true", "FirstPlayTime=1");
		passAndGoOn(game, 10);
		game.until(() -> find(game, ManhuaGroup.class) != null, 10);
		// Taps before the last panel has faded in are ignored.
		game.tap("m_0");
		game.waitSeconds(1);
		assertNotNull(find(game, ManhuaGroup.class));
		game.waitSeconds(3);
		game.tap("m_0");
		game.waitSeconds(1);
		assertNull(find(game, ManhuaGroup.class));
		assertNotNull(game.stage(LevelDialog.class));
		assertTrue(RiddleState.isManhuaPlayed(11));
	}

	@Test
	public void allPassAfterLevel90() throws Exception {
		GameSession game = map("FinalLevel=90", "LevelState90=1", "GameRated=true", "FirstPlayTime=1");
		passAndGoOn(game, 90);
		game.waitSeconds(1);
		assertNotNull(find(game, AllPassGroup.class));
		game.tap("more");
		game.tap("close");
		assertNull(find(game, AllPassGroup.class));
	}
}
