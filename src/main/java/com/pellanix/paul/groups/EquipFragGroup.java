/*
 * Stacks the given fragment over a suipian background image; with null, only the background is
 * added.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.assets.Assets;

public class EquipFragGroup extends Group{
	public EquipFragGroup(EquipFragment ef){
		Image i  = new Image(Assets.findRegion("suipian"));
		addActor(i);
		
		if(ef!=null)
			addActor(ef);
	}
}
