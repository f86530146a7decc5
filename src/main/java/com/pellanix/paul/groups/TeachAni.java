/*
 * Builds a looping tutorial animation over a dimmed 800x480 screen, with num choosing one of seven
 * scripted scenes. playAni lays out a 5x5 board of blocks in showGroup, places guns, mirrors,
 * bombs, ice, ivy or Paul, and queues a timed Actions.sequence on this group. Steps that apply a
 * tool store the tool effect's duration in time, and the delayTool step after them reads it to
 * wait in proportion to that effect. Whenever a step changes the beam path, clearLaser runs and
 * then createLaser calls rebuild the lasers. When this group's action queue empties, act waits a
 * second, clears showGroup and plays the scene again.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.actors.BackgroundBlock;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.actors.Smoke;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.events.Bomb;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.events.Gun;
import com.pellanix.paul.events.Ice;
import com.pellanix.paul.events.Ivy;
import com.pellanix.paul.events.Mirror;
import com.pellanix.paul.events.ToolEvent;
import com.pellanix.paul.stages.LaserGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Paul RIDDLE Project: com.pellanix.paul.groups
 */
public class TeachAni extends Group {

	/**
	 * Holds everything that is replayed: board blocks, frame, scene actors, lasers and tool
	 * effects; it is shifted 125 px right and emptied before each replay.
	 */
	private Group showGroup;
	/**
	 * Selects the scene in playAni and the label delay in getDuraion; values 1 to 7 have scenes,
	 * and any other value shows only the board and frame.
	 */
	private int num;
	/**
	 * Lasers made by createLaser, kept so clearLaser can detach them before the beam path is
	 * redrawn.
	 */
	private List<LaserGroup> laserList;
	/**
	 * Indexed [i][j] like the block coordinates; only 3..7 on each axis are filled, and the rest
	 * stay null.
	 */
	private BackgroundBlock[][] blocks;
	/**
	 * Duration of the last tool effect, written by a step of the sequence and read by the
	 * delayTool step that follows it.
	 */
	private float time;

	public TeachAni(int num) {
		showGroup = new Group();

		this.num = num;
		laserList = new ArrayList<LaserGroup>();

		Image bg = new Image(Assets.findPatch("white"));
		bg.setSize(800, 480);
		// Black at alpha .8 dims the screen under the tutorial.
		bg.setColor(Color.BLACK);
		bg.getColor().a = .8f;
		bg.layout();
		addActor(bg);

		final Label conti = new Label("TAP TO CONTINUE...", Assets.getStyle("e28.fnt"));
		// Right-aligned with a 15 px margin, using the label's preferred width.
		conti.setPosition(800 - conti.getPrefWidth() - 15, 15);

		// The label is added after getDuraion seconds; while this action is pending, act sees a
		// non-empty queue and schedules no replay.
		addAction(Actions.delay(getDuraion(), Actions.run(new Runnable() {
			@Override
			public void run() {
				addActor(conti);
			}
		})));

		showGroup.setX(125);
		addActor(showGroup);
		// Starts the first run; later runs come from act.
		playAni();
	}

