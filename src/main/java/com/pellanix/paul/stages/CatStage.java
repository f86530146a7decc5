/*
 * Runs a trap-the-cat board: a 13-by-9 grid of blocks with odd rows shifted 25 pixels left, Paul
 * starting at column 6, row 4, and a few random barriers. Each click on a free block places a
 * barrier there and marks it false in walkMap. It then asks CatPath for Paul's next step and moves
 * him. If there is no step, Paul dies; if the step is an edge, the round ends. reset rebuilds
 * walkMap, blocks and Paul together, and the retry button runs it after emptying boardGroup.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.actors.BackgroundBlock;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.events.Barrier;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.tools.CatPath;

public class CatStage extends GameStage {
	BackgroundBlock[][] blocks;
	/**
	 * True where Paul may walk; indexed [column][row], the same way as blocks.
	 */
	boolean[][] walkMap;
	public static int width = 13, height = 9;

	CatPath path;
	private Group boardGroup = new Group();
	private Paul paul;

	public CatStage() {
		// Centres the board on the 800x480 stage: (800 - 650) / 2 = 75 and (480 - 405) / 2 = 37
		// with integer division.
		boardGroup.setPosition((800 - width * 50) / 2, (480 - height * 45) / 2);
		reset();
		final Image retryButton = new Image(Assets.findRegion("retry"));

		retryButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Removes every block, barrier and Paul before reset adds fresh ones, so old
				// actors don't stay on the board.
				boardGroup.clear();
				reset();
			}
		});

		addActor(boardGroup);
		addActor(retryButton);
		retryButton.toFront();
	}

	public void reset() {

		initBlocks();
		randomAdd();
		path = new CatPath(walkMap);
		paul = new Paul(6, 4);
		boardGroup.addActor(paul);
		// Clicks pass through Paul to the block beneath him, which CatListener then ignores.
		paul.setTouchable(Touchable.disabled);
	}

	private void randomAdd() {

		// random(5) is 0 to 5 inclusive, so 4 to 9 barriers are placed; the same cell may be
		// picked more than once.
		int count = MathUtils.random(5);
		count += 4;
		for (int h = count; h > 0; h--) {

			int i = MathUtils.random(width - 1);
			int j = MathUtils.random(height - 1);

			Barrier br = new Barrier(GameEvent.ID_BARRIER_1, i, j, false, false, new Vector2());
			if (j % 2 == 1)
				br.setPosition(br.getX() - 25, br.getY());
			walkMap[i][j] = false;
			boardGroup.addActor(br);
		}
	}

	private void initBlocks() {
		blocks = new BackgroundBlock[width][height];
		walkMap = new boolean[width][height];

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				BackgroundBlock block = new BackgroundBlock(i, j);
				blocks[i][j] = block;
				if (j % 2 == 1)
					block.setPosition(block.getX() - 25, block.getY());
				block.addListener(new CatListener(block));
				boardGroup.addActor(block);
				walkMap[i][j] = true;
			}
		}
	}

	class CatListener extends ClickListener {
		private BackgroundBlock block;

		public CatListener(BackgroundBlock block) {
			this.block = block;
		}

		public void clicked(InputEvent event, float x, float y) {
			// Skips clicks on Paul's own cell and on cells that are already blocked.
			if (block.i != paul.i || block.j != paul.j) {

				if (walkMap[block.i][block.j]) {
					Barrier br = new Barrier(GameEvent.ID_BARRIER_1, block.i, block.j, false, false,
							null);

					br.setPosition(block.getX(), block.getY());
					boardGroup.addActor(br);
					// Keeps Paul drawn above the barrier just added.
					paul.toFront();

					walkMap[block.i][block.j] = false;
					CatPath.Node nextNode = path.getPath(paul.i, paul.j);
					if(nextNode == null){
						paul.die();
						disableAll();
					}
					else{
					movePaul(nextNode.x, nextNode.y);
					if (nextNode.isEdge()) {
						disableAll();
					}
					}

				}
			}
		}

		
	}

	private void movePaul(int col, int row) {
		paul.i = col;
		paul.j = row;
		int x = paul.i * 50;
		int y = paul.j * 45;
		// Uses the same odd-row offset as the blocks: column 3, row 1 lands at x = 125, y = 45.
		if (paul.j % 2 == 1)
			x -= 25;
		paul.addAction(Actions.moveTo(x, y, 0.2f));

	}

	public void disableAll() {
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				blocks[i][j].setTouchable(Touchable.disabled);
			}
		}
	}
}
