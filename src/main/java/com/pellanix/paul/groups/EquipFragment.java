/*
 * An image of the equipment fragment numbered id: its region is suipian followed by the id, and
 * the image is sized to the region's pixel size.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.assets.Assets;

public class EquipFragment extends Image{
	public int id;
	public EquipFragment(int id){
		initRegion(id);
		this.id=id;
	}
	private void initRegion(int id) {
		TextureRegion region=Assets.findRegion("suipian"+id);
		setSize(region.getRegionWidth(), region.getRegionHeight());
		
		setDrawable(new TextureRegionDrawable(region));
	}

}
