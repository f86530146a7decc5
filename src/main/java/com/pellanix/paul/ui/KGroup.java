/*
 * Gives a group press feedback through a click listener. On touch down it stops the breath action
 * and shrinks the group to scaleFactor times its initial scale over 0.1s. On release outside its
 * bounds it bounces back to the initial scale over 0.4s once the running actions finish; on
 * release inside it drops all actions and snaps back at once.
 */
package com.pellanix.paul.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class KGroup extends Group {

	private float time;
	private ClickListener effectLisener;
	private SequenceAction breath;
	private float touchFactor = 1.3f;
	private float scaleFactor = 0.8f;
	private boolean shakeAble = true;

	private boolean isFlashable;

	private float initScalex = 1.0f;

	private float initScaley = 1.0f;

	public KGroup() {
		ClickListener effectLisener = new ClickListener() {

			ScaleToAction huanyuan, suoxiao;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				removeAction(breath);
				suoxiao = Actions.scaleTo(scaleFactor * initScalex, scaleFactor * initScaley, 0.1f);
				addAction(suoxiao);

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				// x and y are local to this group, so a null hit means the pointer was released
				// outside it.
				if (hit(x, y, true) == null) {
					huanyuan = Actions.scaleTo(initScalex, initScaley, 0.4f, Interpolation.bounceOut);
					addAction(Actions.after(huanyuan));

				} else {
					removeAction(suoxiao);
					clearActions();
					setScale(initScalex, initScaley);
				}
				super.touchUp(event, x, y, pointer, button);
			}
		};
		addListener(effectLisener);
	}

}
