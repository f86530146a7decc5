/*
 * The player character on the grid. It keeps a PaulStates value, a wet flag and a map of named
 * frame animations loaded once, and setState picks the animation from the state and the wet flag.
 * Clicked tools (through PaulListener), laser and bomb hits, water and ice all change it. Timed
 * changes run as delayed actions that reset time and swap fAnimation, so time is the clock of
 * whichever animation is current. setStatus restores it from a snapshot, and getHlem attaches a
 * helmet image to every animation except "die".
 */
package com.pellanix.paul.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.rallario.animation.Extra;
import com.rallario.animation.FAnimation;
import com.rallario.animation.KFrame;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.events.ToolEvent;
import com.pellanix.paul.groups.Item;
import com.pellanix.paul.stages.HeadwareStage;
import com.pellanix.paul.stages.PlayStage;
import com.pellanix.paul.tools.MapLoader;
import com.pellanix.paul.tools.Snapshoot;

import java.util.HashMap;
import java.util.Map;

public class Paul extends GameEvent {
	public enum PaulStates {
		RUNNING, IDLE, TRAPED, DEAD, DYING,FROZEN
	};

	public static final int SPEED = 200;
	/**
	 * Seconds of plain dry idling before a random idle variant is played.
	 */
	public static final int WAIT_TIME = 5;
	private FAnimation fAnimation;
	public PaulStates state;
	private int loop;
	private float time;
	public boolean isWet = false;
	/**
	 * -1 in both means there is no landing point; setStatus assigns these.
	 */
	public int lasti = -1, lastj = -1; // 上一步的位置（降落点）
	public Paul paul; // 保证被互相调用
	HashMap<String, FAnimation> fas;

	public Paul(int ii, int jj) {
		super(ii, jj);
		i = ii;
		j = jj;
		this.paul = this;
		setBounds(i * MapLoader.BLOCK_WIDTH, j * MapLoader.BLOCK_HEIGHT, MapLoader.BLOCK_WIDTH,
				MapLoader.BLOCK_HEIGHT);
		addListener(new PaulListener(this)); // 添加监听器方便对工具的回复
		// The animations must exist before setState and getHlem, which both read the map.
		fas = initFAnimations();
		setState(PaulStates.IDLE);
		int hlemId = RiddleState.getHlem();
		if(hlemId > 0){
			getHlem(hlemId);
		}
	}

	private HashMap<String, FAnimation> initFAnimations() {
		HashMap<String, FAnimation> map = new HashMap<String, FAnimation>();
		String[] names = { "idle1", "idle2", "idle3", "idlewet", "frozen",
				"wettoice", "die", "breakice", "walk", "walkwet", "yaotou" };
		FAnimation f;
		for (String name : names) {
			f = Assets.loadXfl(name, 0);
			f.setFramePerSecond(12);
			map.put(name, f);
		}
		// Every animation runs at 12 frames per second except these three.
		map.get("die").setFramePerSecond(18);
		map.get("breakice").setFramePerSecond(26);
		map.get("yaotou").setFramePerSecond(26);
		return map;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (fAnimation != null) {
			KFrame frame = fAnimation.getKeyFrame(time);
			frame.draw(batch, getX() - 100, 100 + getY() + 7, getWidth(),
					getHeight());// 对齐底部
		}
	}

	@Override
	public void act(float delta) {
		// The clock follows the graphics frame delta, not the delta passed to act.
		time += Gdx.graphics.getDeltaTime();
		if (state == PaulStates.IDLE && !isWet) {
			if (time > WAIT_TIME) {
				// random(1) returns 0 or 1, so the variant is idle2 or idle3.
				int r = MathUtils.random(1); // 随机动作
				r += 2;
				final String name = "idle" + r;
				time = 0;
				fAnimation = fas.get(name);
				// After one length of the random idle, looping idle1 returns, unless another
				// animation has taken its place by then.
				addAction(Actions.delay(fAnimation.getAnimationDuration(),
						new RunnableAction() {
							@Override
							public void run() {
								if (fAnimation != fas.get(name))
									return;
								time = 0;
								fAnimation = fas.get("idle1");
								fAnimation.setPlayMode(FAnimation.LOOP);
							}
						}));
			}
		}
		super.act(delta);
	}

