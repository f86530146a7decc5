/*
 * Shows how much of a 24-hour window is left, counting from the game's first-open time. act
 * redraws it each frame as HH:MM:SS, and the group removes itself once the window has ended.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;

public class ShopLimited extends Group {

	private Label timeLabel;
	private long firstClickTime;

	public ShopLimited() {
		Image bg = new Image(Assets.findRegion("shop_xianshi"));
		addActor(bg);
		timeLabel = new Label("", Assets.getStyle("e22.fnt"));
		addActor(timeLabel);

		firstClickTime = RiddleState.getGameFirstOpenTime();

	}

	@Override
	public void act(float delta) {
		// If the game was opened one hour ago, 86400000 minus 3600000 ms is 82800 s, shown as
		// 23:00:00. Past the window, the value is clamped to zero.
		Long diff = 24 * 60 * 60 * 1000L - Long.valueOf(System.currentTimeMillis()
				- firstClickTime);
		diff = diff / 1000l;

		if (diff < 0) {
			diff = 0l;
			setVisible(false);
			remove();
		}

		int h = (int) (diff / 3600);
		int m = (int) (diff / 60 % 60);
		int s = (int) (diff % 60);
		String sh = h > 9 ? h + "" : "0" + h;
		String sm = m > 9 ? m + "" : "0" + m;
		String ss = s > 9 ? s + "" : "0" + s;
		timeLabel.setText(sh + ":" + sm + ":" + ss);
		super.act(delta);
	}

}
