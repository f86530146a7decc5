/*
 * Animated tap hint that loops three frames and can remove itself after a delay or on the first
 * touch.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.pellanix.paul.assets.Assets;

public class FingerTap extends Actor {
	private float stateTime;
	private Array<TextureRegion> keyframes = new Array<TextureRegion>();
	private Animation<TextureRegion> ani;

	public FingerTap() {
		keyframes.add(Assets.findRegion("shou_dian1"));
		keyframes.add(Assets.findRegion("shou_dian2"));
		keyframes.add(Assets.findRegion("shou_dian3"));
		// At 0.1 seconds per frame in LOOP mode, the three frames repeat every 0.3 seconds.
		ani = new Animation(0.1f, keyframes);
		ani.setPlayMode(Animation.PlayMode.LOOP);
		setHeight(keyframes.get(0).getRegionHeight());
		setWidth(keyframes.get(0).getRegionWidth());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		// Time advances only while the actor is drawn, so the animation pauses whenever it is not
		// drawn.
		stateTime += Gdx.graphics.getDeltaTime();
		batch.draw(ani.getKeyFrame(stateTime), getX(), getY());
	}

	public void autoDispear(float time) {
		addAction(Actions.delay(time, Actions.run(new Runnable() {

			@Override
			public void run() {
				remove();
			}
		})));
	}

	public void touchDispear() {
		setSize(getWidth() * 2, getHeight() * 2);
		setTouchable(Touchable.enabled);
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning remove()'s result marks the touch as handled whenever the actor still
				// had a parent.
				return remove();
			}
		});
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// The test point is shifted by half a frame. After touchDispear doubles the size, a
		// 40-pixel-wide frame gets width 80 and local x from -20 up to 60 hits, a 20-pixel margin
		// around the drawn frame.
		return super.hit(x + keyframes.get(0).getRegionWidth() / 2, y
				+ keyframes.get(0).getRegionHeight() / 2, touchable);
	}
}
