/*
 * A one-shot smoke effect: it loads the "smoke" animation, advances its clock on each act and
 * draws the current frame shifted 100 left and 100 up from the actor position. The delayed action
 * added in the constructor removes the actor after one animation length, so it never has to be
 * removed by hand.
 */
package com.pellanix.paul.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.rallario.animation.FAnimation;
import com.rallario.animation.KFrame;
import com.pellanix.paul.assets.Assets;

/**
 * 烟雾效果
 */
public class Smoke extends Actor {
	private float stateTime;
	private FAnimation fAnimation;

	public Smoke() {
		fAnimation = Assets.loadXfl("smoke", 2);
		addAction(Actions.delay(fAnimation.getAnimationDuration(),
				new RunnableAction() {
					@Override
					public void run() {
						remove();
					}
				}));
	}

	@Override
	public void act(float delta) {
		stateTime += delta;
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		KFrame frame = fAnimation.getKeyFrame(stateTime);
		frame.draw(batch, this.getX() -100, 100 + getY(), 0, 0);
	}
}
