/*
 * Shows a material icon that, while pressed, displays a tooltip with the material's name, a
 * category line, an optional description and its drop level. touchDown builds a Tips group and
 * attaches it to the topmost ancestor so it draws above the surrounding UI. touchUp removes and
 * discards it, so each press rebuilds the tooltip from the game's collect config.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.GameObject;
import com.pellanix.paul.stages.LevelDialog;
import com.pellanix.paul.ui.KImage;

public class MaterilTips extends Group {
	
	private Tips tips;
	private GameObject material;
	private KImage item;
	int id;
	public static final String Des1 = "Used to compose unique\nhairstyles.";
	public static final String Des2 = "Magic scroll for composing";
	public static final String Des3 = "Missing part for assembling:";
	
	public MaterilTips(final int id,float scale){ 
		this.id=id;
		item=new KImage(Assets.findRegion(""+ id));
		item.setScale(scale);
		addActor(item);
		setSize(item.getWidth(), item.getHeight());
		item.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				 
				// The else branch runs only while a tooltip still exists, for example when a
				// second touch arrives before the first is released.
				if(tips==null){
					tips=new Tips(id);
					Actor tmp=item;
					// Sums the positions of every ancestor up to the root. item itself sits at 0,0
					// in this group, so the sum is its position inside the root group; ancestor
					// scale and rotation are not included.
					float tx=0,ty=0;
					do{
						tmp=tmp.getParent();
						tx+=tmp.getX();
						ty+=tmp.getY();
					}while (tmp.getParent()!=null);
					// Inside a LevelDialog without ad-free status, the tooltip goes 60 px above
					// the icon instead of 20.
					if(getStage() instanceof LevelDialog&&!RiddleState.isAdFree ){ 
						tips.setPosition(tx,  item.getHeight()+ty+60);
					}else {
						tips.setPosition(tx,  item.getHeight()+ty+20);
					}
					
					// The tooltip does not receive touch events, so the icon keeps the touch it is
					// tracking.
					tips.setTouchable(Touchable.disabled);
					((Group)tmp).addActor(tips);
					tips.toFront();
					
				}else {
					tips.setVisible(true);
				}
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if(tips!=null){
					tips.setVisible(false);
					tips.remove();
					tips=null;
				}
				super.touchUp(event, x, y, pointer, button);
			}
			 
			
		});
	} 

	/**
	 * Only the icon is scaled. Scene2d widths are unscaled, so this group keeps the icon's
	 * unscaled size, and callers such as PackGroup.add set the scaled bounds themselves.
	 */
	@Override
	public void setScale(float s){
		item.setScale(s);
		setSize(item.getWidth(), item.getHeight());
	}
	
	class Tips extends Group {
		public Tips(int id) {
			// Side effect: stores the material in the outer field material.
			material = RiddleGame.getInstance().getCollectConfig().getMaterialById(id);
			Image bg=new Image(Assets.findPatch("white"));
			bg.setColor(Color.BLACK);
			bg.getColor().a=.8f;
			
			String name = material.getName();
			String descr = material.getDescr();
			String src = "";
			String text = "";
			int level = material.getLevel();
			// The id ranges choose the category line: below 10106 the first text, below 20101 the
			// second with "hairstyle " put before the description, and anything higher the third.
			if(id < 10106){
				text = Des1;
			}else if(id < 20101){
				text = Des2;
				descr = "hairstyle "+descr;
			}else{
				text = Des3;
			}
			if(level > 0){
				src = "Drop: Lv"+level;
			}
			Label nameL = new Label(name,Assets.getStyle("e22.fnt"));
			nameL.setColor(Color.ORANGE);
			Label midL = new Label(text,Assets.getStyle("e22.fnt"));
			Label descL = null;
			Label levelL = new Label(src, Assets.getStyle("e22.fnt"));
			// A null, empty or "none" description leaves descL null, and the layout below then
			// drops that row.
			if(descr!=null&&!descr.equals("")&&!descr.equals("none")){
				descL = new Label(descr,Assets.getStyle("xiebian.fnt"));
				descL.setColor(Color.GREEN);
				descL.setFontScale(0.8f);
			}
			levelL.setFontScale(0.8f);
			// left alignment
			midL.setAlignment(Align.left);
			midL.setFontScale(0.8f);
			
			// Rows stack upward from y 5 in this order: level, optional description, category
			// line, name. The gaps are 5 px, with 8 px under the name.
			addActor(bg);
			if(descL!=null){
				
				levelL.setY(5);
				descL.setY(levelL.getPrefHeight()+levelL.getY()+5);
				midL.setY(descL.getPrefHeight()+descL.getY()+5);
				nameL.setY(midL.getPrefHeight()+midL.getY()+8);
				addActor(descL);
			}else {
				levelL.setY(5);
				midL.setY(levelL.getPrefHeight()+levelL.getY()+5);
				nameL.setY(midL.getPrefHeight()+midL.getY()+8);
			}
			addActor(nameL);
			addActor(midL); 
			addActor(levelL);
			// The panel's width comes from midL alone plus 10 px on each side, since bg sits at x
			// −10. Its height is the sum of the row heights plus 30.
			float w = midL.getPrefWidth();
			float h = (descL == null ? 0 : descL.getPrefHeight()) + midL.getPrefHeight() + nameL.getPrefHeight() + levelL.getPrefHeight();
			bg.setSize(w + 20, h + 30);
			bg.setPosition(-10, 0);
			bg.layout();
			setSize(bg.getWidth(), bg.getHeight());
			setOrigin(0, getHeight()/2);
		}
		
	}
 
	public void setGray(boolean b) {
		if(b)
			item.isGray=true;
		else
			item.isGray=false;
	}

	
	public void setTop(){
		this.isTop=true;
	}
	
	private boolean isTop;
}
