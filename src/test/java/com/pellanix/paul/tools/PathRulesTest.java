package com.pellanix.paul.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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
		Headless.loadAssets(false);
		if (RiddleGame.getInstance().batch == null)
			RiddleGame.getInstance().batch = new SpriteBatch();
		BlockStage stage = new BlockStage();
		for (BackgroundBlock[] column : stage.blocks)
			Arrays.fill(column, null);
		AstarFinder finder = new AstarFinder(stage);
		ArrayList<AstarFinder.Node> path = finder.getPath(0, 0, 3, 0);
		assertEquals("[3, 0, 2, 0, 1, 0]", path.toString());
		stage.blocks[1][0] = stage.blocks[0][1] = new BackgroundBlock(1, 0, 2);
		finder.updateMap();
		assertNull(finder.getPath(0, 0, 1, 1));
		assertNull(finder.getPath(2, 2, 1, 0));
	}

	@Test
	public void catTakesTheShortestWayToTheBorderAndStopsWhenEnclosed() {
		boolean[][] open = new boolean[13][9];
		for (boolean[] column : open)
			Arrays.fill(column, true);
		CatPath path = new CatPath(open);
		int i = 6, j = 4, steps = 0;
		CatPath.Node next;
		do {
			next = path.getPath(i, j);
			assertEquals(1, Math.abs(next.y - j));
			assertTrue(next.x - i == (j % 2 == 1 ? -1 : 1) || next.x == i);
			i = next.x;
			j = next.y;
			steps++;
		} while (!next.isEdge());
		assertEquals(4, steps);
		// Odd rows sit half a cell left: (6,4)'s neighbours are (5,4), (7,4) and (6,3), (7,3), (6,5), (7,5).
		for (int[] c : new int[][] { { 5, 4 }, { 7, 4 }, { 6, 3 }, { 7, 3 }, { 6, 5 }, { 7, 5 } })
			open[c[0]][c[1]] = false;
		assertNull(path.getPath(6, 4));
	}
}
