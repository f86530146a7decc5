/*
 * Exercises two searches: AstarFinder over a BlockStage's blocks array, and CatPath over a boolean
 * grid of open cells whose odd rows are shifted. The block tests build a real stage on headless
 * assets and edit its blocks array directly. They then either query the finder or drive taps
 * through touchDown and touchUp and run the stage for a number of frames. The cat test walks
 * getPath step by step from the centre and then blocks every neighbour.
 */
package com.pellanix.paul.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.pellanix.paul.Headless;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.actors.BackgroundBlock;
import com.pellanix.paul.stages.BlockStage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The searches of the special screen: A* over the block board and the cat's way out of the staggered grid. */
public class PathRulesTest {

	@Test
	public void blockPathsRunFromTheTargetBackAndNeverCutABlockedCorner() {
		// A SpriteBatch is set on the game instance only when none exists, so several tests share
		// one.
		Headless.loadAssets(false);
		if (RiddleGame.getInstance().batch == null)
			RiddleGame.getInstance().batch = new SpriteBatch();
		BlockStage stage = new BlockStage();
		for (BackgroundBlock[] column : stage.blocks)
			Arrays.fill(column, null);
		AstarFinder finder = new AstarFinder(stage);
		// The expected string lists the path from the target (3,0) back to the cell next to the
		// start, without the start cell itself.
		ArrayList<AstarFinder.Node> path = finder.getPath(0, 0, 3, 0);
		assertEquals("[3, 0, 2, 0, 1, 0]", path.toString());
		// Filling (1,0) and (0,1) closes both straight ways out of (0,0), so the diagonal (1,1)
		// must count as unreachable. A cell holding a block cannot be a target either.
		stage.blocks[1][0] = stage.blocks[0][1] = new BackgroundBlock(1, 0, 2);
		// The finder keeps its own copy of the board state, so it has to be refreshed after blocks
		// change.
		finder.updateMap();
		assertNull(finder.getPath(0, 0, 1, 1));
		assertNull(finder.getPath(2, 2, 1, 0));
	}

	/**
	 * The timeout makes a move that never settles fail the test instead of hanging it.
	 */
	@Test(timeout = 30000)
	public void aMoveWithoutALineFillsTheLastEmptyCellsAndGoesOn() {
		Headless.loadAssets(false);
		if (RiddleGame.getInstance().batch == null)
			RiddleGame.getInstance().batch = new SpriteBatch();
		BlockStage stage = new BlockStage();
		stage.getViewport().update(800, 480, true);
		BackgroundBlock piece = null;
		for (BackgroundBlock[] column : stage.blocks)
			for (BackgroundBlock b : column)
				if (b != null && piece == null)
					piece = b;
				else if (b != null)
					stage.blocks[b.i][b.j] = null;
		// Every cell but the piece's, its neighbour and two more holds a piece of a colour of its own.
		int ti = piece.i > 0 ? piece.i - 1 : 1, tj = piece.j;
		for (int i = 0; i < 15; i++)
			for (int j = 0; j < 10; j++)
				if (stage.blocks[i][j] == null && (i != ti || j != tj) && i + j * 15 > 1)
					stage.blocks[i][j] = new BackgroundBlock(i, j, 10 + i + j * 15);
		// Tapping the piece and then the empty neighbour moves it; no line results.
		tapBlock(stage, piece.i, piece.j);
		tapBlock(stage, ti, tj);
		// Sixty frames of 1/60 s give the stage one second to finish the move and refill the
		// board.
		for (int frame = 0; frame < 60; frame++)
			stage.act(1 / 60f);
		for (BackgroundBlock[] column : stage.blocks)
			for (BackgroundBlock b : column)
				assertNotNull(b);
	}

	private static void tapBlock(BlockStage stage, int i, int j) {
		// Cells are 50 wide and 45 high, so (i,j) has its centre at (i*50+25, j*45+22). The
		// stage's touch handlers take screen coordinates, which the viewport update above makes
		// computable.
		Vector2 v = stage.stageToScreenCoordinates(new Vector2(i * 50 + 25, j * 45 + 22));
		stage.touchDown((int) v.x, (int) v.y, 0, 0);
		stage.touchUp((int) v.x, (int) v.y, 0, 0);
	}

	@Test
	public void catTakesTheShortestWayToTheBorderAndStopsWhenEnclosed() {
		// The grid is 13 columns by 9 rows, all open.
		boolean[][] open = new boolean[13][9];
		for (boolean[] column : open)
			Arrays.fill(column, true);
		CatPath path = new CatPath(open);
		int i = 6, j = 4, steps = 0;
		CatPath.Node next;
		do {
			next = path.getPath(i, j);
			// On an open grid each step changes the row by one. From an odd row the column stays
			// or drops by one; from an even row it stays or rises by one.
			assertEquals(1, Math.abs(next.y - j));
			assertTrue(next.x - i == (j % 2 == 1 ? -1 : 1) || next.x == i);
			i = next.x;
			j = next.y;
			steps++;
		} while (!next.isEdge());
		// From row 4 the nearest border rows, 0 and 8, are four rows away, closer than columns 0
		// and 12 at six.
		assertEquals(4, steps);
		// Odd rows sit half a cell left: (6,4)'s neighbours are (5,4), (7,4) and (6,3), (7,3), (6,5), (7,5).
		for (int[] c : new int[][] { { 5, 4 }, { 7, 4 }, { 6, 3 }, { 7, 3 }, { 6, 5 }, { 7, 5 } })
			open[c[0]][c[1]] = false;
		// With all six neighbours closed there is no way out, and getPath returns null.
		assertNull(path.getPath(6, 4));
		// A cat already on the border has no way to go but stays where it is.
		next = path.getPath(0, 4);
		assertTrue(next.isEdge() && next.x == 0 && next.y == 4);
	}
}
