/*
 * Floating "+N" reward popup placed at (x, y). It rises 70 pixels over 1.5 seconds, fades out
 * during the last 0.5 seconds and then removes itself.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.assets.Assets;

public class GoldUp extends Group {
	private Image coin, add;
	private Numb num;
	private int count;

	public GoldUp(int gold, float x, float y) {
		count = gold;
		coin = new Image(Assets.findRegion("star_coin1"));
		coin.setScale(0.5f);
		num = new Numb(gold);
		add = new Image(Assets.findRegion("jia"));
		// The coin is drawn at half scale, so only half its width offsets the plus sign.
		add.setPosition(coin.getX() + coin.getWidth() / 2 + 5, 5);
		num.setPosition(add.getX() + add.getWidth() + 2, 5);
		addActor(coin);
		addActor(add);
		addActor(num);
		addAction(Actions.parallel(Actions.moveBy(0, 70, 1.5f),
				Actions.sequence(Actions.delay(1), Actions.fadeOut(.5f), Actions.run(new Runnable() {
					@Override
					public void run() {
						remove();
					}

				}))));
		setPosition(x, y);
	}

	public void changeToSand() {
		coin.remove();
		coin = new Image(Assets.findRegion("shalou"));
		// The replacement icon is unscaled, so its full width is used, and the row sits 10 pixels
		// higher.
		add.setPosition(coin.getX() + coin.getWidth() + 5, 15);
		num.setPosition(add.getX() + add.getWidth() + 2, 15);
		addActor(coin);
	}
}
