/*
 * A shared coin button that shows a coin and an amount over a background. It can instead show a
 * type-specific background or a text label. setType, setNum, setText and showGold switch between
 * these modes by swapping the background, toggling coin and amount, and replacing the label.
 * Pressing shrinks the button until release, and each click plays a sound.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.stages.HeadwareStage.ButtonType;

/**
 *通用的金币按钮
 * */
public class GoldButton extends Group {
	private Image bg;
	private Image coin;
	private Numb numb;
	private Label label;
	private ButtonType type;

	public GoldButton() {
		this(0);
	}

	public GoldButton(int num) {
		bg = new Image(Assets.findRegion("yes"));
		coin = new Image(Assets.findRegion("coin"));
		addActor(bg);
		// Setting the origin at the background's center makes the press scaling shrink toward the
		// middle.
		setOrigin(bg.getWidth() / 2, bg.getHeight() / 2);
		coin.setPosition(17, 12);
		addActor(coin);
		numb = new Numb(num);
		numb.setPosition(53, 15);
		addActor(numb);
		setTouchAction();
		type = ButtonType.none;
	}

	public void setNum(int num) {
		setType(ButtonType.none);
		numb.setNum(num);
		numb.setVisible(true);
		coin.setVisible(true);
	}

	public void hideGold() {
		numb.setVisible(false);
		coin.setVisible(false);
	}

	public void setText(String text) {
		hideGold();
		removeActor(label);
		Label l = label = new Label(text, Assets.getStyle("e28.fnt"));
		// The label is centered horizontally and placed a third of the way up the spare height, so
		// a 200x80 background with a 100x30 label puts it at (50, about 16.7).
		l.setPosition((bg.getWidth() - l.getPrefWidth()) / 2, (bg.getHeight() - l.getPrefHeight()) / 3);
		addActor(l);
	}

	public void showGold() {
		removeActor(label);
		numb.setVisible(true);
		coin.setVisible(true);
	}

	private ClickListener effectLisener;

	public void setTouchAction() {
		// The null check keeps the sound and scale listeners from being added twice.
		if (effectLisener == null) {
			effectLisener = new ClickListener() {
				ScaleToAction suoxiao;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					suoxiao = Actions.scaleTo(0.9f, 0.9f, 0.1f);
					addAction(suoxiao);
					return super.touchDown(event, x, y, pointer, button);
				}

				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// On a release off the button, the restore bounces back to full size over 0.4
					// seconds, queued after the shrink. On a release on the button, the shrink is
					// dropped and the scale snaps to 1 at once.
					if (hit(x, y, true) == null) {
						ScaleToAction huanyuan = Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.bounceOut);
						addAction(Actions.after(huanyuan));
					} else {
						removeAction(suoxiao);
						clearActions();
						setScale(1.0f, 1.0f);
					}
					super.touchUp(event, x, y, pointer, button);
				}
			};
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					RiddleGame.getAudios().playSound("se_button");
				}
			});
			addListener(effectLisener);
		}
	}

	public void removeTouchActoin() {
		if (effectLisener != null) {

			// Only the scale listener is removed and the sound listener stays. Because
			// effectLisener remains set, a later setTouchAction adds nothing.
			removeListener(effectLisener);
		}
	}

	public void setType(ButtonType key) {
		type = key;
		// Any type other than none loads region "btn_" plus the type's toString and hides the coin
		// and amount. none restores "yes" and shows them again, removing any text label.
		if (key != ButtonType.none) {
			bg.setDrawable(new TextureRegionDrawable(Assets.findRegion("btn_" + key.toString())));
			hideGold();
		} else {
			bg.setDrawable(new TextureRegionDrawable(Assets.findRegion("yes")));
			showGold();
		}
	}

	public ButtonType getType() {
		return type;
	}

	@Override
	public void setColor(Color color) {
		// Tints only the background, coin and amount, leaving the group's own color and any text
		// label unchanged.
		bg.setColor(color);
		coin.setColor(color);
		numb.setColor(color);
	}

	public void setGoldColor(boolean flag) {
		if (flag) {
			bg.setDrawable(new TextureRegionDrawable(Assets.findRegion("keep_btn")));
		} else {
			bg.setDrawable(new TextureRegionDrawable(Assets.findRegion("yes")));
		}
	}

}
