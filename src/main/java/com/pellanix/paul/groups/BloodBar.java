/*
 * A shrinking bar: green and red images lose 24 units of width per second, while the red one,
 * drawn on top, fades in over DieTime.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.assets.Assets;

public class BloodBar extends Group{
	private Image red;
	private Image green;
	private float len;
	public static final float DieTime=3;
	
	public BloodBar(){
		 red=new Image(Assets.findRegion("xuetiao1"));
		 green=new Image(Assets.findRegion("xuetiao2"));
		 
		 red.getColor().a=0;
		 red.addAction(Actions.fadeIn(DieTime));
		 len=red.getWidth();
		 addActor(green);
		 addActor(red);
	}
	
	@Override
	public void act(float delta) {
		// Over DieTime, 3 s, the width drops by 72; layout applies the new width.
		len-=(21+3)*delta;
		red.setWidth(len);
		green.setWidth(len);
		red.layout();
		green.layout();
		super.act(delta);
	}
}
