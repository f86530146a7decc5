/*
 * Builds a square tile with a background image and a centred picture. Both are drawn gray until
 * RiddleState reports the item as owned, and setGot then clears the gray. The int constructor
 * wraps a MaterilTips and checks the material count. The String constructor loads a KImage from
 * the region name and checks the collection flag for the number before the first space.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.ui.KImage;

class UintGroup extends Group{
	Actor pic;
	KImage bg;
	public UintGroup(int picId){
		pic = new MaterilTips(picId,1);
		((MaterilTips)pic).setGray(true);
		bg = new KImage(Assets.findRegion("shoucang1"));
		bg.isGray = true;
		// A material count above zero makes the tile owned from the start; zero or less leaves it
		// gray.
		if(RiddleState.getMaterial(picId)>0){
			setGot();
		}
		// The picture is centred on the background's size, so bg must be built before this line.
		pic.setPosition((bg.getWidth()-pic.getWidth())/2, (bg.getHeight()-pic.getHeight())/2);
		bg.setPosition(0, 0);	
		addActor(bg);
		addActor(pic);
	}
	public UintGroup(String picId){
		pic = new KImage(Assets.findRegion(picId+""));
		((KImage)pic).isGray = true;
		bg = new KImage(Assets.findRegion("shoucang2"));
		bg.isGray = true;
		// The collection id is the text before the first space, so "12 abc" looks up collection
		// 12; a non-numeric prefix makes Integer.parseInt throw NumberFormatException.
		if(RiddleState.getCollection(Integer.parseInt(picId.split(" ")[0]))){
			setGot();
		}
		pic.setPosition((bg.getWidth()-pic.getWidth())/2, (bg.getHeight()-pic.getHeight())/2);
		bg.setPosition(0, 0);	
		addActor(bg);
		addActor(pic);
	}
	public void setGot(){
		if(pic instanceof MaterilTips)
			((MaterilTips)pic).setGray(false);
		// Only the string-built tile swaps its background, so material tiles keep the original
		// background when owned.
		if(pic instanceof KImage){
			((KImage)pic).isGray = false;
			bg.setDrawable(new TextureRegionDrawable(Assets.findRegion("shoucang3")));
		}
		bg.isGray = false;
		
	}
	/**
	 * The label is added after bg and pic, so it draws over them at x = 5 with half-size text.
	 */
	public void setCollotionName(String name){
		Label label = new Label(name,Assets.getStyle("jiabian.fnt"));
		label.setFontScale(0.5f);
		label.setX(5);
		addActor(label);
	}
	public void setTop(){
		if(pic instanceof MaterilTips)
			((MaterilTips)pic).setTop();
	}
}
