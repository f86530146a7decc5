/*
 * Builds the levels-map button bar (shop, collect, gift, achievements, settings) from the parsed
 * "levels" layout, slides it in from the screen edges and keeps it in step with saved progress.
 * The constructor wires the buttons, adds the gold display, calls refresh() and then starts the
 * entrance animations. refresh() and comeback() re-read RiddleState to choose what is visible and
 * to show a badge of claimable collections. limitedClosed() adds a 24-hour countdown beside the
 * shop, and act() ticks it down each frame until it expires.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.Collection;
import com.pellanix.paul.groups.GoldEntrance;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.LevelsScreen;
import com.pellanix.paul.ui.CocoStudioUIEditor;
import com.pellanix.paul.ui.KImage;

public class LevelsUiStage extends GameStage {
	private KImage shop;
	public KImage collect;
	private KImage gift;
	private KImage setting;
	private KImage chengjiu;
	/**
	 * Badge over the collect button that shows how many collections can be claimed; it is null
	 * whenever no badge is shown.
	 */
	private Group  uncheckPoint;
    /**
     * Countdown label beside the shop; it is non-null only while a countdown is on screen, and
     * act() updates it only then.
     */
    private Label timer;
    private long firstTime;
    private long dif;
    private Group global;
	 public LevelsUiStage(LevelsScreen screen) {
		 super();
		 this.screen = screen;
		 touchable = false;
		 initFuncButtons();
		 goldGroup = new GoldEntrance(screen);
		 addActor(goldGroup);
		 refresh();
		 // The laid-out positions must be read before the buttons are moved off screen, because
		 // the slide-in distances below are computed from them.
		 float topy = shop.getY();
		 float botty = collect.getY();
	 
		 // The shop is parked at y 500 and the other four buttons one gift height below y 0, so
		 // each one slides into view.
		 shop.setY(500);
		 gift.setY(gift.getHeight()*-1f);
		 collect.setY(gift.getHeight()*-1f);
		 setting.setY(gift.getHeight()*-1f); 
		 chengjiu.setY(gift.getHeight()*-1f);
		 
		 // The shop moves by topy - 500, which ends exactly at its laid-out y; for example, a topy
		 // of 420 gives a move of -80 from 500.
		 Action down3 = Actions.moveBy(0, topy-500f, 0.8f,Interpolation.pow3Out);
		 Action up1 = Actions.moveBy(0, collect.getHeight()+botty, 0.8f,Interpolation.pow3Out);
		 Action up2 = Actions.moveBy(0, collect.getHeight()+botty, 0.8f,Interpolation.pow3Out);
		 Action up3 = Actions.moveBy(0, collect.getHeight()+botty, 0.8f,Interpolation.pow3Out);
		// Only the settings button's slide carries the callback, so the stage's touchable flag
		// stays false until that 0.8 s move has finished.
		Action enableTouch = Actions.sequence(
			Actions.moveBy(0, collect.getHeight()+botty, 0.8f,Interpolation.pow3Out),
			Actions.run(new Runnable() {
				
				@Override
				public void run() {
					 touchable = true;
				}
			})
		);
		 gift.addAction(up1);
		 shop.addAction(down3);
		 collect.addAction(up2);
		 chengjiu.addAction(up3);
		 setting.addAction(enableTouch);
	}
	@Override
	public void refresh() { 
		gift.setVisible(true);
		// The gift stops breathing once today's award is taken and either the streak is 8 or more
		// days or the bonus count has caught up with it; for example, a streak of 5 with a count
		// of 5 stops it, but a count of 4 keeps it breathing.
		if (RiddleState.isTodayAwardGot() && (RiddleState.getContiDay()>=8 || RiddleState.getDailyBonceCount()>=RiddleState.getContiDay())) { 
			gift.stopBreath();
			gift.isBreathable = false;
		}else{
			gift.isBreathable = true;
			gift.breath();
			
		}
		 // The collect button appears only after the final level reaches 6.
		 if(RiddleState.getFinalLevel()<6){
			 
			 collect.setVisible(false);
		 }else{
			 
			 collect.setVisible(true);
		 }
		 // These two checks can hide the gift again after the setVisible(true) at the top, so
		 // their order after that call matters.
		 if(!RiddleState.isLevelEntered(1)){
			 gift.setVisible(false);
		 }
		 if(RiddleState.getDailyBonceCount()>7 && RiddleState.isTodayAwardGot() ){
			 gift.setVisible(false);
		 }
		 // At or above this sand value the shop and any running countdown are hidden; this is the
		 // same value LimitedStage sets on a purchase.
		 if(RiddleState.getSand() >= 1073741823){
			 shop.setVisible(false);
			 if(timer != null){
				 global.findActor("tanhao").setVisible(false);
				 global.findActor("timebg").setVisible(false);
				 timer.remove();
			 }
		 }
	}
	private void initFuncButtons(){ 
		// The "equip" actor of this layout serves as the gift button.
		global = (Group) CocoStudioUIEditor.parseJsonFile("levels").findActor("Panel");
		shop = (KImage) global.findActor("shop"); 
		shop.setFlashable(true);
		collect = (KImage) global.findActor("collect");
		gift = (KImage) global.findActor("equip"); 
		setting = (KImage) global.findActor("setting"); 
		chengjiu = (KImage) global.findActor("chengjiu");
		
		shop.setTouchFactor(1.5f);
		shop.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				screen.displayShop(GameScreen.ShopType.sand,"mapshop");
			} 
		});
		collect.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The badge is dropped on touch-down, before clicked() runs, so it is gone even
				// when the screen changes.
				if(uncheckPoint != null){
					uncheckPoint.setVisible(false);
					uncheckPoint.remove();
					uncheckPoint = null;
				}
				
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				((LevelsScreen)screen).removeTeach();
				game.gotoScreen(GameScreen.ID.COLLECTSCREEN);
			} 
		});
		gift.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) { 
				// The daily panel opens while the streak is ahead of the bonus count or is at most
				// 7 days; for example, a streak of 10 with a count of 8 opens it, while a streak
				// of 8 with a count of 9 does nothing.
				if (RiddleState.getContiDay()>RiddleState.getDailyBonceCount() || RiddleState.getContiDay()<=7) {
					((LevelsScreen)screen).displayDaily();
				}  
			}
		
		});
		chengjiu.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) { 
				RiddleGame.flurryLogEvent("Achieve_enter");
				((LevelsScreen)screen).displayAcv();
			} 
		});
		setting.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) { 
				((LevelsScreen)screen).displaySetting();
			} 
		} );
		addActor(global);
	}
	/**
	 * The countdown is created at most once, and only while the shop is still visible; it sits 30
	 * px left of and below the shop.
	 */
	public void limitedClosed() {
		if (timer==null && shop.isVisible()) { 
		    timer = new Label("00:00:00", Assets.getStyle("e22.fnt"));
		    firstTime = RiddleState.getFirstPlayTime();
		    
		    timer.setPosition(shop.getX()-30, shop.getY()-30);
		    
			global.findActor("tanhao").setVisible(true);
			global.findActor("tanhao").setTouchable(Touchable.disabled);
			global.findActor("timebg").setVisible(true);
			addActor(timer);
		} 
	}
	
	@Override
	public void act(float arg0) {
		if (timer!=null) {
			// The remaining time is 86400 s minus the whole seconds since first play; for example,
			// 3725 s elapsed leaves 82675 s, which is shown as 22:57:55.
			dif = System.currentTimeMillis()-firstTime;
			dif = dif/1000;
			dif = 24*60*60 - dif;
			// On expiry the label and its two markers are removed and timer is set to null, so the
			// countdown stops updating.
			if (dif<0) {
				dif = 0;
				timer.remove();
				global.findActor("tanhao").setVisible(false);
				global.findActor("timebg").setVisible(false);
				timer = null;
			}else{
				int h = (int) (dif/3600);
				int m = (int) (dif/60)%60;
				int s = (int) dif%60;
				
				// Each field below 10 gets a leading zero, so the text is always two digits per
				// field.
				timer.setText((h>9?(h+""):("0"+h))+":"+(m>9?(m+""):("0"+m))+":"+(s>9?(s+""):("0"+s)));
			}
		}
		

		// The actors act after the timer update, so the text set above is current for this frame.
		super.act(arg0);
	}

	/**
	 * Counts the collections whose every material is held (a count of 0 for any material
	 * disqualifies one) and that are not yet marked as collected.
	 */
	public void comeback() {
		int uncheckCOunt = 0;
		for (Collection c : RiddleGame.getInstance().getCollectConfig().getCollectionList()) {
			boolean flag = true;
			for(Integer i : c.getMaterialIdList()){ 
				if (RiddleState.getMaterial(i)==0) {
					flag = false;
					break;
				} 
			}
			if(flag && !RiddleState.getCollection(c.getId())){
				uncheckCOunt++;
			}
		}
		// When the count is 0, any existing badge is left as it is; otherwise the old badge is
		// replaced, so repeated calls never stack badges.
		if(uncheckCOunt>0){
			if (uncheckPoint != null) {
				uncheckPoint.remove();
				uncheckPoint = null;
			}
			uncheckPoint = new Group();
			Image pointBg = new Image(Assets.findRegion("item_number")); 
			Label pointCount = new Label(""+uncheckCOunt, Assets.getStyle("e22.fnt"));
			pointCount.setPosition(14, 8);
			pointCount.setFontScale(0.8f);
			pointCount.setColor(new Color(0x3e1a00ff));
			uncheckPoint.addActor(pointBg);
			uncheckPoint.addActor(pointCount);
			// The badge overlaps the collect button's top-right corner by 30 px in each direction.
			uncheckPoint.setPosition(collect.getX()+collect.getWidth()-30, collect.getY()+collect.getHeight()-30);
			addActor(uncheckPoint);
			// The same count is handed to HeadwareStage through its static field.
			HeadwareStage.uncheckCOunt = uncheckCOunt;
		}
		
		 
	}
}
