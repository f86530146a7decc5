/*
 * An ivy tile that blocks walking and has two states: small when its direction is (0,1), letting
 * lasers through, and grown otherwise, blocking them. Water grows a small ivy. A hammer burns only
 * this ivy, while a torch burns it and spreads fire ring by ring through the blocking ivy around
 * it. Burning plays the smallburn animation, makes the tile passable and laser-transparent, holds
 * the stage lock for the animation's length and then removes the ivy.
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.rallario.animation.KFrame;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.stages.PlayStage;

import java.util.ArrayList;

public class Ivy extends GameEvent {

	private PlayStage playStage;
	private Ivy ivy;
	public Ivy(int eventId, int i, int j, boolean Hflip, boolean Vflip, Vector2 direction) {
		super(eventId,i,j,Hflip,Vflip,direction);
		fAnimation = Assets.loadXfl("ivy", 0);
		isCrossable = false;
		if (direction.x != 0 || direction.y != 1) {
			isLaserTrans = false;
			// A grown ivy shows the last frame of its growth animation.
			deltaTime = fAnimation.getAnimationDuration();
		} else {
			isLaserTrans = true;
		}
		setBack();
		ivy = this;
	}

	@Override
	public void reset() {
		// An ivy that has not burned returns to its small or grown picture; a burned one shows the
		// end of the burn animation.
		if(!isCrossable){
			fAnimation = Assets.loadXfl("ivy", 0);
			isCrossable = false;
			if (isLaserTrans){
				deltaTime = 0;
			}else {
				deltaTime = fAnimation.getAnimationDuration();
			}
		}else {
			fAnimation = Assets.loadXfl("smallburn", 0);
			deltaTime = fAnimation.getAnimationDuration();
		}
		super.reset();
	}
	
	private boolean playAnimation;
	@Override
	public void act(float delta) {
		// deltaTime advances only while play() is running an animation.
		if (playAnimation){
			deltaTime += delta;
		}
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		KFrame currentFrame = fAnimation.getKeyFrame(deltaTime);
		currentFrame.draw(batch,getX()-100+1,getY()+100,getWidth(),getHeight());
	}
	
	public boolean getTool(int id) {
		switch (id) {
			case GameEvent.ID_ITEM_WATER :
				// Water (44) is accepted only while the ivy is small and lets lasers through; 42 and
				// 45 are always accepted.
				if (isLaserTrans)
					return true;
				else
					return false;
			case GameEvent.ID_ITEM_TORCH :
			case GameEvent.ID_ITEM_HAMMER :
				return true;
		}
		return false;
	}
	
	public void getTool(final int id, float time) {
		addAction(Actions.sequence(Actions.delay(time), new RunnableAction(){
			@Override
			public void run() {
				switch (id) {
					case GameEvent.ID_ITEM_TORCH:
						bombHit();
						break;
					case GameEvent.ID_ITEM_WATER :
						if (!isCrossable){
							RiddleGame.getAudios().playSound("se_grow");
							play("ivy");
							isCrossable = false;
							isLaserTrans = false;
							// A direction other than (0,1) marks a grown ivy, as in the
							// constructor.
							direction.x = 1;
							direction.y = 0;
						}
						break;
					case GameEvent.ID_ITEM_HAMMER:
						burn();
						break;
				}
			}
		}));
	}
	
	/**藤蔓执行特效动画*/
	public void play(final String name) {
		deltaTime = 0;
		playAnimation = true;
		fAnimation = Assets.loadXfl(name, 0);
		// burn() calls play before clearing isLaserTrans, so a blocking ivy flags the stage as
		// soon as its burn starts.
		if (!isLaserTrans && name.equals("smallburn")) {
			getPlaystage().changed = true;
		}
		addAction(Actions.delay(fAnimation.getAnimationDuration(),new RunnableAction() {
			@Override
			public void run() {
				playAnimation = false;
				// A finished burn removes the ivy; a finished growth flags the stage, because the
				// ivy now blocks lasers.
				if (name.equals("smallburn")){
					getPlaystage().removeEvent(ivy);
				}else {
					getPlaystage().changed = true;
				}
			}
		}));
	}
	
	public void play(final String name, boolean isLastLevel) {
		deltaTime = 0;
		playAnimation = true;
		fAnimation = Assets.loadXfl(name, 0);
		if (!isLaserTrans && name.equals("smallburn")) {
			getPlaystage().changed = true;
		}
		addAction(Actions.delay(fAnimation.getAnimationDuration(),new RunnableAction() {
			@Override
			public void run() {
				playAnimation = false;
				if (name.equals("smallburn")){
					setVisible(false);
				}
			}
		}));
	}
	
	@Override
	public void bombHit(){
		if (!isCrossable) {
			burn();
			GameEvent[][] events = ((PlayStage) getStage()).events;
			// Marks every blocking ivy on the map. getAdjList clears marks as it collects, so the
			// grid works as a visited set and each ivy is scheduled at most once.
			boolean[][] flag = new boolean[PlayStage.WORLD_WIDTH][PlayStage.WORLD_HEIGHT];
			for(int i = 0;i < PlayStage.WORLD_WIDTH;i++){
				for(int j = 0; j< PlayStage.WORLD_HEIGHT; j++){
					GameEvent event = events[i][j];
					if (event == null)
						continue;
					if (event.eventId == GameEvent.ID_IVY && !event.isCrossable){
						flag[i][j] = true;
					}
				}
			}
			flag[this.i][this.j] = false;
			//遍历一圈，四周的藤如果不可穿越，则延迟烧毁
			ArrayList<Ivy> adjList = getAdjList(flag);
			for (Ivy ivy : adjList) {
				if (!ivy.isCrossable){
					ivy.burnedByIvy(Burn_Delay, flag);
				}
			}
		}
	}
	
	/**
	 * Neighbours of the torched ivy burn after 0.3 s. The next ring is scheduled at 0.6 s and
	 * burns at 0.9 s, and the ring after that burns at 1.5 s.
	 */
	public static final float Burn_Delay = 0.3f;

	/**藤蔓被烧*/
	public void burn() {
		RiddleGame.getAudios().playSound("se_burn");
		play("smallburn");
		playStage = getPlaystage();
		isCrossable = true;
		isLaserTrans = true;
		if (playStage != null) {
			// The lock spans the burn animation, because play() has just switched fAnimation to
			// smallburn.
			playStage.lock += 1;
			playStage.addAction(Actions.delay(fAnimation.getAnimationDuration(),
			Actions.run(new Runnable() {
					public void run() {
					playStage.lock -= 1;
					}
				})));
		}
	}
	
	/**递归被烧*/
	private void burnedByIvy(float delay, boolean[][] flag) {
		getStage().addAction(Actions.delay(delay,new RunnableAction(){
			@Override
			public void run() {
				// Rechecked at run time so an ivy that burned in the meantime is not burned twice.
				if(! isCrossable){
					burn();
				}
			}
		}));
		ArrayList<Ivy> adjList = getAdjList(flag);
		if (!isCrossable) {
			for (Ivy ivy : adjList) {
				
				// Neighbours are collected now, claiming their marks, but start their own step
				// only after delay + Burn_Delay.
				ivy.addAction(Actions.delay(delay + Burn_Delay, new IvyRun(ivy, delay, flag)));
			}
		}
	}
	/** 得到周围八格中已标记的不可穿越藤蔓 */
	private ArrayList<Ivy> getAdjList(boolean[][] flag){
		ArrayList<Ivy> list = new ArrayList<Ivy>();
		for (int ii = i - 1; ii < i + 2; ii++) {
			for (int jj = j - 1; jj < j + 2; jj++) {
				if (ii > -1 && ii < PlayStage.WORLD_WIDTH && jj > -1
						&& jj < PlayStage.WORLD_HEIGHT) {
					if (ii != i || jj != j) {
						GameEvent tempEvent = ((PlayStage) getStage()).events[ii][jj];
						if (tempEvent != null
								&& flag[ii][jj] == true) {
							// The cast holds because marks are set only on ID_IVY cells.
							list.add((Ivy) tempEvent);
							flag[ii][jj] = false;
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Carries the target, delay and shared mark grid so the spread can continue from an action.
	 */
	class IvyRun extends RunnableAction {
		private Ivy ivy;
		private float delay;
		private boolean[][] flag;

		public IvyRun(Ivy target, float delay, boolean[][] flag) {
			this.ivy = target;
			this.delay = delay;
			this.flag = flag;
		}

		@Override
		public void run() {
			ivy.burnedByIvy(delay, flag);
		}
	}
	

}
