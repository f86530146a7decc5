/*
 * Plays a line-clearing puzzle on a 15 by 10 grid: a click selects a coloured block, a click on a
 * cell sends it along a path found by AstarFinder, and five or more in a line of one colour
 * disappear. A move that clears nothing spawns up to five new random blocks, and the finder's map
 * is refreshed after the grid changes.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.actors.BackgroundBlock;
import com.pellanix.paul.tools.AstarFinder;

import java.util.ArrayList;
import java.util.List;

public class BlockStage extends GameStage {
	private static final float SPEED = 512;
	public final int FIELD_WIDTH = 15;
	public final int FIELD_HEIGHT = 10;
	/**
	 * Movable coloured blocks indexed [column][row], null where a cell is empty; bgBlocks holds
	 * the clickable colour-1 cells underneath that act as move targets.
	 */
	public BackgroundBlock[][] blocks;
	BackgroundBlock[][] bgBlocks;
	final int randomCount = 5;
	/**
	 * Each vector and its negation cover one line through a cell, so the four vectors test all
	 * eight neighbouring directions.
	 */
	private Vector2[] directions = new Vector2[4];
	AstarFinder finder;
	/**
	 * True from the moment a block is picked until its move finishes, the path search fails, or it
	 * is clicked again.
	 */
	boolean selected;
	BackgroundBlock selectedBlock;
	int total;

	public BlockStage() {
		super();
		directions[0] = new Vector2(0, 1);// vertical
		directions[1] = new Vector2(1, 0);// horizontal
		directions[2] = new Vector2(1, 1);// diagonal
		directions[3] = new Vector2(-1, 1);// anti-diagonal
		init();
	}

	public void init() {
		clear();
		blocks = new BackgroundBlock[15][10];
		bgBlocks = new BackgroundBlock[15][10];
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 10; j++) {
				BackgroundBlock bb = new BackgroundBlock(i, j, 1);
				bb.addListener(new BgBlockListener(bb));
				bgBlocks[i][j] = bb;
				addActor(bb);
			}
		}
		finder = new AstarFinder(this);
		randomAdd();

	}

	private void randomAdd() {
		int count = 0, empty = 0;
		for (BackgroundBlock[] column : blocks)
			for (BackgroundBlock b : column)
				if (b == null)
					empty++;
		// The count < empty bound stops the loop when the board has fewer than five free cells.
		while (count < randomCount && count < empty) {
			// random(300) is 0 to 300 inclusive, so x is 0..14, y is 0..9 and colour is 2..5. For
			// example, i=137 gives x=2, y=3, colour 3. Colour 5 appears only for i=300. Occupied
			// cells are retried until five blocks are placed, or every empty cell is filled.
			int i = MathUtils.random(300);
			int xNum = i % 15;
			int yNum = i / 10 % 10;
			int color = i / 100 + 2;
			if (blocks[xNum][yNum] == null) {
				BackgroundBlock bb = new BackgroundBlock(xNum, yNum, color);
				bb.addListener(new MoveBlockListener(bb));
				blocks[xNum][yNum] = bb;
				addActor(bb);
				count++;
			}
		}
		finder.updateMap();
	}

	/**
	 * Called when the selected block has just landed on (i, j); colours are compared against that
	 * block.
	 */
	private void judge(int i, int j) {
		ArrayList<BackgroundBlock> clearList = new ArrayList<BackgroundBlock>();
		for (Vector2 v : directions) {
			ArrayList<BackgroundBlock> tempList = new ArrayList<BackgroundBlock>();
			int maxL = 0, maxR = 0, tempi = i, tempj = j;
			while (tempi >= 0 && tempi < 15 && tempj >= 0 && tempj < 10) {
				tempi -= v.x;
				tempj -= v.y;
				if (tempi < 0 ||  tempi >= 15 || tempj < 0 || tempj >= 10)
					break;
				if (blocks[tempi][tempj] == null
						|| blocks[tempi][tempj].colorNum != selectedBlock.colorNum) {
					break;
				} else {
					maxL++;
					tempList.add(blocks[tempi][tempj]);
				}
			}
			tempi = i;
			tempj = j;
			while (tempi >= 0 && tempi < 15 && tempj >= 0 && tempj < 10) {
				tempi += v.x;
				tempj += v.y;
				if (tempi < 0 ||  tempi >= 15 || tempj < 0 || tempj >= 10)
					break;
				if (blocks[tempi][tempj] == null
						|| blocks[tempi][tempj].colorNum != selectedBlock.colorNum) {
					break;
				} else {
					maxR++;
					tempList.add(blocks[tempi][tempj]);
				}
			}
			// Counts exclude the landed block, so more than three means five in a row: with two
			// matches on each side of (7, 4) horizontally, 2 + 2 = 4 and all five are cleared.
			if (maxL + maxR > 3) {
				clearList.addAll(tempList);
			}
		}
		if (!clearList.isEmpty()) {
			for (BackgroundBlock b : clearList) {
				b.remove();
				blocks[b.i][b.j] = null;
			}
			blocks[selectedBlock.i][selectedBlock.j] = null;
			selectedBlock.remove();
		} else {
			randomAdd();
		}
		finder.updateMap();
	}

	public void moveBlock(int i, int j) {
		final int endi = i;
		final int endj = j;
		selectedBlock.stopBreath();
		selectedBlock.clearActions();
		finder.updateMap();
		List<MoveToAction> actionList = new ArrayList<MoveToAction>();
		List<AstarFinder.Node> pathNodeList = finder.getAvoidPath(selectedBlock.i,
				selectedBlock.j, endi, endj);
		// With no path the block stays put and is deselected.
		if (pathNodeList == null) {
			selected = false;
		} else {
			// The last node becomes the first move, so the list is read back to front; each node
			// maps to pixel (x * 50, y * 45).
			while (!pathNodeList.isEmpty()) {
				AstarFinder.Node node = pathNodeList.get(pathNodeList.size() - 1);
				actionList.add(Actions.moveTo(node.x * 50, node.y * 45));
				pathNodeList.remove(pathNodeList.size() - 1);
			}
			int tmpi = 0;
			Action[] actions = new Action[actionList.size() + 1];
			for (; tmpi < actionList.size(); tmpi++) {
				actions[tmpi] = actionList.get(tmpi);
				float offsetX, offsetY;
				if (tmpi == 0) {
					offsetX = (((MoveToAction) actions[tmpi]).getX() - selectedBlock
							.getX());
					offsetY = (((MoveToAction) actions[tmpi]).getY() - selectedBlock
							.getY());
				} else {
					offsetX = (((MoveToAction) actions[tmpi]).getX() - ((MoveToAction) actions[tmpi - 1])
							.getX());
					offsetY = (((MoveToAction) actions[tmpi]).getY() - ((MoveToAction) actions[tmpi - 1])
							.getY());
				}
				// Duration keeps a constant speed of 512 pixels per second: one 50-pixel
				// horizontal step takes about 0.098 s.
				float distance = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
				((MoveToAction) actions[tmpi]).setDuration(distance / SPEED);
			}
			// The final action commits the landing to the grid and only then runs judge and
			// releases the selection.
			actions[tmpi] = Actions.run(new Runnable() {
				@Override
				public void run() {
					selectedBlock.i = endi;
					selectedBlock.j = endj;
					blocks[endi][endj] = selectedBlock;
					finder.updateMap();
					judge(endi, endj);
					selected = false;
				}
			});
			// The old cell is emptied right away, while the block animates; the new cell is filled
			// only when the sequence ends.
			blocks[selectedBlock.i][selectedBlock.j] = null;
			selectedBlock.addAction(Actions.sequence(actions));
		}
	}

	class BgBlockListener extends ClickListener {
		private BackgroundBlock b;

		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (selected) {
				moveBlock(b.i, b.j);
			}
		}

		public BgBlockListener(BackgroundBlock b) {
			super();
			this.b = b;
		}
	}

	class MoveBlockListener extends ClickListener {
		private BackgroundBlock b;

		@Override
		public void clicked(InputEvent event, float x, float y) {
			// A click on another block while one is selected is ignored; only the selected block
			// itself toggles off.
			if (!selected) {
				selected = true;
				selectedBlock = b;
				b.breath();
			} else {
				if (selectedBlock == b) {
					selected = false;
					b.stopBreath();
				}
			}
		}

		public MoveBlockListener(BackgroundBlock b) {
			super();
			this.b = b;
		}
	}
}