	@Override
	public void act(float delta) {
		// restart the animation once every action has finished
		if (getActions().size == 0) {
			// Only this group's own actions are counted, not those on child actors; the newly
			// added delay keeps the count above zero, so one replay is scheduled per cycle.
			addAction(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					// Removing every child first keeps the new run from stacking its blocks and
					// actors on top of the previous run's.
					showGroup.clearChildren();
					playAni();
				}
			})));
		}
		super.act(delta);
	}

	public void playAni() {
		final Gun gun1, gun2, gun3, gun4, gun5, gun6, gun7, gun8, gun77;
		final Mirror m1, m2, m3, m6;
		final Paul paul;
		final Bomb bCenter, bExpl, bRight;
		final Ice ice;
		final Ivy ivyL;
		final Ivy[] ivys1, ivys2;

		// A fresh array on each run; blocks for i and j from 3 to 7 form the 5x5 board that
		// createLaser measures lengths against.
		blocks = new BackgroundBlock[10][10];
		for (int i = 3; i < 8; i++) {
			for (int j = 3; j < 8; j++) {
				BackgroundBlock bb = new BackgroundBlock(i, j);
				blocks[i][j] = bb;
				showGroup.addActor(bb);
			}
		}

		// Frame image added before the scene actors, so they draw on top of it.
		Image kuang = new Image(Assets.findPatch("jiaochengkuang"));
		kuang.setSize(260, 235);
		kuang.setPosition(145, 130);
		showGroup.addActor(kuang);

		switch (num) {
		case 1:
			// Two guns fire right from column 4 on rows 6 and 4; the mirrors at column 6 drop in
			// later.
			gun1 = new Gun(22, 4, 6, false, false, new Vector2(1, 0));
			gun2 = new Gun(22, 4, 4, false, false, new Vector2(1, 0));
			m1 = new Mirror(21, 6, 6, true, false, new Vector2(1, 0));
			m2 = new Mirror(21, 6, 4, false, false, new Vector2(1, 0));
			showGroup.addActor(gun1);
			showGroup.addActor(gun2);
			createLaser(gun1, null, new Vector2(1, 0));
			createLaser(gun2, null, new Vector2(1, 0));
			// Each delay starts when the previous step finishes, so the four steps end 2.2 s in,
			// matching getDuraion for this scene.
			addAction(Actions.sequence(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					showGroup.addActor(m1);
					final float ix = m1.getX();
					final float iy = m1.getY();
					// The mirror starts 100 px above its cell and slides down over .25 s; the
					// sound and smoke come .1 s later, offset from the cell corner.
					m1.setPosition(m1.getX(), iy + 100);
					addAction(Actions.delay(.1f, new RunnableAction() {
						@Override
						public void run() {
							RiddleGame.getAudios().playSound("se_drop");
							Smoke s = new Smoke();
							s.setPosition(ix + 25, iy + 32);
							showGroup.addActor(s);
						}
					}));
					m1.addAction(Actions.moveTo(ix, iy, .25f, Interpolation.pow5Out));
				}
			})), Actions.delay(.1f, Actions.run(new Runnable() {
				@Override
				public void run() {
					// Gun1's beam now stops at m1 and m1 sends a new beam up; adding m1 again
					// moves it to the end of the children, so it draws above the new lasers.
					clearLaser();
					createLaser(gun1, m1, gun1.direction);
					createLaser(m1, null, new Vector2(0, 1));
					createLaser(gun2, null, new Vector2(1, 0));
					showGroup.addActor(m1);
				}
			})), Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					showGroup.addActor(m2);
					final float ix = m2.getX();
					final float iy = m2.getY();
					m2.setPosition(m2.getX(), iy + 100);
					addAction(Actions.delay(.1f, new RunnableAction() {
						@Override
						public void run() {
							RiddleGame.getAudios().playSound("se_drop");
							Smoke s = new Smoke();
							s.setPosition(ix + 25, iy + 32);
							showGroup.addActor(s);
						}
					}));
					m2.addAction(Actions.moveTo(ix, iy, .25f, Interpolation.pow5Out));
				}
			})), Actions.delay(.1f, Actions.run(new Runnable() {
				@Override
				public void run() {
					// Same redraw for the second mirror, whose beam points down; m1.toFront keeps
					// m1 above the lasers recreated in this step.
					clearLaser();
					showGroup.addActor(m2);
					createLaser(m2, null, new Vector2(0, -1));
					createLaser(gun2, m2, gun2.direction);
					createLaser(gun1, m1, gun1.direction);
					createLaser(m1, null, new Vector2(0, 1));
					m1.toFront();
				}
			}))));
			break;
		case 2:
			// Gun facing up at (3,5), with the mirror at (7,5) on the same row.
			gun3 = new Gun(22, 3, 5, false, false, new Vector2(0, 1));
			m3 = new Mirror(21, 7, 5, true, false, new Vector2(1, 0));
			showGroup.addActor(gun3);
			showGroup.addActor(m3);
			createLaser(gun3, null, new Vector2(0, 1));
			addAction(Actions.sequence(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					// Applied with shun true, so the gun takes getTeachTool and the
					// ID_ITEM_BANSHOU effect plays reversed; the returned duration drives the next
					// delay.
					time = eventGetTool(gun3, GameEvent.ID_ITEM_BANSHOU, true);
				}
			})), delayTool(.5f, 0, Actions.run(new Runnable() {
				@Override
				public void run() {
					clearLaser();
					createLaser(gun3, m3, new Vector2(1, 0));
					createLaser(m3, null, new Vector2(0, 1));
					m3.toFront();
				}
			})), Actions.delay(2, Actions.run(new Runnable() {
				@Override
				public void run() {
					// Same tool on the mirror with shun false, which goes through getTool; .5 s
					// later its beam is redrawn pointing down.
					eventGetTool(m3, GameEvent.ID_ITEM_BANSHOU, false);
				}
			})), Actions.delay(.5f, Actions.run(new Runnable() {
				@Override
				public void run() {
					clearLaser();
					createLaser(m3, null, new Vector2(0, -1));
					createLaser(gun3, m3, new Vector2(1, 0));
				}
			}))));
			break;
		case 3:
			// Two upward guns on row 4; once gun4 turns right, its beam ends at gun5.
			gun4 = new Gun(22, 4, 4, false, false, new Vector2(0, 1));
			gun5 = new Gun(22, 6, 4, false, false, new Vector2(0, 1));
			showGroup.addActor(gun5);
			showGroup.addActor(gun4);
			createLaser(gun4, null, new Vector2(0, 1));
			createLaser(gun5, null, new Vector2(0, 1));
			addAction(Actions.sequence(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					time = eventGetTool(gun4, GameEvent.ID_ITEM_BANSHOU, true);
				}
			})), delayTool(1, 0, Actions.run(new Runnable() {
				@Override
				public void run() {
					clearLaser();
					createLaser(gun4, gun5, new Vector2(1, 0));
					createLaser(gun5, null, new Vector2(0, 1));
					gun5.die();
				}
			})), Actions.delay(1.2f, Actions.run(new Runnable() {
				@Override
				public void run() {
					gun5.remove();
					clearLaser();
					createLaser(gun4, null, new Vector2(1, 0));
				}
			}))));
			break;
		case 4:
			gun6 = new Gun(22, 4, 6, false, false, new Vector2(0, 1));
			m6 = new Mirror(21, 6, 6, false, false, new Vector2(1, 0));
			bCenter = new Bomb(23, 5, 5, false, false, new Vector2(1, 0));
			bExpl = new Bomb(23, 6, 4, false, false, new Vector2(1, 0));
			showGroup.addActor(gun6);
			showGroup.addActor(bCenter);
			showGroup.addActor(m6);
			showGroup.addActor(bExpl);
			// No lasers in this scene; bCenter is moved to the front so it draws over m6 and
			// bExpl, which were added after it.
			bCenter.toFront();
			addAction(Actions.sequence(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					time = eventGetTool(bCenter, GameEvent.ID_ITEM_TORCH);
					// Flashes the 3x3 blocks around bCenter at (5,5) red and white four times, in
					// eight .25 s steps, 2 s in all.
					for (int h = 4; h <= 6; h++) {
						for (int l = 4; l <= 6; l++) {
							blocks[h][l].addAction(Actions.sequence(Actions.color(Color.RED, .25f), Actions.color(Color.WHITE, .25f), Actions.color(Color.RED, .25f),
									Actions.color(Color.WHITE, .25f), Actions.color(Color.RED, .25f), Actions.color(Color.WHITE, .25f), Actions.color(Color.RED, .25f),
									Actions.color(Color.WHITE, .25f)));
						}
					}
				}
			})), delayTool(1, 2.2222223f + .5f, Actions.run(new Runnable() {
				@Override
				public void run() {
					bExpl.boom();
					gun6.die();
					m6.die();
				}
			})), Actions.delay(1)));
			break;
		case 5:
			gun7 = new Gun(22, 4, 5, false, false, new Vector2(0, 1));

			// Bomb on the gun's row, two columns to the right.
			bRight = new Bomb(23, 6, 5, false, false, new Vector2(1, 0));

			createLaser(gun7, null, new Vector2(0, 1));

			showGroup.addActor(gun7);
			showGroup.addActor(bRight);

			addAction(Actions.sequence(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					time = eventGetTool(gun7, GameEvent.ID_ITEM_BANSHOU, true);
				}
			})), delayTool(1, .4f, Actions.run(new Runnable() {
				@Override
				public void run() {
					clearLaser();
					createLaser(gun7, null, new Vector2(1, 0));
					bRight.laserHit();
				}
			})), Actions.delay(3)));
			break;
		case 6:
			gun8 = new Gun(22, 6, 3, false, false, new Vector2(0, 1));
			paul = new Paul(4, 4);

			ice = new Ice(4, 4, 6, false, false, new Vector2(1, 0));
			
			createLaser(gun8, null, new Vector2(0, 1));
			
			showGroup.addActor(ice);
			showGroup.addActor(gun8);
			showGroup.addActor(paul);
			
			addAction(Actions.sequence(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					// Paul walks to the ice over .67 s, and the next step waits the same .67 s, so
					// he freezes on arrival.
					paul.setState(Paul.PaulStates.RUNNING);
					paul.addAction(Actions.moveTo(ice.getX(), ice.getY(), .67f));
				}
			})), Actions.delay(.67f, Actions.run(new Runnable() {
				@Override
				public void run() {
					paul.setState(Paul.PaulStates.FROZEN);
				}
			})), Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					// The torch effect is placed at Paul's position directly rather than through
					// eventGetTool, and only its duration is kept for the next delay.
					ToolEvent te = new ToolEvent(GameEvent.ID_ITEM_TORCH, paul.getX(), paul.getY());
					showGroup.addActor(te);
					time = te.getDuration();
				}
			})), delayTool(1, 0, Actions.run(new Runnable() {
				@Override
				public void run() {
					paul.breakIce();
				}
			})),  Actions.delay(1.5f, Actions.run(new Runnable() {
				@Override
				public void run() {
					paul.setState(Paul.PaulStates.RUNNING);
					// Moves 100 px, two 50 px columns, over 1 s; the next step then plays the
					// laser hit and carries him 50 px further.
					paul.addAction(Actions.moveTo(ice.getX() + 100, ice.getY(), 1));
				}
			})), Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					paul.laserHit();
					paul.setState(Paul.PaulStates.RUNNING);
					paul.addAction(Actions.moveTo(ice.getX() + 150, ice.getY(), .5f));
				}
			})), Actions.delay(.5f, Actions.run(new Runnable() {
				@Override
				public void run() {
					paul.setState(Paul.PaulStates.IDLE);
				}
			}))));
			break;
		case 7:
			// Gun on row 7 facing down, with ivyL two rows below it in the same column.
			gun77 = new Gun(22, 3, 7, false, false, new Vector2(0, -1));
			ivyL = new Ivy(24, 3, 5, false, false, new Vector2(0, 1));

			// Two columns of five ivies, at columns 5 and 7 on rows 3 to 7; each direction's y is
			// the ivy's distance from row 5 (2,1,0,1,2).
			ivys1 = new Ivy[6];
			ivys2 = new Ivy[6];
			showGroup.addActor(gun77);
			showGroup.addActor(ivyL);
			int index = 0;
			for (int k = 3; k < 8; k++) {
				Ivy ti = new Ivy(24, 5, k, false, false, new Vector2(0, Math.abs(k - 5)));
				showGroup.addActor(ti);
				ivys1[index++] = ti;
			}
			index = 0;
			for (int k = 3; k < 8; k++) {
				Ivy ti = new Ivy(24, 7, k, false, false, new Vector2(0, Math.abs(k - 5)));
				showGroup.addActor(ti);
				ivys2[index++] = ti;
			}

			createLaser(gun77, null, new Vector2(0, -1));

			addAction(Actions.sequence(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					// Water effect and growth animation on ivyL; after the effect duration, the
					// beam is shortened to stop at ivyL.
					ToolEvent te = new ToolEvent(GameEvent.ID_ITEM_WATER, ivyL.getX(), ivyL.getY());
					time = te.getDuration();
					RiddleGame.getAudios().playSound("se_grow");
					ivyL.play("ivy", false);
					showGroup.addActor(te);
				}
			})), delayTool(1, 0, Actions.run(new Runnable() {
				@Override
				public void run() {
					clearLaser();
					createLaser(gun77, ivyL, new Vector2(0, -1));
				}
			})), Actions.delay(2, Actions.run(new Runnable() {
				@Override
				public void run() {
					// For an event whose id is ID_IVY, eventGetTool only shows the effect, so the
					// burn animation is started here directly on the middle ivy.
					eventGetTool(ivys1[2], GameEvent.ID_ITEM_TORCH, false);
					ivys1[2].play("smallburn", false);
					// the fire spreads outwards from the middle ivy, one block per second
					for (int in = 0; in < 5; in++) {
						if (in != 2) {
							final int tin = in;
							// Index 0 or 4 waits 2 s; index 1 or 3 waits 1 s.
							ivys1[in].addAction(Actions.delay(1 * Math.abs(in - 2), Actions.run(new Runnable() {
								@Override
								public void run() {
									ivys1[tin].play("smallburn", false);
								}
							})));
						}
					}
				}
			})), Actions.delay(3, Actions.run(new Runnable() {
				@Override
				public void run() {
					// Hammer on the middle ivy of the second column; it plays the same burn
					// animation 1 s later.
					eventGetTool(ivys2[2], GameEvent.ID_ITEM_HAMMER, false);
				}
			})), Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					ivys2[2].play("smallburn", false);
				}
			})), Actions.delay(3)));
			break;
		}
	}

	/**
	 * Shows the tool effect at the event's position, hands its duration to the event's getTool,
	 * and returns that duration for delayTool.
	 */
	public float eventGetTool(GameEvent ge, int toolID) {
		ToolEvent te = new ToolEvent(toolID, ge.getX(), ge.getY());
		ge.getTool(toolID, te.getDuration());
		showGroup.addActor(te);
		return te.getDuration();
	}

	/**
	 * Ivy events get only the visual effect; guns take getTeachTool with shun; all other events
	 * take getTool.
	 */
	public float eventGetTool(GameEvent ge, int toolID, boolean shun) {
		ToolEvent te = new ToolEvent(toolID, ge.getX(), ge.getY());

		showGroup.addActor(te);
		if (ge.eventId == GameEvent.ID_IVY) {
			return te.getDuration();
		}
		if (ge.eventId == GameEvent.ID_GUN) {
			((Gun) ge).getTeachTool(toolID, te.getDuration(), shun);
		} else {
			ge.getTool(toolID, te.getDuration());
		}

		// With shun, ID_ITEM_BANSHOU effects play reversed.
		if (toolID == GameEvent.ID_ITEM_BANSHOU && shun) {
			te.reverse();
		}

		return te.getDuration();
	}

	/**
	 * A delay of time * part + more seconds. time is read as the delay runs, after the step before
	 * it has set time to the tool effect's duration.
	 */
	private DelayAction delayTool(final float part, final float more, Action action) {
		DelayAction delay = new DelayAction() {
			@Override
			protected boolean delegate(float delta) {
				// For example, time 2 with part .5 and more 0 gives a 1 s delay, and case 4's part
				// 1 with more 2.7222223 gives 4.7222223 s.
				setDuration(TeachAni.this.time * part + more);
				return super.delegate(delta);
			}
		};
		delay.setAction(action);
		return delay;
	}

	/**
	 * Detaches the lasers from the scene and empties the list.
	 */
	private void clearLaser() {
		for (LaserGroup lg : laserList) {
			lg.remove();
		}
		laserList.clear();
	}

	private LaserGroup createLaser(GameEvent startEvent, GameEvent endEvent, Vector2 direction) {
		// Cells are 50 px wide and 45 px tall; the start is the centre of the start cell, using
		// the integer halves 25 and 22.
		int w = 50, h = 45;
		int i = startEvent.i, j = startEvent.j;
		Vector2 position = new Vector2(i * w + w / 2, j * h + h / 2);
		int len;
		boolean isHorizental = false;
		if (endEvent == null) {// 不用和WALL碰撞
			// Offsets inside the 5x5 board, which starts at cell 3; with no end event, the beam
			// runs to the board edge.
			int tex = startEvent.i - 3;
			int tey = startEvent.j - 3;
			if (direction.x != 0) {// 水平
				isHorizental = true;
				if (direction.x > 0) {// 向右
					// For example, a gun at i 4 has tex 1, so len is (5 - 1 - .5) * 50 = 175, from
					// the cell centre at 225 to the right edge of column 7 at 400.
					len = (int) ((5 - tex - .5f) * w);
				} else {// 向左
					if (startEvent.eventId == GameEvent.ID_MIRROR) {
						len = (int) ((tex + .5f) * w);
					} else {
						// Non-mirror starts get a beam one cell shorter than a mirror's, which
						// reaches the board's left edge.
						len = (int) ((tex - 1 + .5f) * w);
					}
				}
			} else {// 垂直
				if (direction.y > 0) {// 向上
					// Upward beams are 5 px shorter than the distance to the top edge; downward
					// beams get 5 px added, with the same mirror/non-mirror split as leftward
					// ones.
					len = (int) ((5 - tey - .5f) * h) - 5;
				} else {// 向下
					if (startEvent.eventId == GameEvent.ID_MIRROR) {
						len = (int) ((tey + .5f) * h) ;
					} else {
						len = (int) ((tey - 1 + .5f) * h) ;
					}
					len += 5;
				}
			}
		} else {
			if (direction.x != 0) {// 水平
				// Distance between cell centres; it is negative when the end lies left of or below
				// the start, which the sign flip below corrects.
				len = (endEvent.i - i) * w;
				isHorizental = true;
			} else {// 垂直
				len = (endEvent.j - j) * h;
			}
		}

		// Gun starts move off the cell centre: up moves 22 px higher and shortens the beam by 14
		// net, down moves 2 px higher and lengthens it by 6, and horizontal moves half a cell
		// toward the target and 8 px up.
		if (startEvent.eventId == GameEvent.ID_GUN) {
			if (direction.y == 1) {
				position.y += 22;
				len -= 22;
				len += 8;
			}
			if (direction.y == -1) {
				position.y += 2;
				len += 6;
			}
			if (direction.x != 0) {
				position.x += direction.x * 25;
				position.y += 8;
				// For example, gun1 at (4,6) to m1 at (6,6): len 100, start x 225 + 25 = 250, y
				// 292 + 8 = 300, and len becomes 100 - 25 = 75.
				len = (int) (len + -1 * direction.x * w / 2f);
			}
		}

		if (startEvent.eventId == GameEvent.ID_MIRROR) {
			// Mirror-started beams are raised 8 px, as horizontal gun beams are.
			position.y += 8;
		}

		if (endEvent != null) {
			if (endEvent.eventId == GameEvent.ID_MIRROR) {

			}

		}

		// Makes the length positive; direction alone carries which way the beam points.
		if (len < 0) {
			len *= -1;
		}
		LaserGroup lg = new LaserGroup(new Vector2(), 0, false);
		lg.setPosition(position.x, position.y);
		lg.setStart(startEvent);
		lg.setEnd(endEvent);
		lg.setAttr(direction, len, isHorizental);
		// Added to showGroup, so a replay's clearChildren removes it, and to laserList, so
		// clearLaser can remove it.
		showGroup.addActor(lg);
		laserList.add(lg);
		return lg;
	}

	/**
	 * Seconds before the tap label appears; case 1's 2.2 is the sum of its four step delays, and
	 * scenes 6 and 7 and any other num fall through to 2.
	 */
	public float getDuraion() {
		switch (num) {
		case 1:
			return 2.2f;
		case 2:
			return 4;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 2;
		}
		return 2;
	}
}
