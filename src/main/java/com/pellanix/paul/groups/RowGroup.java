/*
 * Builds one row of a combination display: each material id becomes a UintGroup placed at a
 * multiple of a shared column offset, with an "add" image after the first four, over a "word"
 * patch background. init must run first with a template group, because it copies positions and the
 * background image into the static fields that the constructor and setResult read. setResult then
 * appends the result unit and the "hecheng" image at column four.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.assets.Assets;

import java.util.List;

class RowGroup extends Group {

	public int resPicId;
	public static boolean inited = false;
	public static float offsetX;
	public static float sy;
	public static float plusX;
	public static float plusY;
	public static float equalX;
	public static float equalY;
	private static Image bg;

	public RowGroup(List<Integer> materialIdList, int order) {
		int count = 0;

		for (Integer materialId : materialIdList) {
			UintGroup ug = new UintGroup(materialId.intValue());
			ug.setPosition(count * offsetX, sy);

			// Only the first four units get a plus sign; five materials give plus images at
			// columns 0 to 3.
			if (count < 4) {
				Image plus = new Image(Assets.findRegion("add"));
				plus.setPosition(count * offsetX + plusX, plusY);
				addActor(plus);

			}
			count++;
			if (order == 0) {
				ug.setTop();
			}
			addActor(ug);
		}

		// The background copies the size and position of the template's rowBg, and toBack moves it
		// behind the units that were added first.
		Image newBg = new Image(Assets.findPatch("word"));
		newBg.setSize(bg.getWidth(), bg.getHeight());
		newBg.setPosition(bg.getX(), bg.getY());

		addActor(newBg);
		newBg.toBack();
	}

	public void setResult(int resPicId, String name) {
		this.resPicId = resPicId;
		UintGroup ug = new UintGroup(resPicId + " (2)");
		ug.setCollotionName(name);
		ug.setPosition(4 * offsetX, 5);
		addActor(ug);

		Image equal = new Image(Assets.findRegion("hecheng"));
		equal.setPosition(equalX, equalY);
		addActor(equal);
		setHeight(130);
	}

	public static void init(Group exp) {
		// Only the first template passed in is ever read; later calls change nothing.
		if (!inited) {
			inited = true;
			offsetX = exp.findActor("col2").getX();
			sy = exp.findActor("col2").getY();

			plusX = exp.findActor("p1").getX();
			plusY = exp.findActor("p1").getY();

			equalX = exp.findActor("p4").getX();
			equalY = exp.findActor("p4").getY();

			bg = (Image) exp.findActor("rowBg");
		}
	}

}
