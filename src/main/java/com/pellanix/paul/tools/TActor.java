/*
 * Plays a frame animation at 12 frames per second, always drawing it at (-200, 400) with size
 * 800x480, whatever the actor's own position or size.
 */
package com.pellanix.paul.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.rallario.animation.FAnimation;
import com.rallario.animation.KFrame;
import com.pellanix.paul.assets.Assets;

public class TActor extends Actor {

	private KFrame frame;
	private FAnimation fAnimation = Assets.loadXfl("tgift", 2);
	float delta;

	public TActor() {
		fAnimation.setFramePerSecond(12);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		delta += Gdx.graphics.getDeltaTime();
		frame = fAnimation.getKeyFrame(delta);
		frame.draw(batch, -200, 400, 800, 480);
	}

}
