/*
 * Shows one image whose atlas region is named by the decimal text of the id, so id 7 loads region
 * "7".
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.assets.Assets;

public class FragGroup extends Group {
	private Image image;
	private Image redCircle;
	private int count;

	public FragGroup(int id) {
		image = new Image(Assets.findRegion("" + id));
		addActor(image);
	}

	public void setCount(int count) {
	}
}
