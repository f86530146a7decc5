/*
 * Extends a scene2d Image with touch feedback, a looping breathing pulse, an enlarged hit area and
 * optional flash or grayscale shaders. Every scale animation here is computed from initScalex and
 * initScaley, which initScale copies from the current scale, so call it after setting the actor's
 * scale. setTouchAction installs a listener that shrinks the image on press and restores it on
 * release, resuming breathing, plus a click listener that plays a sound. act advances the time
 * that draw passes to the flash shader.
 */
package com.pellanix.paul.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.pellanix.paul.RiddleGame;

public class KImage extends Image {

	/**
	 * Base scale that breath, shake and the touch listener animate from and back to; it stays 1
	 * until initScale records the real scale.
	 */
	private float initScalex = 1.0f;
	private float initScaley = 1.0f;
	/**
	 * Pressed scale as a fraction of base: with a base of 2.0 a press shrinks to 1.8.
	 */
	private float scaleFactor = 0.9f;
	private boolean shakeAble = true;
	private float touchFactor = 1.1f;
	public boolean isSound = true;
	private String sound;
	private ShaderProgram shineShader;
	private ShaderProgram grayShader;
	/**
	 * Kept so stopBreath can remove this exact forever action.
	 */
	private RepeatAction breath;

	/**
	 * Kept so clearListeners can re-add the press effect.
	 */
	private ClickListener effectLisener;
	/**
	 * Wraps to 0 once past 10, so the shader sees values from 0 to just over 10.
	 */
	private float time;
	private boolean isFlashable;
	public boolean isGray;
	private boolean isBreathing;
	public boolean isBreathable;

	public KImage() {
		super();
	}

	public KImage(Texture texture) {
		super(texture);
	}

	public KImage(NinePatch patch) {
		super(patch);
	}

	public KImage(TextureRegion region) {
		super(region);
	}

	public KImage(Skin skin, String drawableName) {
		super(skin, drawableName);
	}

	public KImage(Drawable drawable) {
		super(drawable);
	}

	public KImage(Drawable drawable, Scaling scaling) {
		super(drawable, scaling);
	}

	public KImage(Drawable drawable, Scaling scaling, int align) {
		super(drawable, scaling, align);
	}

	@Override
	public void act(float delta) {
		if (isFlashable) {
			time += delta;
			if (time > 10) {
				time = 0;
			}
		}
		super.act(delta);
	}

	public void breath() {
		// The isBreathing guard stops a second forever action from stacking.
		if (isBreathable && !isBreathing) {
			isBreathing = true;
			// One cycle grows to 110% of base in 0.5s and returns in 0.3s; with base 1 the scale
			// goes 1 to 1.1 to 1 every 0.8s.
			breath = Actions.forever(Actions
					.sequence(Actions.scaleTo(initScalex * 1.1f, initScaley * 1.1f, 0.5f, Interpolation.pow3Out),
							Actions.scaleTo(initScalex, initScaley, 0.3f, Interpolation.pow3In)));
			addAction(breath);
		}
	}

	public void stopBreath() {
		if (isBreathable && isBreathing) {
			// Removing the action mid-cycle would leave the partial scale, so snap back first.
			setScale(initScalex, initScaley);
			isBreathing = false;
			breath.reset();
			removeAction(breath);

		}
	}

	@Override
	public void clearListeners() {
		// Only the press-effect listener is restored; the click-sound listener is not.
		super.clearListeners();
		if (effectLisener != null) {
			addListener(effectLisener);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		// Shaders are built lazily on first draw. If both flags are set, the gray shader is set
		// last and is used.
		if (Gdx.graphics.getGL20() != null) {
			if (isFlashable) {
				if (shineShader == null) {
					shineShader = new ShaderProgram(Gdx.files.internal("shader/fflash.vert"),
							Gdx.files.internal("shader/fflash.frag"));
				}
				batch.setShader(shineShader);
				shineShader.setUniformf("time", time);
			}
			if (isGray) {
				if (grayShader == null) {
					grayShader = new ShaderProgram(Gdx.files.internal("shader/default.vert"),
							Gdx.files.internal("shader/gray.frag"));
				}
				batch.setShader(grayShader);
			}
		}

		super.draw(batch, parentAlpha);
		if (Gdx.graphics.getGL20() != null) {
			// Return the batch to its default shader so later actors draw normally.
			batch.setShader(null);
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Touchability is checked only when the caller asks for it.
		if (!isVisible() || touchable && getTouchable() != Touchable.enabled)
			return null;
		// Width 100 with touchFactor 1.1 accepts x from -5 up to 110; height works the same way.
		return x >= getWidth() * -1.0f * (touchFactor - 1.0f) * 0.5f && x < getWidth() * touchFactor
				&& y >= getHeight() * -1.0f * (touchFactor - 1.0f) * 0.5f
				&& y < getHeight() * touchFactor ? this : null;
	}

	public void initScale() {
		initScalex = getScaleX();
		initScaley = getScaleY();
	}

	public boolean isShakeAble() {
		return shakeAble;
	}

	public void setFlashable(boolean flash) {
		this.isFlashable = flash;
	}

	public void setShakeAble(boolean shakeAble) {
		this.shakeAble = shakeAble;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public void setTouchAction(String sound) {
		// Only the first call installs listeners; later calls leave the sound unchanged.
		if (effectLisener == null) {
			this.sound = sound;
			effectLisener = new ClickListener() {
				SequenceAction huanyuan;
				ScaleToAction suoxiao;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (breath != null) {
						stopBreath();
					}
					// Shrinks to scaleFactor of base over 0.1s.
					suoxiao = Actions.scaleTo(scaleFactor * initScalex, scaleFactor * initScaley, 0.1f);
					addAction(suoxiao);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Released outside the enlarged area: Actions.after waits for the running
					// actions, then bounces back over 0.4s and resumes breathing.
					if (hit(x, y, true) == null) {
						huanyuan = Actions.sequence(
								Actions.scaleTo(initScalex, initScaley, 0.4f, Interpolation.bounceOut),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										breath();
									}
								}));
						addAction(Actions.after(huanyuan));
					} else {
						// Released inside: cancel every action, snap to base at once and resume
						// breathing.
						removeAction(suoxiao);
						clearActions();
						setScale(initScalex, initScaley);
						breath();
					}
					super.touchUp(event, x, y, pointer, button);
				}
			};
			// Separate listener so the sound plays only on a completed click.
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (KImage.this.isSound) {
						RiddleGame.getAudios().playSound(KImage.this.sound);
					}
				}
			});
			addListener(effectLisener);
		}
	}

	public void setTouchAction() {
		setTouchAction("se_button");
	}

	public void removeTouchAction() {
		// Only the press effect is removed; the click sound keeps playing.
		if (effectLisener != null) {
			removeListener(effectLisener);
		}
	}

	public void setTouchFactor(float touchFactor) {
		this.touchFactor = touchFactor;
	}

	public void shake() {
		if (shakeAble) {
			// Clearing actions also ends breathing, so the flag is reset to let breath start
			// again.
			clearActions();
			isBreathing = false;
			setScale(initScalex, initScaley);
			// Dips to scaleFactor of base in 0.1s, then bounces back over 0.4s.
			ScaleToAction suoxiao = Actions.scaleTo(scaleFactor * initScalex, scaleFactor * initScaley, 0.1f,
					Interpolation.swing);
			Action huanyuan = Actions.scaleTo(initScalex, initScaley, 0.4f, Interpolation.bounceOut);
			SequenceAction shake = Actions.sequence(suoxiao, huanyuan);

			addAction(shake);
		}
	}
}
