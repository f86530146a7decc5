/*
 * A bomb tile that a torch or hammer lights and water puts out. Lighting shows a fire animation
 * and, after a fuse delay, sets off the chain: events reachable through adjacent bombs are grouped
 * into waves by distance and hit one wave every bombedTime seconds. boom then plays the explosion,
 * holds the stage lock while it runs, removes the bomb and hits its eight neighbours. The flags
 * isBombing, isFireing and isSmooking choose what draw shows, and hited stops a second lighting.
 */
package com.pellanix.paul.events;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.actors.Anim;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.stages.PlayStage;

import java.util.ArrayList;
import java.util.List;

public class Bomb extends GameEvent {
	/**
	 * Seconds between chain waves: wave k starts at k * 0.4 s.
	 */
	private float bombedTime = 0.4f;
	public boolean isBombing;
	public boolean isFireing;
	public boolean isSmooking;
	/**
	 * Refers to this bomb from inside the anonymous runnables, where `this` is the runnable.
	 */
	private Bomb bomb;
	private Anim yanAni;
	private Anim huoguangAni;
	private Anim boomAni;
	private PlayStage stage;

	public Bomb(int eventId, int i, int j, boolean Hflip, boolean Vflip,
			Vector2 direction) {
		super(eventId, i, j, Hflip, Vflip, direction);
		isLaserTrans = true;
		bomb = this;
		yanAni = new Anim(0.1f, "yan", 1, 5);
		huoguangAni = new Anim(0.1f, "huoguang", 1, 2);
		boomAni = new Anim(0.1f, "boom", 1, 5);
		boomAni.setPlayMode(0);
	}

	@Override
	public TextureRegion initRegion() {
		return new TextureRegion(Assets.findRegion("bomb"));
	}

	@Override
	public void act(float delta) {
		// deltaTime advances only while an animation shows; destory and boom zero it so each
		// animation starts at its first frame.
		if (isBombing || isFireing || isSmooking) {
			deltaTime += delta;
		}
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		if (isBombing) {
			TextureRegion tr = boomAni.getKeyFrame(deltaTime);
			// Centres the explosion frame on the bomb: a 50-wide region and a 100-wide frame give
			// an x offset of (50 - 100) / 2 = -25.
			batch.draw(tr, getX()
					+ (region.getRegionWidth() - tr.getRegionWidth()) / 2,
					getY()
							+ (region.getRegionHeight() - tr
									.getRegionHeight()) / 2);
		} else {
			batch.draw(region, getX(), getY());
			// Fire and smoke frames are drawn over the still bomb image, not in place of it.
			if (isFireing || isSmooking) {
				TextureRegion tr;
				if (isFireing) {
					tr = huoguangAni.getKeyFrame(deltaTime);
					batch.draw(tr, getX() + 33, getY() + 28);
				}
				if (isSmooking) {
					tr = yanAni.getKeyFrame(deltaTime);
					batch.draw(tr, getX() + 39, getY() + 36);
				}
			}
		}
	}

