/*
 * A gold counter button that shows the current gold from RiddleState centered on its background.
 * Clicking the background opens the gold shop through the screen. It uses the same
 * shrink-and-restore press effect and click sound as GoldButton, scaling around the background's
 * center. refresh must be called for a changed gold amount to appear.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.screens.GameScreen;

public class GoldEntrance extends Group {
	private GameScreen screen;
	private Image bg;
	private Numb num;

	public GoldEntrance(GameScreen screen) {
		this.screen = screen;
		bg = new Image(Assets.findRegion("jinbianniu"));
		setTouchAction();
		addActor(bg);
		setWidth(bg.getWidth());
		setHeight(bg.getHeight());
		num = new Numb(0);
		num.setPosition((bg.getWidth() - num.getWidth()) / 2, bg.getHeight() / 2 - num.getHeight() / 2);
		refresh();
		addActor(num);
		// With touch disabled, taps on the number fall through to the background below it, so the
		// background's click listener still opens the shop.
		num.setTouchable(Touchable.disabled);
		bg.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GoldEntrance.this.screen.displayShop(GameScreen.ShopType.gold, "goldbar");
			}
		});
		setPosition(0, 410);
		setOrigin(bg.getWidth() / 2, bg.getHeight() / 2);
	}

	public void refresh() {
		int gold = RiddleState.getGold();
		num.setNum(gold);
		// The number is re-centered on each refresh because its width depends on the amount.
		num.setPosition((bg.getWidth() - num.getWidth()) / 2, bg.getHeight() / 2 - num.getHeight() / 2);
	}

	private ClickListener effectLisener;

	public void removeTouch() {
		if (effectLisener != null) {
			removeListener(effectLisener);
		}
	}

	public void setTouchAction() {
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
					// hit uses this group's own coordinates. A release outside bounces the scale
					// back over 0.4 seconds after the current actions, while a release inside
					// drops the shrink and resets the scale at once.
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
}
