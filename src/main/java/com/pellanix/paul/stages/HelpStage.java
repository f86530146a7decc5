/*
 * Shows a help panel whose tabs item_1 to item_8 each swap in a page layout named help_N. A page
 * is parsed on the first click of its tab and cached by number after that. The first page is
 * parsed up front but not cached, so the first click on tab 1 parses it again. Closing only clears
 * the visible flag, and the input overrides report every touch, drag and scroll as handled.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

import java.util.HashMap;

/**
 * 	說明介面關卡
 *
 */
public class HelpStage extends GameStage {
	HashMap<Integer,CCGroup> pageLoaded;
	private CCGroup ccg;
	private Actor select;
	CCGroup showPage;
	private float selelctX;
	
	public HelpStage(GameScreen screen) {
		this.screen=screen;
		pageLoaded = new HashMap<Integer, CCGroup>();
		ccg = CocoStudioUIEditor.parseJsonFile("help_main");
		addActor(ccg);
		
		//使用 close 物件作關閉 
		ccg.findActor("close").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				//關閉 helpStage
				visible = false;
			}
		});
		//要使用 名字作listener
		for (int i = 1; i <9; i++) {
			Image image = (Image)ccg.findActor("item_"+i);
			image.addListener(new HelpListener(i));
		}
 
		showPage = CocoStudioUIEditor.parseJsonFile("help_1");
		Actor bg=ccg.findActor("bg");
		Actor bg9=ccg.findActor("bg9");
		// bg and bg9 are moved out of the main layout onto the stage itself and added first, so
		// they sit behind the pages and the main panel.
		bg.remove();
		bg9.remove();
		addActor(bg);
		addActor(bg9);
		
		select = ccg.findActor("select");
		Actor tmp=ccg.findActor("bg1");
		// The select marker starts on tab 1's background, bg1.
		select.setPosition(tmp.getX(), tmp.getY());
		ccg.toFront();
		addActor(showPage);
		
	}
 
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		super.touchUp(screenX, screenY, pointer, button);
		return true;
	}


	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		super.touchDown(screenX, screenY, pointer, button);
		return true;
	}


	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		super.touchDragged(screenX, screenY, pointer);
		return true;
	}
	
	@Override
	public boolean scrolled(float amountX, float amount) {
		super.scrolled(amountX, amount);
		return true;
	}
	
	class HelpListener extends ClickListener{
		int num;
		public HelpListener(int num) {
			this.num=num;
		}
		@Override
		public void clicked(InputEvent event, float x, float y) {
			//移除目前顯示的頁面
			showPage.remove();
			// The page just removed stays in pageLoaded, so switching back to it reuses the parsed
			// layout.
			if(pageLoaded.get(num)==null){
				showPage = CocoStudioUIEditor.parseJsonFile("help_"+num);
				pageLoaded.put(num, showPage);
			}else{
				showPage=pageLoaded.get(num); 
			}
			addActor(showPage);
			// Keeps the tab panel above the newly added page, then moves the marker onto that
			// tab's bgN.
			ccg.toFront();
			
			Actor tmp=ccg.findActor("bg"+num);
			select.setPosition(tmp.getX(), tmp.getY());
		} 
	}

}