	@Override
	public boolean getTool(int id) {
		switch (id) {
		case GameEvent.ID_ITEM_TORCH:
		case GameEvent.ID_ITEM_HAMMER:
			return true;
		case GameEvent.ID_ITEM_WATER:
			if (!isFireing) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public void getTool(final int id, float f) {
		// The effect lands after half of the given time f; ids other than torch, hammer and water
		// do nothing.
		addAction(sequence(delay(f / 2),
				new RunnableAction() {
					@Override
					public void run() {
						switch (id) {
						case GameEvent.ID_ITEM_TORCH:
						case GameEvent.ID_ITEM_HAMMER:
							die();
							break;
						case GameEvent.ID_ITEM_WATER:
							getWater();
							break;
						default:
							break;
						}
					}

				}));
	}

	@Override
	public void die() {
		// hited makes lighting happen once, so a second hit does not restart the fuse.
		if (!hited) {
			hited = true;
			destory();
		}
	}

	@Override
	public void reset() {
		super.reset();
		// super.reset clears actions, which cancels a pending fuse along with the flags below.
		if (hited) {
			hited = false;
		}
		isBombing = false;
		isSmooking = false;
		isFireing = false;
	}

	/**
	 * Water acts only while burning: clearActions drops the pending fuse, smoke shows for 0.5 s,
	 * then the bomb is idle again; hited is cleared so it can be relit.
	 */
	public void getWater() {
		if (isFireing) {
			hited = false;
			clearActions();
			isBombing = false;
			isSmooking = true;
			isFireing = false;
			addAction(delay(0.5f, new RunnableAction() {
				@Override
				public void run() {
					isBombing = false;
					isSmooking = false;
					isFireing = false;
				}
			}));
		}
	}

	public void destory() {
		stage = getPlaystage();
		isBombing = false;
		isSmooking = false;
		isFireing = true;
		RiddleGame.getAudios().playSound("se_light", 0.7f);
		deltaTime = 0;
		// Fuse of 5 / 2.25 ≈ 2.22 s, using the stage captured when the bomb was lit.
		addAction(delay(5 / 2.25f, new RunnableAction() {
			@Override
			public void run() {
				if (stage != null) {
					List<List<GameEvent>> lists = getBombList();
					startExplode(0, lists);
					// Chebyshev distance of at most 1, so diagonal neighbours of the bomb also hit
					// paul.
					if (Math.abs(stage.paul.i - bomb.i) <= 1
							&& Math.abs(stage.paul.j - bomb.j) <= 1) {
						stage.paul.bombHit();
					}
				}
				// boom runs even without a PlayStage, where it only removes the actor.
				boom();
			}
		}));
	}

	/**
	 * Recurses once per wave, giving each event in wave k a delayed action at k * bombedTime:
	 * three waves start at 0, 0.4 and 0.8 s.
	 */
	protected void startExplode(final int level,
			final List<List<GameEvent>> lists) {
		if (level < lists.size()) {
			float time = bombedTime * level;
			for (final GameEvent temp : lists.get(level)) {
				// Bombs in a wave explode at once through boom instead of being lit with a fuse.
				if (temp.eventId == GameEvent.ID_BOMB) {
					stage = (PlayStage) getStage();
					temp.addAction(delay(time, new RunnableAction() {
						@Override
						public void run() {
							((Bomb) temp).boom();
						}
					}));
				} else {
					temp.addAction(delay(time, run(new Runnable() {
						@Override
						public void run() {
							temp.bombHit();
						}
					})));
				}
			}
			startExplode(level + 1, lists);
		} else {
			stage.addAction(delay(lists.size() * bombedTime, new RunnableAction() {
				@Override
				public void run() {

				}
			}));
		}
	}

	public void boom() {
		// The isBombing guard lets each bomb explode once even when both the chain and a
		// neighbour's blast reach it.
		if (!isBombing) {
			RiddleGame.getAudios().playSound("se_bomb");
			stage = getPlaystage();
			if (stage != null) {
				// Raised here and lowered in the delayed runnable below, once the animation plus
				// 0.05 s has passed.
				stage.lock++;
			}

			isBombing = true;
			isSmooking = false;
			isFireing = false;
			deltaTime = 0;
			// An exploding bomb no longer blocks its cell.
			isCrossable = true;
			// Brings the explosion to the front so it draws over neighbouring actors.
			toFront();
			getStage().addAction(
					delay(boomAni.getDuration() + 0.05f, run(new Runnable() {
						@Override
						public void run() {
							if (stage != null) {
								stage.lock--;
								stage.removeEvent(bomb);
								if (Math.abs(stage.paul.i - bomb.i) <= 1
										&& Math.abs(stage.paul.j - bomb.j) <= 1) {
									stage.paul.bombHit();
								}
								// Visits the eight cells around the bomb inside the grid; already
								// hit events are skipped, and neighbouring bombs explode rather
								// than take bombHit.
								int m = i, n = j;
								for (int ii = m - 1; ii < m + 2; ii++) {
									for (int jj = n - 1; jj < n + 2; jj++) {
										if (ii > -1 && ii < PlayStage.WORLD_WIDTH
												&& jj > -1 && jj < PlayStage.WORLD_HEIGHT
												&& (ii != m || jj != n)) {
											GameEvent tempEvent = stage.events[ii][jj];
											if (tempEvent != null
													&& !tempEvent.hited) {
												if (tempEvent.eventId != GameEvent.ID_BOMB) {
													tempEvent.bombHit();
												} else {
													((Bomb) tempEvent).boom();
												}
											}
										}
									}
								}
							} else {
								remove();
							}
						}
					})));
		}
	}

	/**
	 * Breadth-first search from this bomb over occupied cells. Example: this bomb at (2,2), bomb B
	 * at (3,2) and a stone at (4,2) give waves [B] then [stone]; the stone spreads nothing, so the
	 * next search is empty and the loop ends.
	 */
	private List<List<GameEvent>> getBombList() {
		boolean[][] unvisited = new boolean[PlayStage.WORLD_WIDTH][PlayStage.WORLD_HEIGHT];
		GameEvent[][] events = stage.events;
		for (int m = 0; m < unvisited.length; m++) {
			for (int n = 0; n < unvisited[0].length; n++) {
				if (events[m][n] != null) {
					unvisited[m][n] = true;
				}
			}
		}
		List<List<GameEvent>> lists = new ArrayList<List<GameEvent>>();
		List<GameEvent> tempList = new ArrayList<GameEvent>();
		tempList.add(this);
		// Marking its own cell visited keeps this bomb out of every wave.
		unvisited[i][j] = false;
		while (true) {
			List<GameEvent> list = getAroundBombs(tempList, unvisited);
			if (list.isEmpty()) {
				break;
			}
			tempList = list;
			lists.add(list);
		}
		return lists;
	}

	private List<GameEvent> getAroundBombs(List<GameEvent> tempList,
			boolean[][] unvisited) {
		List<GameEvent> list = new ArrayList<GameEvent>();
		for (GameEvent g : tempList) {
			// Only bombs spread the chain; other events are hit but end their branch.
			if (g.eventId == GameEvent.ID_BOMB) {
				int m = g.i, n = g.j;
				for (int ii = m - 1; ii < m + 2; ii++) {
					for (int jj = n - 1; jj < n + 2; jj++) {
						if (ii > -1 && ii < PlayStage.WORLD_WIDTH && jj > -1
								&& jj < PlayStage.WORLD_HEIGHT
								&& (ii != m || jj != n)) {
							GameEvent tempEvent = stage.events[ii][jj];
							if (tempEvent != null && unvisited[ii][jj]) {
								list.add(stage.events[ii][jj]);
								// Marking a cell as it is added puts each event in one wave only,
								// the earliest that reaches it.
								unvisited[ii][jj] = false;
							}
						}
					}
				}
			}
		}
		return list;
	}

	@Override
	public void addAction(Action action) {
		super.addAction(action);
	}
}
