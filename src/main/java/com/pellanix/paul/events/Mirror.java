/*
 * A mirror event on the play grid that clears isLaserTrans and maps an incoming direction to an
 * outgoing one by its Hflip orientation. A four-frame animation holds a resting frame and plays
 * only while turning; once destroyed, a broken animation takes over. The wrench id schedules roll
 * and the hammer id schedules die, and each marks the play stage, when present, as changed when
 * done.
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
import com.pellanix.paul.actors.Anim;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.stages.PlayStage;

public class Mirror extends GameEvent{
	private Animation<TextureRegion> animation;
	private Anim brokenAni;
	private boolean isDestroyed;
	private boolean isTurning;//是否正在翻转
	public Mirror(int eventId,int i, int j,boolean Hflip,boolean Vflip,Vector2 outputDirection) {
		super(eventId,i, j,Hflip,Vflip,outputDirection);
		isLaserTrans=false;
		// Frames are flipped Mirror, flipped Mirror1, Mirror1, Mirror at 0.1 s each, 0.4 s in all.
		Array<TextureRegion> keyFrames=new Array<TextureRegion>();
		TextureRegion tr2=new TextureRegion(Assets.findRegion("Mirror1"));
		tr2.flip(true, false);
		TextureRegion tr3=new TextureRegion(Assets.findRegion("Mirror"));
		tr3.flip(true, false);
		keyFrames.add(tr3);
		keyFrames.add(tr2);
		keyFrames.add(Assets.findRegion("Mirror1"));
		keyFrames.add(Assets.findRegion("Mirror"));
		animation=new Animation(0.1f,keyFrames);
		// deltaTime 0 rests on the flipped first frame; 0.4 gives index 4, clamped to the
		// unflipped last frame.
		if (Hflip) {
			deltaTime=0;
		}else {
			deltaTime=animation.getAnimationDuration();
		}
		brokenAni=new Anim(0.125f, "mirror_broken", 1, 4);
		if (Hflip) {
			brokenAni.Hflip();
		}
	}
	@Override
	public void act(float delta) {
		// Advancing only while turning or broken keeps the resting frame still.
		if(!isDestroyed){
			if (isTurning){
				deltaTime+=delta;
			}
		}else {
			deltaTime+=delta;
		}
		super.act(delta);
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		if (!isDestroyed) {
			TextureRegion tr = animation.getKeyFrame(deltaTime);
			batch.draw(tr, getX(), getY()-13,
					tr .getRegionWidth()/2 , tr.getRegionHeight()/2, tr.getRegionWidth(), tr.getRegionHeight(),
					0.9f, 0.8f, 0);
		}else {
			TextureRegion tr = brokenAni.getKeyFrame(deltaTime);
			batch.draw(tr, getX()-7, getY()-13,
					tr .getRegionWidth()/2 , tr.getRegionHeight()/2, tr.getRegionWidth(), tr.getRegionHeight(),
					0.9f, 0.8f, 0);
		}
	}
	public void roll(){
		deltaTime=0;
		// Hflip true plays forward and ends unflipped; false plays reversed and ends on the
		// flipped first frame, matching the resting frame for the toggled Hflip.
		if (Hflip) {
			animation.setPlayMode(Animation.PlayMode.NORMAL);
		}else {
			animation.setPlayMode(Animation.PlayMode.REVERSED);
		}
		isTurning=true;
		//播放完动画后停止
		addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()),new RunnableAction(){

			@Override
			public void run() {
				// Runs 0.4 s after roll starts; clearing isTurning freezes deltaTime on the end
				// frame.
				isTurning=false;
				if (getPlaystage()!=null) {
					getPlaystage().changed=true;
				}
			}
			
		}));
		// Hflip toggles at once, so getOutputDirection gives the new direction while the turn is
		// still being drawn.
		Hflip=Hflip?false:true;
	}
	@Override
	public void laserHit() {
		
	}
	@Override
	public void die() {
		if(!isDestroyed){
			RiddleGame.getAudios().playSound("se_broken");
			final PlayStage stage=getPlaystage();
			isDestroyed=true;
			// deltaTime 0 starts the broken animation; after 0.5 s stage.removeEvent takes the
			// mirror out, or it is removed from its parent when there is no play stage.
			deltaTime=0;
			final Mirror mirror=this;
			this.addAction(Actions.delay(0.5f,new RunnableAction() {
				
				@Override
				public void run() {
					if(stage!=null){
						stage.removeEvent(mirror);
						stage.changed=true;
					}else {
						Mirror.this.remove();
					}
				}
			}));
		}
	}
	public Vector2 getOutputDirection(Vector2 input) {
		// Input (1, 0): Hflip false gives (0, -1), Hflip true gives (0, 1); the input vector is
		// not changed.
		Vector2 result=new Vector2(input);
		if (!Hflip) {//逆时针
			result.x=input.y*-1;
			result.y=input.x*-1;
		}else {//顺时针
			result.x=input.y;
			result.y=input.x;
		}
		return result;
	}
	@Override
	public boolean getTool(int id) {
		switch (id) {
		case GameEvent.ID_ITEM_BANSHOU:
		case GameEvent.ID_ITEM_HAMMER:
			return true;
		default:
			return false;
		}
	}
	@Override
	public void getTool(final int id,final float duration) {
		addAction(Actions.sequence(Actions.delay(duration/2),new RunnableAction() {
			
			@Override
			public void run() {
				switch (id) {
				case GameEvent.ID_ITEM_BANSHOU:
					roll();
					break;
				case GameEvent.ID_ITEM_HAMMER:
					die();
				default:
					break;
				}
			}
		}));
	}
	@Override
	public void reset() {
		isDestroyed=false;
		isTurning=false;
		// Restores the resting frame for Hflip as it stands before super.reset runs, with the
		// constructor's forward play mode, which a turn may have left reversed.
		animation.setPlayMode(Animation.PlayMode.NORMAL);
		if (Hflip) {
			deltaTime=0;
		}else {
			deltaTime=animation.getAnimationDuration();
		}
		super.reset();
	}
}
