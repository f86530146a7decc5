/*
 * A scene2d actor that plays a frame animation: the constructors collect texture regions, either
 * given directly or looked up as a name prefix plus a consecutive number range. createAnimation
 * wraps them in an Animation whose play mode is chosen by ordinal. act advances stateTime by each
 * frame delta, and draw paints the frame for that time at the actor position, tinted by the actor
 * color.
 */
package com.pellanix.paul.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.pellanix.paul.assets.Assets;

/**
 * 有动画的Actor
 */
public class Anim extends Actor {
	Animation<TextureRegion> an;
	float stateTime;
	private Array<TextureRegion> keyFrames;

	/**
	 * type is an index into Animation.PlayMode.values(), so it must lie within that enum's range.
	 */
	public Anim(Array<TextureRegion> keyFrames, float frameDuration, int type) {
		createAnimation(keyFrames, frameDuration, type);
	}

	public Anim(float frameDuration, int type, String firstName, int first,
			int last) {
		Array<TextureRegion> trs = new Array<TextureRegion>();
		// The range is inclusive: prefix "run" with 1 and 3 looks up run1, run2 and run3, and each
		// is wrapped in a new TextureRegion that Hflip then flips.
		for (int i = first; i <= last; i++) {
			trs.add(new TextureRegion(Assets.findRegion(firstName + i)));
		}
		createAnimation(trs, frameDuration, type);
	}

	public Anim(float frameDuration, String firstName, int first, int last) {
		this(frameDuration, Animation.PlayMode.LOOP.ordinal(), firstName, first, last);
	}

	public Anim(float frameDuration, String name, int length) {
		this(frameDuration, Animation.PlayMode.LOOP.ordinal(), name, 1, length);
	}

	private void createAnimation(Array<TextureRegion> keyFrames,
			float frameDuration, int type) {
		// The frames are kept so that Hflip can reach them after the Animation is built.
		this.keyFrames = keyFrames;
		an = new Animation<TextureRegion>(frameDuration, keyFrames, Animation.PlayMode.values()[type]);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		// The frame is drawn at its own pixel size; the actor's width, height, scale and rotation
		// are not applied.
		batch.draw(an.getKeyFrame(stateTime), getX(), getY());
	}

	public void setPlayMode(int playMode) {
		an.setPlayMode(Animation.PlayMode.values()[playMode]);
	}

	public TextureRegion getKeyFrame(float stateTime) {
		return an.getKeyFrame(stateTime);
	}

	public int getFrameIndex(float stateTime){
		return an.getKeyFrameIndex(stateTime);
	}
	
	public float getDuration(){
		return an.getAnimationDuration();
	}

	@Override
	public void act(float delta) {
		stateTime += delta;
		super.act(delta);
	}

	/**
	 * Toggles the horizontal flip of each kept frame, so calling it twice restores the original
	 * orientation.
	 */
	public void Hflip() {
		for (TextureRegion r : keyFrames) {
			r.flip(true, false);
		}
	}
}