	public void setState(PaulStates state) {
		// time restarts for every state change, and every state plays its animation once unless
		// set to loop below.
		this.state = state;
		loop = 0; // 色默认只播放一次动画
		time = 0;
		String name = "";
		switch (state) {
		case IDLE:
			if (isWet)
				name = "idlewet";
			else
				name = "idle1";
			loop = FAnimation.LOOP;
			break;
		case RUNNING:
			if (isWet)
				name = "walkwet";
			else
				name = "walk";
			loop = FAnimation.LOOP;
			break;
		case TRAPED:
			// A trapped character is hidden and keeps its current animation; DEAD also leaves the
			// name empty and so changes no animation.
			setVisible(false);
			break;
		case DYING:
			name = "die";
			break;
		case FROZEN:
			if (isWet)
				name = "wettoice";
			else
				name = "frozen";
			break;
		default:
			break;
		}
		if (state != PaulStates.TRAPED && !name.equals("")) {
			fAnimation = fas.get(name);
			fAnimation.setPlayMode(loop);
		}
	}

	@Override
	public void laserHit() {
		// hited lets only the first hit count until die's delayed action clears it; while wet, the
		// hit only removes the wet flag and the current state is re-entered with its dry
		// animation.
		if (!hited) {
			hited = true;
			if (!isWet) {
				clearActions();
				die();
			} else {
				isWet = false;
				setState(state);
			}
		}
	}

	@Override
	public void bombHit() {
		// A bomb kills whether wet or not, but is ignored while the death animation plays.
		if (!hited && state != PaulStates.DYING) {
			hited = true;
			clearActions();
			die();
		}
	}

	public void outTrap() {
		// The state is set directly rather than through setState, so the animation is not changed;
		// the stage must be a PlayStage for the cast.
		if (state == PaulStates.TRAPED) {
			state = PaulStates.IDLE;
			setVisible(true);
			RiddleGame.flurryLogEvent("Grass_trip_rid");
			RiddleState.addOutTrapCount();
			((PlayStage) getStage()).showAcvBar(3012, RiddleState.getOutTrapCount());
		}
	}

	public void getWater(float duration) {
		// Water does nothing while frozen; isWet is set at once, but the looping wet idle starts
		// only after duration, which the listener takes from the tool effect.
		if(state != PaulStates.FROZEN){
			isWet = true;
			addAction(Actions.delay(duration, new RunnableAction() {
				public void run() {
					time = 0;
					fAnimation = fas.get("idlewet");
					fAnimation.setPlayMode(FAnimation.LOOP);
				}
			}));
		}
	}

	@Override
	public void die() {
		// The delayed action goes on the stage rather than on this actor, so later clearActions
		// calls on the character cannot cancel the change to DEAD.
		if (state != PaulStates.DYING) {
			setState(PaulStates.DYING);
			getStage().addAction(Actions.delay(fAnimation.getAnimationDuration(),
					new RunnableAction() {
						@Override
						public void run() {
							state = PaulStates.DEAD;
							hited = false;
						}
					}));
		}
	}
	public void getHlem(int hlemId){
		float scale = 0.47f;
		TextureRegion region = Assets.findRegion(hlemId+" (2)");
		// The id's hundreds and thousands digits pick the offset row: 10500 gives 105 % 100 = 5,
		// so offsets[4] is used.
		int index = (hlemId/100)%100;

		Extra extra = new Extra(0, -1, true, false, region, HeadwareStage.offsets[index - 1][0], HeadwareStage.offsets[index-1][1], hlemId+" (2)");
		extra.setScale(scale);
		//逆光
		if (index == 7 || index == 11 || index == 1 || index == 9 || index == 5 || index == 13)
			extra.setUponIndex(Integer.MAX_VALUE);
		Extra secondLayer = null;
		if(hlemId == 10500){
			secondLayer= new Extra(extra.followLayer, -1,
					extra.isXStable, extra.isYStable, Assets.findRegion("10500 (4)"), -12, 4, "10500 (4)");
			secondLayer.setScale(scale);
		}
		if(hlemId == 11300){
			secondLayer= new Extra(extra.followLayer, -1,
					extra.isXStable, extra.isYStable, Assets.findRegion("11300 (4)"), 13, 2, "11300 (4)");
			secondLayer.setScale(scale);
		}

		// Existing extras are removed first, so a new helmet replaces the old one rather than
		// stacking; the same extra instance is passed to each animation except "die".
		for (Map.Entry<String, FAnimation> entry : fas.entrySet()){
			if(!entry.getKey().equals("die") ){
				entry.getValue().removeAllextras();
				entry.getValue().insertExtra(extra);
				if (hlemId == 10500 || hlemId == 11300) {
					entry.getValue().insertExtra(secondLayer);
				}
			}
		}
	}

