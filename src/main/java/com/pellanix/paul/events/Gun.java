/*
 * A laser gun on the map that blocks lasers and is drawn facing its direction. ID_ITEM_BANSHOU
 * turns it a quarter turn by playing two frames of an eight-frame looping turn animation, then
 * refreshes its region and flags the stage as changed. ID_ITEM_HAMMER destroys it: an overlay
 * animation plays for dieTime, and then the stage removes it. initRegion ties each facing to a
 * turn frame and is used both before and after a turn.
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Array;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.assets.Assets;

public class Gun extends GameEvent{
	
	private float frameDuration = 0.1f;
	private boolean turn,shun;
	private Animation<TextureRegion> turnAni,zilaAni;
	private Gun gun;
	private float dieTime = 1.2f;

	public Gun(int eventId, int i, int j, boolean Hflip, boolean Vflip, Vector2 direction) {
		super(eventId, i, j, Hflip, Vflip, direction);
		isLaserTrans = false;
		gun = this;
		Array<TextureRegion> keyFrames = new Array<TextureRegion>();
		for (int k = 0; k < 8; k++) {
			 keyFrames.add(Assets.findRegion("laser"+k));
		}
		turnAni = new Animation(frameDuration, keyFrames);
		
		Array<TextureRegion> keyFrames1 = new Array<TextureRegion>();
		for (int k = 1; k < 10; k++) {
			 keyFrames1.add(Assets.findRegion("J"+k));
		}
		zilaAni = new Animation(frameDuration, keyFrames1);
		zilaAni.setPlayMode(Animation.PlayMode.LOOP);
		turnAni.setPlayMode(Animation.PlayMode.LOOP);
		// The returned region is discarded here; the call sets deltaTime to the turn-animation
		// time of the current facing.
		initRegion();
		
	}
	
	@Override
	public TextureRegion initRegion() {
		TextureRegion r;
		// Facings map to turn frames: (0,1) to frame 6, (0,-1) to 2, (1,0) to 4 and any other x to
		// 0. Each quarter turn therefore spans two frames.
		int x = (int) direction.x;
		int y = (int) direction.y;
		if (x == 0) {
			if (y == 1) {
				deltaTime = 6 * frameDuration;
				r = Assets.findRegion("laser6");
				return r;
			} else {
				deltaTime = 2 * frameDuration;
				r = Assets.findRegion("laser2");
				return r;
			}
		} else if (x == 1) {
			deltaTime = 4 * frameDuration;
			r = new TextureRegion(Assets.findRegion("laser4"));
			return r;
		} else {
			deltaTime = 0;
			r = new TextureRegion(Assets.findRegion("laser0"));
			return r;
		}
	}
	
	public void updateDirection(boolean shunshizhen){
		// Runs before the direction changes so deltaTime starts at the old facing's frame.
		initRegion();
		int x = (int)direction.x;
		int y = (int)direction.y;
		Vector2 v = new Vector2();
		// Counter-clockwise takes (0,1) to (-1,0), (-1,0) to (0,-1) and (1,0) to (0,1). Clockwise
		// takes (0,1) to (1,0) and (1,0) to (0,-1).
		if (!shunshizhen){
			if (x == 0){
				v.x = -y;
				v.y = 0;
			}else {
				v.x = 0;
				v.y = x;
			}
		}else {
			if (x == 0) {
				v.x = y;
				v.y = x;
			} else {
				v.x = -y;
				v.y = -x;
			}
		}
		setDirection(v);
		shun = shunshizhen;
		turn = true;
		// Two frame durations step exactly two frames, one quarter turn; after that the region is
		// refreshed for the new facing and turning ends.
		addAction(Actions.delay(frameDuration * 2, new RunnableAction() {
			@Override
			public void run() {
				region = initRegion();
				if (getPlaystage() != null) {
					getPlaystage().changed = true;
				}
				turn = false;
			}
		}));
	}
	

	/* 重置时清除所有动作 */
	@Override
	public void reset() {
		if (isHited) {
			isHited = false;
		}
		// Cancels any pending turn or removal callback.
		clearActions();
	}
	
	private boolean isHited;
	public static final float DEAD_TIME = 2;
	@Override
	public void die() {
		// Only the first hit starts destruction. deltaTime restarts so the overlay animation
		// begins at its first frame.
		if (!isHited){
			isHited = true;
			deltaTime = 0;
			distory();
		}	
	}

	@Override
	public void act(float delta) {
		if (turn) {
			if (!shun){
				deltaTime += delta;
			}else {
				// Adding the full loop length leaves the looped frame unchanged and keeps
				// deltaTime from going negative. The net effect plays the turn backwards by delta,
				// so clockwise runs frame 6 toward 4.
				deltaTime += turnAni.getAnimationDuration();
				deltaTime -= delta;
			}
		}
		if (isHited && deltaTime < dieTime) {
			deltaTime += delta;
		}
		super.act(delta);
	}

	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		if (isHited){
			if (deltaTime < dieTime){
				batch.draw(region, getX(), getY());
				batch.draw(zilaAni.getKeyFrame(deltaTime), getX(), getY());
			}
		}else if(turn){
			TextureRegion tr = turnAni.getKeyFrame(deltaTime);
			batch.draw(tr, getX(), getY());
		}else{
			batch.draw(region, getX(), getY());
		}
	}
	
	public void distory(){
		RiddleGame.getAudios().playSound("se_destroy", 1);
		if (getPlaystage() != null){
			addAction(Actions.delay(dieTime, new RunnableAction(){
					@Override
					public void run() {
						getPlaystage().removeEvent(gun);
					}
			}));
		}
	}
	
	public int getDegree(){
		int x=(int)direction.x;
		int y=(int)direction.y;
		if (x==0){
			if (y==1){
				return 0;
			}else{
				return 180;
			}
		}else if (x==1){
			return 270;
		}else{
			return 90;
		}
	}
	
	public boolean getTool(int id){
		switch (id){
			case GameEvent.ID_ITEM_BANSHOU:
			case GameEvent.ID_ITEM_HAMMER:
				return true;
		}
		return false;
	}
	
	public void getTool(final int id, float time) {
		// Waits half the tool time, then either turns the gun the way the stage's selected item is
		// flipped or destroys it.
		addAction(Actions.sequence(Actions.delay(time/2), new RunnableAction(){
			@Override
			public void run() {
				switch (id) {
					case GameEvent.ID_ITEM_BANSHOU:
						updateDirection(getPlaystage().itemCurrentSelect.Hflip);
						break;
					case GameEvent.ID_ITEM_HAMMER:
						die();
						break;
				}
			}
		}));
	}
	
	public void getTeachTool(final int id, float time, final boolean shun) {
		addAction(Actions.sequence(Actions.delay(time/2), new RunnableAction(){
			@Override
			public void run() {
				switch (id) {
					case GameEvent.ID_ITEM_BANSHOU:
						updateDirection(shun);
						break;
					case GameEvent.ID_ITEM_HAMMER:
						die();
						break;
				}
			}
		}));
	}
	
	public boolean isSameGun(Gun gun2) {
		return i == gun2.i && j == gun2.j && direction.equals(gun2.direction);
	}
}
