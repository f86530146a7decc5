/*
 * Exercises the special screen through a GameSession, with the static SpecialScreen.num set before
 * the screen is opened to pick its stage: 1 gives a BlockStage of sliding pieces and 2 a CatStage
 * where Paul is walled in. Each test finds its actors through the stage's fields and children,
 * then taps with game.device at screen pixels on a 480-high screen and advances the game by
 * simulated seconds.
 */
package com.pellanix.paul.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.pellanix.paul.GameSession;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.actors.BackgroundBlock;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.stages.BlockStage;
import com.pellanix.paul.stages.CatStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The special screen, which nothing in the game opens: SpecialScreen.num picks its stage. */
@RunWith(RobolectricTestRunner.class)
public class SpecialScreenTest {

	/**
	 * Sets num after creating the session and before gotoScreen, then runs half a second so the
	 * screen and its stage exist before a test reads game.stages().
	 */
	private static GameSession special(int num) throws Exception {
		GameSession game = new GameSession();
		SpecialScreen.num = num;
		RiddleGame.getInstance().gotoScreen(GameScreen.ID.SPECIALSCREEN);
		game.waitSeconds(0.5f);
		return game;
	}

	@Test
	public void blocksMoveAlongAFreePathAndBackLeaves() throws Exception {
		GameSession game = special(1);
		// The cast holds only for num 1; for any other num the first stage is a different type.
		BlockStage stage = (BlockStage) game.stages().get(0);
		BackgroundBlock piece = null;
		int pieces = 0;
		// Scans every column and counts the non-null cells; piece ends as the last piece found, so
		// the moves below act on whichever piece comes last in scan order.
		for (BackgroundBlock[] column : stage.blocks)
			for (BackgroundBlock b : column)
				if (b != null) {
					piece = b;
					pieces++;
				}
		assertEquals(5, pieces);
		// Picks the far edge column: a piece at i=3 gets ti=14, one at i=9 gets ti=0. tj then
		// drops from 9 to the first empty cell, so if [14][9] and [14][8] are taken, tj=7.
		int ti = piece.i < 7 ? 14 : 0, tj = 9;
		while (stage.blocks[ti][tj] != null)
			tj--;
		// Selected, a piece breathes; tapped again, it stops.
		game.device.tap(piece.i * 50 + 25, 480 - piece.j * 45 - 22);
		assertEquals(1, piece.getActions().size);
		game.device.tap(piece.i * 50 + 25, 480 - piece.j * 45 - 22);
		assertEquals(0, piece.getActions().size);
		// The third tap selects the piece again, so the tap on the target cell is read as a move.
		game.device.tap(piece.i * 50 + 25, 480 - piece.j * 45 - 22);
		game.device.tap(ti * 50 + 25, 480 - tj * 45 - 22);
		game.waitSeconds(2);
		// After two seconds the piece rests at the pixel corner of the target cell, for example
		// (700, 315) for cell (14, 7).
		assertEquals(ti * 50, piece.getX(), 0);
		assertEquals(tj * 45, piece.getY(), 0);
		// Either the grid now holds the piece at its new cell or the piece has left the stage.
		assertTrue(stage.blocks[ti][tj] == piece || piece.getStage() == null);
		game.device.back();
		game.waitFor(GameScreen.ID.MAINSCREEN, 2);
	}

	@Test
	public void catStepsToANeighbourUntilItEscapesAndRetryStartsAgain() throws Exception {
		GameSession game = special(2);
		CatStage stage = (CatStage) game.stages().get(0);
		// Paul is found among the children of the board group, the stage's first actor.
		Group board = (Group) stage.getActors().get(0);
		Paul paul = null;
		for (Actor a : board.getChildren())
			if (a instanceof Paul)
				paul = (Paul) a;
		assertEquals(6, paul.i);
		// Taps go on while Paul is off the outer ring of the 13 by 9 board; reaching column 0 or
		// 12 or row 0 or 8 counts as an escape, and 30 taps is the limit.
		for (int taps = 0; paul.i > 0 && paul.i < 12 && paul.j > 0 && paul.j < 8; taps++) {
			assertTrue(taps < 30);
			int i = paul.i, j = paul.j;
			// Blocks a cell away from Paul: he steps to one of his six neighbours on the staggered rows.
			int ci = (i + 3 + taps) % 13, cj = (j + 2) % 9;
			// The board is offset 75 pixels from the left and 37 from the top, and odd rows shift
			// 25 pixels left: cell (9, 6) is tapped at x=550, y=151.
			game.device.tap(75 + ci * 50 + 25 - cj % 2 * 25, 480 - 37 - cj * 45 - 22);
			game.waitSeconds(0.3f);
			// Paul has not moved, so no neighbour rule applies to this tap.
			if (paul.i == i && paul.j == j)
				continue;
			assertTrue(Math.abs(paul.j - j) <= 1);
			int dx = paul.i - i;
			// A move within the row goes one column either way. A move to another row keeps the
			// column or goes one column left from an odd row and one column right from an even
			// row.
			assertTrue(paul.j == j ? Math.abs(dx) == 1 : dx == (j % 2 == 1 ? -1 : 1) || dx == 0);
		}
		game.waitSeconds(0.5f);
		int x = paul.i, y = paul.j;
		// Once Paul has escaped, the board's first child no longer takes touches.
		assertEquals(Touchable.disabled, board.getChildren().get(0).getTouchable());
		game.tap("retry");
		for (Actor a : board.getChildren())
			if (a instanceof Paul)
				paul = (Paul) a;
		// Paul is looked up again after retry; i*100+j packs both coordinates into one number,
		// since j stays below 100, so the assertion checks that he no longer stands where he
		// escaped.
		assertNotEquals(x * 100 + y, paul.i * 100 + paul.j);
		assertEquals(Touchable.enabled, board.getChildren().get(0).getTouchable());
	}
}
