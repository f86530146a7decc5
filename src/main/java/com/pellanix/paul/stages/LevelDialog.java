/*
 * Builds and runs the popup stage for one level, shown before play (INTRO), after a win (SUCC) or
 * after a loss (FAIL). init picks the panel type, loads its layout from a CocoStudio JSON file,
 * wires the buttons, adds a FriendsGroup and scales the panel in through refresh. setList and
 * setMList fill the material slots afterwards; they read the type and globalGroup that init sets,
 * so they must be called after it. Each button leaves through remove(RunnableAction), which queues
 * the button's work and then the stage's own removal on globalGroup. The input overrides return
 * true, so touches never reach stages beneath.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.groups.FriendsGroup;
import com.pellanix.paul.groups.MaterilTips;
import com.pellanix.paul.groups.StarFling;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.PlayScreen;
import com.pellanix.paul.tools.FieldOfDepth;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;
import com.pellanix.paul.ui.KImage;

import java.util.ArrayList;
import java.util.Map;

public class LevelDialog extends GameStage{
	/**
	 * Gold charged by the FAIL panel's buy button for keeping the listed materials.
	 */
	protected static final int KEEPGOLD = 5;
	private Image close;
	private Group globalGroup;
	private Label description;
	private Type type;
	private Image zImage;
	private Group zhuangbei;
	private Image buy;
	private Group[] materialSlots;
	private Label levelNum;
	/**
	 * One entry, picked at random, becomes the SUCC panel's description.
	 */
	public String[] endWords={"You are so smart!","Splendid!","Ingenious!",
			"Excellent work!","Brilliant!","Marvelous!","I'm glad you made it.","Why's it taken so long?"};
	private KImage play;
	private Image next;
	private Music failedMusic;
	private Image star1;
	private Image star2;
	private Image star3;
	private Image retry;
	private int level;
	private Music sucMusic;
	private TextureRegionDrawable brightStar1Drawable;
	private TextureRegionDrawable brightStar2Drawable;
	private TextureRegionDrawable brightStar3Drawable;
	private GameScreen screen;
	private CCGroup cocoPanel;
	private FriendsGroup friends;
	/**
	 * Holds this stage so anonymous listeners, where this means the listener, can pass it to
	 * screen.removeStage.
	 */
	private  LevelDialog stage;
	/**
	 * Headwear ids whose map value is true, built in initINRO and cycled by the headwear button.
	 */
	private ArrayList<Integer> hList;
	
	/**
	 * Only stores level and screen; no panel exists until init runs, so calling refresh, setList
	 * or setCount first would hit a null globalGroup or type.
	 */
	public LevelDialog(GameScreen screen,int level){
		super();
		this.level=level;
		this.screen=screen;
		stage =this;
	}

	public enum Type{
		INTRO,SUCC,FAIL
	}

	@Override
	public void refresh() {
		// The panel starts at 0.1 scale around (400,480) and grows over 0.5s; without ad-free it
		// stops at 0.9 by 0.85 instead of full size.
		globalGroup.setScale(0.1f);
		globalGroup.setOrigin(400, 480);
		if(RiddleState.isAdFree()){
			globalGroup.addAction(Actions.scaleTo(1,1,0.5f,Interpolation.pow3Out));
		}else{
			globalGroup.addAction(Actions.scaleTo(0.9f,0.85f,0.5f,Interpolation.pow3Out));
		}
		
	}

	@Override
	public void draw() {
		super.draw();
	}

	/**
	 * Dispatches on the type set by init. FAIL wires the buy button and then fills the slots, SUCC
	 * only fills them, and INTRO ignores the list because initINRO fills its own.
	 */
	public void setList(final ArrayList<Integer> list){
		switch (type) {
		case FAIL:
			buy = (Image) globalGroup.findActor("buy");
			if(list.isEmpty()){
				buy.setVisible(false);
			}else{
				// A click with enough gold pays KEEPGOLD, adds every id as a material, greys out
				// and disables the button, and swaps the slot backgrounds; with too little gold it
				// opens the gold shop with source "keep".
				buy.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						if(list!=null&&!list.isEmpty()){
							if(RiddleState.getGold()>=KEEPGOLD){
								RiddleState.addGold(-KEEPGOLD, RiddleState.AddGoldType.keep);
								for(Integer id:list){
									RiddleState.addMaterial(id);
								}
								buy.setTouchable(Touchable.disabled);
								buy.setColor(Color.DARK_GRAY);
								
								// Only as many backgrounds as shown slots change, capped at 5: a
								// list of 3 changes sjBg1 to sjBg3.
								for(int i=1;i<=Math.min(5, list.size());i++){
									Image tmp=(Image) globalGroup.findActor("sjBg"+i);
									tmp.setDrawable(new TextureRegionDrawable(Assets.findRegion("shouji2"))); 
								}
							}else{
								screen.displayShop(GameScreen.ShopType.gold,"keep");
							}
						}
					}
					
				});
			}
		    setMList(list);
			break;
		case SUCC:
			setMList(list);
			break;
		case INTRO:
			break;
		}
		
	}

	public void setMList(final ArrayList<Integer> list) {
		// With nothing to show, only the FAIL panel gets the no-treasure text; other panels keep
		// their description.
		if(list==null||list.isEmpty()){
			if(description!=null){
				if(type==Type.FAIL){
					description.setText("You didn't find any treasure");
				}
			}
			return;
		}
		
		int max;
		// The intro layout has slots M1 to M4 and the others M1 to M5; the array always has 5
		// entries, so the last stays null on the intro panel.
		if(type==Type.INTRO){
			max=4;
		}else{
			max=5;
		}
		materialSlots=new Group[5];
		for(int i=0;i<max;i++){
			materialSlots[i]=((Group) globalGroup.findActor("M"+(i+1)));
		}
		if(list!=null&&!list.isEmpty()){
			// Extra ids are dropped: 7 ids on the intro panel show only the first 4.
			for(int j=0;j<Math.min(list.size(),max);j++){
				MaterilTips mt=new MaterilTips(list.get(j),0.95f);
				// Centres the tip inside a 65 by 70 slot.
				mt.setPosition((65-mt.getWidth())/2, (70-mt.getHeight())/2);
				materialSlots[j].addActor(mt);
			}
		}
		
		
	}

	/**
	 * 
	 * @param count
	 * @param isBigJump 里程碑跳跃--更大的幅度
	 */
	public void setCount(final int count,boolean isBigJump){
		// bulingFactor is the overshoot scale of each star's pop, d the delay step between stars
		// and v the length of each scale phase.
		float bulingFactor=isBigJump?1.5f:1.1f;
		float d=0.25f;
		float v=0.2f;
		
		// Bottom-centre origins make the stars grow upward from their base.
		star1.setOrigin(star1.getWidth()/2,0);
		star2.setOrigin(star2.getWidth()/2,0);
		star3.setOrigin(star3.getWidth()/2,0);
		
		// FAIL has no case here, and its panel never loads star images, so the star fields stay
		// null for it.
		switch (type) {
		case SUCC:	
		case INTRO:
			if(count>0)star1.setDrawable(brightStar1Drawable);
			if(count>1)star2.setDrawable(brightStar2Drawable);
			if(count>2)star3.setDrawable(brightStar3Drawable);
			// Each StarFling is inserted at the lowest z index of the three stars so the flash
			// draws behind them.
			int minz=Math.min(star1.getZIndex(),star2.getZIndex());
			minz=Math.min(minz,star3.getZIndex());
			final int mz=minz;
			// Star k is hidden at scale 0.3, appears with a flash after k times d (0.25s, 0.5s,
			// 0.75s), then scales to bulingFactor and back to 1 over v each; a big jump goes 0.3
			// to 1.5 to 1 in 0.4s.
			if(count>0){
				star1.setColor(Color.WHITE);
				star1.setScale(0.3f);
				star1.setVisible(false);
				star1.addAction(Actions.sequence(Actions.delay(d,new RunnableAction(){
					@Override
					public void run() {
						star1.setVisible(true);
						StarFling sf1=new StarFling();
						sf1.setPosition(star1.getX()+star1.getWidth()/3,star1.getY()+star1.getHeight()/3);
						globalGroup.addActor(sf1);
						sf1.setZIndex(mz);
					}
				}),
						Actions.scaleTo(bulingFactor, bulingFactor,v,Interpolation.swingOut),Actions.scaleTo(1, 1,v,Interpolation.swingOut)));
			}
			if(count>1){
				star2.setColor(Color.WHITE);
				star2.setScale(0.3f);
				star2.setVisible(false);
				star2.addAction(Actions.sequence(Actions.delay(2*d,new RunnableAction(){
					@Override
					public void run() {
						star2.setVisible(true);
						StarFling sf2=new StarFling();
						sf2.setPosition(star2.getX()+star2.getWidth()/3,star2.getY()+star2.getHeight()/3);
						globalGroup.addActor(sf2);
						sf2.setZIndex(mz);
					}
				}),
						Actions.scaleTo(bulingFactor, bulingFactor,v,Interpolation.swingOut),Actions.scaleTo(1, 1,v,Interpolation.swingOut)));
			}
			if(count>2){
				star3.setColor(Color.WHITE);
				star3.setScale(0.3f);
				star3.setVisible(false);
				star3.addAction(Actions.sequence(Actions.delay(3*d,new RunnableAction(){
					@Override
					public void run() {
						star3.setVisible(true);
						StarFling sf3=new StarFling();
						sf3.setPosition(star3.getX()+star3.getWidth()/3,star3.getY()+star3.getHeight()/3);
						globalGroup.addActor(sf3);
						sf3.setZIndex(mz);
					}
				}),
						Actions.scaleTo(bulingFactor, bulingFactor,v,Interpolation.swingOut),Actions.scaleTo(1, 1,v,Interpolation.swingOut)));
			}
			break;
		}
	}
	/**
	 * Rebuilds the whole stage for the given type; starCount is used only by SUCC, while INTRO
	 * reads the saved star count.
	 */
	public void init(Type type,int starCount){
		sucMusic=Assets.loadMusic("success", false);
		failedMusic=Assets.loadMusic("failure", false);

		// Clearing first lets a second init replace the earlier panel and shade rather than
		// stacking them.
		clear();
		// A half-transparent black 800 by 480 shade dims the screen behind the panel.
		Image shadow=new Image(Assets.findPatch("white"));
		shadow.setPosition(0, 0);
		shadow.setSize(800, 480);
		shadow.setColor(0, 0, 0, 0.5f);
		addActor(shadow);
		
		this.type=type;
		// Passed to FriendsGroup as "end", "over" or "ready" to match the panel type.
		String flurryString="";
		switch (type) {
		case FAIL:
			if(RiddleState.isMusicOn){
				failedMusic.play();
			}
			intiFAIL();
			flurryString="end";
			break;
		case SUCC:
			if(RiddleState.isMusicOn){
				sucMusic.play();
			}
			initSUCC(starCount);
			flurryString="over";
			break;
		case INTRO:
			initINRO();
			flurryString="ready";
			break;
		}
		
		// The old FriendsGroup is taken out of its panel before a new one is attached to the new
		// panel.
		if(friends!=null){
			friends.remove();
		}
		friends = new FriendsGroup(level,flurryString);
		globalGroup.addActor(friends);
		
		refresh();
		
		// Without ad-free a feature view is shown in a fixed rectangle at the top of the screen.
		if(!RiddleState.isAdFree){
			RiddleGame.getDoodle().showFeatureViewRect(new Rectangle(60,397,740,480));
		}
		
	}

	/**
	 * Builds the loss panel, with retry and close buttons only.
	 */
	private void intiFAIL() {
		displayAd();
		cocoPanel = CocoStudioUIEditor.parseJsonFile("failed");
		globalGroup = (Group) cocoPanel.findActor("Panel");
		addActor(globalGroup);
		close = (Image) globalGroup.findActor("close");
		retry = (Image) globalGroup.findActor("retry");
		description = (Label) globalGroup.findActor("description");  
		
		// Retry logs a death retry, stops the music, hides the feature view and resets the play
		// screen; screen must be a PlayScreen or the cast fails.
		retry.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove(new RunnableAction() {
					@Override
					public void run() {
						RiddleGame.flurryLogEvent("Level_retry","level", ""+RiddleGame.level ,
								"type","death");
						hide();
						RiddleGame.getDoodle().hideFeatureView();
						((PlayScreen)screen).reset();
					}
				});
			}
		});
		
		// Close returns to the previous screen through game.back.
		close.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove(new RunnableAction() {
					@Override
					public void run() {
						game.back();
					}
				});
			}
		});
	}
	
	/**
	 * Builds the win panel: random praise, level digits, lit stars and retry, next and close
	 * buttons.
	 */
	private void initSUCC(int starCount) {
    	displayAd();
		
		cocoPanel = CocoStudioUIEditor.parseJsonFile("success");
		globalGroup = (Group) cocoPanel.findActor("Panel");
		addActor(globalGroup);
		next = (Image) globalGroup.findActor("next");
		retry = (Image) globalGroup.findActor("retry");
		description = (Label) globalGroup.findActor("description");
		close = (Image) globalGroup.findActor("close");
		star1=(Image) globalGroup.findActor("star1");
		star2=(Image) globalGroup.findActor("star2");
		star3=(Image) globalGroup.findActor("star3");
		// MathUtils.random(int,int) includes both ends, so every entry can be picked.
		description.setText(endWords[MathUtils.random(0, endWords.length-1)]);
		description.setWrap(true);
		
		Image n1 = (Image) globalGroup.findActor("n1");
		Image n2 = (Image) globalGroup.findActor("n2");
		// The level is drawn as two digit images: level 27 uses "level2" and "level7", level 5
		// uses "level0" and "level5".
		n1.setDrawable(new TextureRegionDrawable(Assets.findRegion("level"+(level/10))));
		n2.setDrawable(new TextureRegionDrawable(Assets.findRegion("level"+(level%10))));
		
		// Star 1 uses a mirrored copy of star_light1, so the flip does not touch the region star 3
		// uses.
		TextureRegion tr = new TextureRegion(Assets.findRegion("star_light1"));
		tr.flip(true, false);
		brightStar1Drawable = new TextureRegionDrawable(tr);
		brightStar2Drawable = new TextureRegionDrawable(Assets.findRegion("stat_lignt2"));
		brightStar3Drawable = new TextureRegionDrawable(Assets.findRegion("star_light1"));
		
		retry.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove(new RunnableAction() {
					@Override
					public void run() {
						hide();
						((PlayScreen)screen).reset();
					}
				});
			}
		});
		
		next.setVisible(true);
		next.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove(new RunnableAction() {
					@Override
					public void run() {
						// Sets the static LevelsStage.jump flag before going back.
						LevelsStage.jump=true;
						game.back();
					}
				});
			}
		});
		
		
		
		close.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove(new RunnableAction() {
					@Override
					public void run() {
						game.back();
					}
				});
			}
		});
		
		// A win always uses the larger pop.
		setCount(starCount, true);
		
	}

	/**
	 * Counts every FAIL and SUCC panel and shows a full-screen ad on every third: counts 3, 6, 9.
	 */
	private void displayAd() {
		RiddleGame.failedCount++;
		if(RiddleGame.failedCount%3==0)
			RiddleGame.getDoodle().showFullScreen(false);
	}

	
	/**
	 * Builds the pre-play panel: level number, saved stars, headwear switcher, possible materials,
	 * intro text and a fail counter.
	 */
	private void initINRO() {
		game.updateFailed(level);
		// The friend and score refresh runs when refreshCount is 1, 6, 11 and so on, since the
		// count is checked before it is raised.
		if(game.refreshCount%5==1){
			game.refreshFriendAndScore();
		}
		game.refreshCount++;
		cocoPanel = CocoStudioUIEditor.parseJsonFile("intro");
		globalGroup = (Group) cocoPanel.findActor("Panel");
		addActor(globalGroup);
		
		play = (KImage) globalGroup.findActor("play");
		play.isBreathable=true;
		zhuangbei = (Group) globalGroup.findActor("zhuangbei");
		
		final KImage zhuangbeiButton = (KImage) globalGroup.findActor("zbBg");
		
		zImage = new Image();
		Image n1 = (Image) globalGroup.findActor("n1");
		Image n2 = (Image) globalGroup.findActor("n2");
		n1.setDrawable(new TextureRegionDrawable(Assets.findRegion("level"+(level/10))));
		n2.setDrawable(new TextureRegionDrawable(Assets.findRegion("level"+(level%10))));
		
		zImage.setTouchable(Touchable.disabled);
		hList = new ArrayList<Integer>();
		for(Map.Entry<Integer, Boolean> e:RiddleState.getHeadware().entrySet()){
			if(e.getValue()){
				hList.add(e.getKey());
			}
		}
		// A positive current headwear id is drawn centred on the headwear button, using the region
		// named by the id plus " (3)".
		if(RiddleState.getHlem()>0){
			TextureRegion tr=Assets.findRegion(RiddleState.getHlem()+" (3)");
			zImage.setDrawable(new TextureRegionDrawable(tr));
			zImage.setSize(tr.getRegionWidth(), tr.getRegionHeight());
			zImage.setPosition( 
					zhuangbeiButton.getX()+(zhuangbeiButton.getWidth()-zImage.getWidth())/2,
					zhuangbeiButton.getY()+(zhuangbeiButton.getHeight()-zImage.getHeight())/2
					);
		}
		
		zhuangbei.addActor(zImage);
		
		
		zhuangbeiButton.addListener(new ClickListener(){
			// i starts at the current headwear's index, or -1 if it is not in the list, so the
			// first click picks index 0. With [3,7,9] and 7 worn, clicks give 9, then 3.
			int i=hList.indexOf(RiddleState.getHlem());
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!hList.isEmpty()){
					i=(i+1)%hList.size();
					RiddleState.setHlem(hList.get(i));
					TextureRegion tr=Assets.findRegion(hList.get(i)+" (3)");
					zImage.setDrawable(new TextureRegionDrawable(tr));
					zImage.setSize(tr.getRegionWidth(), tr.getRegionHeight());
					zImage.setPosition( 
							zhuangbeiButton.getX()+(zhuangbeiButton.getWidth()-zImage.getWidth())/2,
							zhuangbeiButton.getY()+(zhuangbeiButton.getHeight()-zImage.getHeight())/2
							);
					RiddleGame.flurryLogEvent("Hair_change","day",""+RiddleState.getContiDay(),
							"type","ready"
							);
				}
			
				
			}
			
		});
		
		description = (Label) globalGroup.findActor("description");
		description.setWrap(true);
		
		close = (Image) globalGroup.findActor("close");
		star1=(Image) globalGroup.findActor("star1");
		star2=(Image) globalGroup.findActor("star2");
		star3=(Image) globalGroup.findActor("star3");
		
		TextureRegion tr = new TextureRegion(Assets.findRegion("star_light1"));
		tr.flip(true, false);
		brightStar1Drawable = new TextureRegionDrawable(tr);
		brightStar2Drawable = new TextureRegionDrawable(Assets.findRegion("stat_lignt2"));
		brightStar3Drawable = new TextureRegionDrawable(Assets.findRegion("star_light1"));
		
		// Intro stars use the saved count and the smaller pop.
		setCount(RiddleState.getStar(level),false);
		
		// Possible materials are the level's grass random list plus its drop id, added only when
		// the id is above 9999 and the player has none of it; level is 1-based, hence level-1.
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		tempList.addAll(RiddleGame.getInstance().getLevelConfig().getLevelList().
				get(level-1).getGrassRandomList().toList());
		int drop = RiddleGame.getInstance().getLevelConfig().getLevelList().get(level-1).getDropId();
		if(drop>9999 && RiddleState.getMaterial(drop)==0){
			tempList.add(drop);
		}
		setMList(tempList);
		
		// The play button breathes only for unlocked levels.
		if(RiddleState.isUnlock(level)){
			play.breath();
		}
		
		play.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The feature view hides at the moment of the click, before the exit action runs.
				RiddleGame.getDoodle().hideFeatureView();
				remove(new RunnableAction() {
					@Override
					public void run() {
						// The chosen level is stored globally before switching to the play screen.
						RiddleGame.level=level;
						game.gotoScreen(GameScreen.ID.PLAYSCREEN);
					}
				});
			}
		});
		
		close.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closing the intro skips the exit action and removes the stage at once.
				remove();	
			}
		});
		
		description.setText(RiddleGame.getInstance().getLevelConfig().getLevelList().
				get(level-1).getIntro());
		
		final Label failedCount = (Label) globalGroup.findActor("failedCount");
		failedCount.setText(""+RiddleState.getFailedCount(level));
		failedCount.setTouchable(Touchable.disabled);
		// Press-and-hold tooltip: touchDown builds the overlay when none is shown and touchUp
		// removes it.
		globalGroup.findActor("failedBg").addListener(new ClickListener(){
			private Image bg;
			private Label l;
			private Label lc;
			private Label ln;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(bg==null){
					bg=new Image(Assets.findPatch("white"));
					bg.setColor(Color.BLACK);
					bg.getColor().a=0.8f;
					bg.setPosition(60, 130);
					globalGroup.addActor(bg);
					l=new Label("Global player failed over",Assets.getStyle("e22.fnt"));
					ln=new Label(RiddleState.getFailedCount(level)+" ",Assets.getStyle("e22.fnt"));
					lc=new Label("times in this level",Assets.getStyle("e22.fnt"));
					// The box is the first line's width plus 20 and two line heights plus 20; the
					// red count sits bottom-left, lc follows it, and l sits above them.
					bg.setSize(l.getPrefWidth()+20, l.getPrefHeight()*2+20);
					bg.layout();
					ln.setPosition(bg.getX()+10,bg.getY()+5);
					ln.setColor(Color.RED);
					lc.setPosition(bg.getX()+10+ln.getPrefWidth(),bg.getY()+5);
					l.setPosition(bg.getX()+10,lc.getY()+lc.getPrefHeight()+5);
					globalGroup.addActor(l);
					globalGroup.addActor(lc);
					globalGroup.addActor(ln);
				}
			
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if(bg!=null){
					bg.remove();
					l.remove();
					lc.remove();
					ln.remove();
					// Nulling bg makes the next press build a fresh overlay.
					bg=null;
					l=null;
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	
	
	/**
	 * With GL20 and a large screen, a FieldOfDepth runs first and the given action waits its
	 * duration; otherwise the action runs at once. Either way remove() follows, and both are
	 * queued on globalGroup so they run as the stage acts.
	 */
	public void remove(RunnableAction run){
		Action remove;
		if(Gdx.graphics.getGL20()!=null&&!RiddleGame.isSmallScreen){
			final FieldOfDepth fd = new FieldOfDepth(this);
			fd.run();
			remove=Actions.sequence(Actions.delay(fd.getDuration(),run),
					new RunnableAction(){
				@Override
				public void run() {
					remove();
				}
				
			});
		}else{
			remove=Actions.sequence(run,new RunnableAction(){
				@Override
				public void run() {
					remove();
				}
			});
		}
		globalGroup.addAction(remove);
	}
	
	/**
	 * Hides the feature view, resets the panel tint and asks the screen to drop this stage; music
	 * is left to hide.
	 */
	public void remove(){
		RiddleGame.getDoodle().hideFeatureView();
		globalGroup.setColor(Color.WHITE);
		screen.removeStage(stage);
	}

	/**
	 * Stops whichever result track is still playing.
	 */
	@Override
	public void hide() {
		if(failedMusic!=null&&failedMusic.isPlaying()){
			failedMusic.stop();
		}
		if(sucMusic!=null&&sucMusic.isPlaying()){
			sucMusic.stop();
		}
	}

	/**
	 * Returning true marks every touch as handled by this stage.
	 */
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
}
