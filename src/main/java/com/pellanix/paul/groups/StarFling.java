/*
 * Plays a one-shot burst of 20 star images that starts as soon as the group is built. Each star
 * gets a random scale from 0.2 to 0.6. In parallel it moves by up to 100 units horizontally and 70
 * vertically over 0.5 s, spins 270 degrees over 0.65 s, and fades out during its last 0.15 s.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.assets.Assets;

public class StarFling extends Group {

	private float dx = 100;
	private float t = 0.5f;
	private float dy = 100;
	private Color[] colors;
	private Image[] images;

	public StarFling() {

		colors = new Color[10];
		colors[0] = Color.WHITE;
		colors[1] = Color.RED;
		colors[2] = Color.GREEN;
		colors[3] = Color.BLUE;
		colors[4] = Color.DARK_GRAY;
		colors[5] = Color.PINK;
		colors[6] = Color.ORANGE;
		colors[7] = Color.YELLOW;
		colors[8] = Color.MAGENTA;
		colors[9] = Color.CYAN;

		images = new Image[20];

		for (int i = 0; i < 20; i++) {
			images[i] = new Image(Assets.findRegion("star_chenggong"));
			// Setting the origin at the centre makes the scale and the rotation pivot on the
			// star's middle rather than its corner.
			images[i].setOrigin(images[i].getWidth() / 2, images[i].getHeight() / 2);
			images[i].setColor(Color.WHITE);
			images[i].setScale(MathUtils.random(0.2f, 0.6f));

			images[i]
					.addAction(Actions.parallel(Actions.moveBy(dx * MathUtils.random(-1f, 1f), dy * MathUtils.random(-0.7f, 0.7f), t),

					Actions.rotateBy(270, t + 0.15f), Actions.delay(t, Actions.fadeOut(0.15f))));
			addActor(images[i]);

		}

	}

}