	public void breakIce() {
		// The state stays as it was while the break animation plays; the sound is played at its
		// halfway point.
		time = 0;
		fAnimation = fas.get("breakice");
		addAction(Actions.delay(fAnimation.getAnimationDuration() * .5f, Actions.run(new Runnable(){

			@Override
			public void run() {
				RiddleGame.getAudios().playSound("se_craze");
			}})));
		addAction(Actions.sequence(
				Actions.delay(fAnimation.getAnimationDuration(),
						new RunnableAction() {
							@Override
							public void run() {
								isWet = true;
								setState(PaulStates.IDLE);
							}
						}))); // 变得湿湿的，这里不删除状态比较好
	}
	public void setStatus(Snapshoot.PaulStatus paulStatus) {
		i = paulStatus.i;
		j = paulStatus.j;
		// cCol and cRow are set to the same cell as i and j.
		cCol = i;
		cRow = j;
		PlayStage stage = getPlaystage();
		// A landing point is kept only when the cell is empty or holds ice.
		if(stage != null && stage.events[i][j] != null && stage.events[i][j].eventId != GameEvent.ID_ICE){
			lasti = -1; // 落点已经落在网兜里，恢复到没有网兜之前
			lastj = -1;
		}else{
			lasti = i;
			lastj = j;
		}
		isWet = paulStatus.isWet;
		clearActions();
		// Running and trapped snapshots come back as idle, and visibility is turned back on
		// because trapping hides the actor.
		if(paulStatus.state == PaulStates.RUNNING || paulStatus.state == PaulStates.TRAPED)
			this.setState(PaulStates.IDLE);
		else
			this.setState(paulStatus.state);
		setPosition(i*MapLoader.BLOCK_WIDTH, j*MapLoader.BLOCK_HEIGHT);
		paul.setVisible(true);

	}
	public void yaotou(){
		// The head-shake plays only while dry and idle, and runs for two loop lengths before
		// setState re-enters whatever state the character is in then.
		if(paul.state == PaulStates.IDLE && !paul.isWet){
			time = 0;
			fAnimation = fas.get("yaotou");
			fAnimation.setPlayMode(FAnimation.LOOP);
			addAction(Actions.delay(fAnimation.getAnimationDuration() * 2, Actions.run(new Runnable() {
				public void run() {
					paul.setState(paul.state);
				}
			})));
		}
	}
	/**
	 * Applies the selected tool when the character is clicked: torch and hammer work only on a
	 * frozen character and start breakIce, water works only when dry and not frozen, and every
	 * other tool shows the wrong-block feedback. The item is consumed before its effect starts.
	 */
	class PaulListener extends ClickListener {
		Paul p;
		public PaulListener(Paul p) {
			super();
			this.p = p;
		}
		@Override
		public void clicked(InputEvent event, float x, float y) {
			PlayStage stage  = (PlayStage) getStage();
			if(stage != null && stage.isItemSelected){
				if(stage.itemCurrentSelect.type == Item.types.TOOL){
					ToolEvent te ;
					switch (stage.itemCurrentSelect.eventId) {
					case GameEvent.ID_ITEM_TORCH:
					case GameEvent.ID_ITEM_HAMMER:
						if(state == PaulStates.FROZEN){
							te = new ToolEvent(stage.itemCurrentSelect.eventId,
									p.getX(), p.getY());
							stage.itemConsumed();
							stage.topGroup.addActor(te);
							breakIce();//不添加解除能力的
						}else
							stage.showWrongBlock(paul);
						break;
					case GameEvent.ID_ITEM_WATER:
						if(!isWet && state != PaulStates.FROZEN){
							te = new ToolEvent(stage.itemCurrentSelect.eventId,
									p.getX(), p.getY());
							stage.itemConsumed();
							stage.topGroup.addActor(te);
							p.getWater(te.getDuration());
						}else
							stage.showWrongBlock(paul);
						break;
					default:
						stage.showWrongBlock(paul);
						break;
					}
				}
			}
		}
		
	}

}
