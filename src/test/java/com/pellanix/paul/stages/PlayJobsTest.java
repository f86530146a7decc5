/*
 * Plays levels opened from their markers on the level map, driven by GameSession taps on PlayStage
 * block and item actors and by waits until Paul reaches a state. level builds the preferences that
 * open level n with 500 gold, and walk waits for a finished move while tapCell waits a fixed time.
 * grass rewrites a Grass event's type before Paul steps on it, to control what the cell gives. The
 * tests then check stars, materials, gold, sand and the pack in RiddleState, and check dialogs and
 * shops by name or class.
 */
package com.pellanix.paul.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pellanix.paul.GameSession;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.actors.Paul.PaulStates;
import com.pellanix.paul.events.Grass;
import com.pellanix.paul.screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Playing a level from the level map: win, lose, undo and the sand shop, grass and the pack. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
	/**
	 * Types handed to Grass.setType in place of a material id; in the last test, TRAP_GRASS leaves
	 * Paul TRAPED.
	 */
	private static final int GOLD_GRASS = 188888, TRAP_GRASS = 199999;

	/** Starts the game, opens the level from its marker on the map and plays it. */
	private static GameSession level(int n, String... prefs) throws Exception {
		// FinalLevel and LevelState make n the last open level. Extras such as "Sand=1" come after
		// these entries.
		String[] all = { "FinalLevel=" + n, "LevelState" + n + "=1", "Gold=500", "ContiDay=0", "FirstPlayTime=1" };
		return new GameSession(concat(all, prefs)).toMap().play(n);
	}

	private static String[] concat(String[] a, String[] b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	private static PlayStage play(GameSession game) {
		return game.stage(PlayStage.class);
	}

	private static void tapCell(GameSession game, int i, int j, float wait) {
		// Taps the block actor itself, so no pixel arithmetic is needed.
		game.tap(play(game).blocks[i][j]);
		game.waitSeconds(wait);
	}

	/** Taps the cell and waits until Paul stands still on it. */
	private static void walk(GameSession game, int i, int j) {
		PlayStage play = play(game);
		game.tap(play.blocks[i][j]);
		// Both the cell and a state other than RUNNING are required, so the wait does not end
		// mid-step on the target cell; it fails after 6 seconds.
		game.until(() -> play.paul.i == i && play.paul.j == j && play.paul.state != PaulStates.RUNNING, 6);
	}

	private static void tapItem(GameSession game, int index) {
		// The index counts the items picked so far, in list order.
		game.tap(play(game).itemPickedList.get(index).getItem());
		game.waitSeconds(0.3f);
	}

	/**
	 * Assumes a Grass event at (i, j); any other event there throws ClassCastException.
	 */
	private static void grass(PlayStage play, int i, int j, int type) {
		((Grass) play.events[i][j]).setType(type);
	}

	@Test
	public void levelIsWonWithItsStarsAndMaterialAndOpensTheNextLevel() throws Exception {
		GameSession game = level(22);
		PlayStage play = play(game);
		walk(game, 4, 6); // a star
		tapItem(game, 0);
		tapCell(game, 7, 8, 2); // the wrench turns the mirror, so the beam leaves column 7
		walk(game, 10, 1); // the second star
		// The second star may be counted only after Paul's step ends, hence the wait.
		game.until(() -> play.starNum == 2, 5);
		tapCell(game, 12, 3, 0); // the chest
		game.until(() -> game.stage(LevelDialog.class) != null, 5);
		// The two stars collected are saved as the level's stars, and the level's material 20304
		// is granted once.
		assertEquals(2, RiddleState.getStar(22));
		assertTrue(RiddleState.isPassed(22));
		assertTrue(RiddleState.isUnlock(23));
		assertEquals(1, RiddleState.getMaterial(20304));
		game.waitSeconds(1);
		assertNotNull(game.find("stat_lignt2"));
		assertNotNull(game.find("20304"));
		game.tap("next");
		game.waitFor(GameScreen.ID.LEVELSSCREEN, 5);
		game.waitSeconds(1.5f);
		// Going on with next returns to the map, which then opens the next level's dialog on its
		// own.
		assertNotNull("the next level's dialog", game.find("level3"));
	}

	@Test
	public void deathOffersAFreeUndoThenTheFailedDialogKeepsFoundMaterialsAndRetryRestarts() throws Exception {
		GameSession game = level(12);
		PlayStage play = play(game);
		// The cell Paul walks onto holds material 20902, which the failed dialog later offers.
		grass(play, 3, 1, 20902);
		grass(play, 4, 1, GOLD_GRASS);
		walk(game, 3, 1);
		tapCell(game, 9, 1, 0); // into the beam of the gun at (9,0)
		game.until(() -> play.paul.state == PaulStates.DEAD, 6);
		game.waitSeconds(0.5f);
		// The free undo drops the count to 2, makes Paul IDLE again and moves him back to column
		// 1, where he stood before the deadly tap.
		game.tap("freeSave");
		game.waitSeconds(0.5f);
		assertEquals(2, RiddleState.getFreeSave());
		assertEquals(PaulStates.IDLE, play.paul.state);
		assertEquals(1, play.paul.i);
		tapCell(game, 9, 1, 0);
		game.until(() -> play.paul.state == PaulStates.DEAD, 6);
		game.waitSeconds(0.5f);
		// Closing the second death offer brings up the failed LevelDialog.
		game.tap("close");
		game.until(() -> game.stage(LevelDialog.class) != null, 2);
		game.waitSeconds(1);
		assertNotNull(game.find("20902"));
		int gold = RiddleState.getGold();
		game.tap("buy");
		// Keeping the found material costs 5 gold and adds one 20902.
		assertEquals(gold - 5, RiddleState.getGold());
		assertEquals(1, RiddleState.getMaterial(20902));
		game.tap("retry");
		game.waitSeconds(1);
		assertNull(game.stage(LevelDialog.class));
		assertEquals(PaulStates.IDLE, play.paul.state);
		// Retry puts back the grass Paul had picked up at (3, 1).
		assertTrue(play.events[3][1] instanceof Grass);
	}

	@Test
	public void undoCostsSandAndWithoutSandOpensTheSandShop() throws Exception {
		// One sand, so exactly one undo is paid for before the shop opens.
		GameSession game = level(22, "Sand=1");
		PlayStage play = play(game);
		tapItem(game, 0);
		tapCell(game, 7, 8, 2);
		assertTrue(play.itemPickedList.isEmpty());
		// The undo costs the only sand and gives the wrench back.
		game.tap("retreat");
		game.waitSeconds(0.5f);
		assertEquals(0, RiddleState.getSand());
		assertEquals(1, play.itemPickedList.size());
		tapItem(game, 0);
		tapCell(game, 7, 8, 2);
		game.tap("retreat");
		game.waitSeconds(0.5f);
		// With no sand left, the undo opens the sand shop and returns no item.
		assertNotNull(game.stage(ShopBackStage.class));
		assertTrue(play.itemPickedList.isEmpty());
		game.tap("yes"); // 10 sand for 30 gold
		assertEquals(10, RiddleState.getSand());
		assertEquals(470, RiddleState.getGold());
		game.tap("close");
		game.waitSeconds(0.5f);
		assertNull(game.stage(ShopBackStage.class));
		game.tap("retreat");
		game.waitSeconds(0.5f);
		// After the purchase the undo works again: 10 sand become 9 and the item returns.
		assertEquals(9, RiddleState.getSand());
		assertEquals(1, play.itemPickedList.size());
	}

	@Test
	public void grassFillsThePackOffersABiggerOneAndTrapsUntilTapped() throws Exception {
		GameSession game = level(12);
		PlayStage play = play(game);
		// Three materials on the path; with two pack slots, the third triggers the pack offer.
		grass(play, 3, 1, 20902);
		grass(play, 3, 2, 21001);
		grass(play, 3, 3, 20902);
		grass(play, 3, 4, TRAP_GRASS);
		grass(play, 4, 4, TRAP_GRASS);
		walk(game, 3, 1);
		walk(game, 3, 2);
		walk(game, 3, 3);
		// Two slots are full: the third material waits for a bigger pack.
		game.tap("yes");
		// Accepting gives three slots for 10 gold.
		assertEquals(3, RiddleState.getPackCount());
		assertEquals(490, RiddleState.getGold());
		game.waitSeconds(1.5f);
		game.tap("packButton");
		game.waitSeconds(0.3f);
		assertNotNull(game.find("21001"));
		// The second tap closes the pack.
		game.tap("packButton");
		tapCell(game, 3, 4, 0);
		game.until(() -> play.paul.state == PaulStates.TRAPED, 3);
		tapCell(game, 3, 4, 0.3f); // takes the pointing finger away
		// The first tap on the trapped cell clears the pointer, and the second frees Paul.
		tapCell(game, 3, 4, 0.3f);
		assertEquals(PaulStates.IDLE, play.paul.state);
		tapCell(game, 4, 4, 0);
		game.until(() -> play.paul.state == PaulStates.TRAPED, 3);
		// Left untapped, the trap kills Paul within six seconds.
		game.until(() -> play.paul.state == PaulStates.DEAD, 6);
	}
}
