/*
 * A gift dialog from the fbgift layout showing 30 gold and 5 sand as number actors; the close
 * button removes it, and the fb button calls RiddleGame.login with the type, FacebookGift by
 * default, then removes it.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class FBgift extends Group{

	public FBgift() {
		this("FacebookGift");
	}
	
	public FBgift(final String type) {
		CCGroup ccg = CocoStudioUIEditor.parseJsonFile("fbgift");
		addActor(ccg);
		Image close = (Image) ccg.findActor("close");
		Image gold = (Image) ccg.findActor("gold");
		Image sand = (Image) ccg.findActor("sand");
		
		Numb goldNum = new Numb(30);
		Numb sandNum = new Numb(5);
		addActor(goldNum);
		addActor(sandNum);
		
		// Each number is centred under its icon, 20 units below the gold icon's bottom; both rows
		// use gold's y so they line up.
		goldNum.setPosition(gold.getWidth()/2 - goldNum.getWidth()/2 + gold.getX(), gold.getY() - goldNum.getHeight() - 20);
		sandNum.setPosition(sand.getWidth()/2 - sandNum.getWidth()/2 + sand.getX(), gold.getY() - sandNum.getHeight() - 20);
		
		close.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				FBgift.this.remove();
			}
		});
		
		Image fb = (Image) ccg.findActor("fb");
		
		fb.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				RiddleGame.login(type);
				FBgift.this.remove();
			}
		});
		
	}
	
}
