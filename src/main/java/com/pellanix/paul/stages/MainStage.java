/*
 * Builds the title menu as a scene2d stage: two looping laser sweeps plus play, rate, more,
 * settings and shop buttons that pop in from 20% scale. The actors are queued through a stage
 * action, so they join the stage on its first act rather than in the constructor. Button listeners
 * route to the levels screen, the owning MainScreen's settings panel, the gold shop, or the
 * Android rate and more-games calls. show and hide pair up to load and dispose the background
 * atlas each time the stage is shown.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doodlemobile.gamecenter.DoodlePublic;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.MainScreen;
import com.pellanix.paul.ui.KImage;

public class MainStage extends GameStage{

	
	private float gap = 0.1f;
	
	private float paulrun = 0.3f;
	
	private float doctorrun = 0.15f;
	
	private TextureRegion mainRegion;
	
	private Image bg;
	
	private TextureAtlas mainAtlas;

	public MainStage(MainScreen mainScreen) {
		screen = mainScreen;
		
		Image laser1 = new Image(Assets.findRegion("zhujiemianjiguang"));
		Image laser2 = new Image(Assets.findRegion("zhujiemianjieguang2"));
		laser2.setPosition(300, 125);
		laser2.rotateBy(-60);
		laser1.setPosition(250, 210);
		laser1.rotateBy(-60);
		// Each cycle flashes the laser in, slides it 300 left and 300·tan30° ≈ 173.2 down over 0.4
		// s while fading it out from 0.25 s to 0.5 s, snaps it back by the same vector with no
		// duration so it restarts at (250, 210), then waits 0.5 s; one loop lasts about 1.01 s.
		laser1.addAction(Actions.forever(
				Actions.sequence(
						Actions.fadeIn(0.01f),
						Actions.parallel(Actions.moveBy(-300, (float) (-300*Math.tan(Math.toRadians(30))), 0.4f),
								Actions.delay(0.25f, Actions.fadeOut(0.25f))				
						),
						Actions.moveBy(300,(float)(300*Math.tan(Math.toRadians(30)))),
						Actions.delay(0.5f)
						)
				));
		
		// Same sweep with a leading 0.3 s delay inside the loop, so this laser's cycle is about
		// 1.31 s and it drifts in and out of step with laser1 rather than staying a fixed offset
		// behind.
		laser2.addAction(
				Actions.forever(
						Actions.sequence(
								Actions.delay(0.3f),
								Actions.fadeIn(0.01f),
								Actions.parallel(Actions.moveBy(-300, (float) (-300*Math.tan(Math.toRadians(30))), 0.4f),
										Actions.delay(0.25f, Actions.fadeOut(0.25f))				
								),
								Actions.moveBy(300,(float)(300*Math.tan(Math.toRadians(30)))),
								Actions.delay(0.5f)
								)
						)
				);
		
		final KImage play = new KImage(Assets.findRegion("zhujiemian_play"));
		play.setPosition(606, 204);
		play.setTouchAction("se_twist");
		play.isBreathable = true;
		// Starts at 20% and bounces up to full size over 0.5 s; the centered origin makes it grow
		// from its middle. The other four buttons repeat this pop-in.
		play.setScale(0.2f);
		play.setOrigin(play.getWidth()/2, play.getHeight()/2);
		play.addAction(Actions.scaleTo(1,1,0.5f,Interpolation.bounceOut));
		
		KImage rate = new KImage(Assets.findRegion("zhujiemian_rate"));
		rate.setPosition(4, 7);
		rate.setScale(0.2f);
		rate.setTouchAction();
		rate.setOrigin(rate.getWidth()/2, rate.getHeight()/2);
		rate.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut));
		
		KImage more = new KImage(Assets.findRegion("zhujiemian_more"));
		more.setPosition(590, 125);
		more.setScale(0.2f);
		more.setTouchAction();
		more.setOrigin(more.getWidth()/2, more.getHeight()/2);
		more.addAction(Actions.scaleTo(1,1,0.5f,Interpolation.bounceOut));
		
		KImage set = new KImage(Assets.findRegion("zhujiemian_set"));
		set.setPosition(572, 42);
		set.setScale(0.2f);
		set.setTouchAction();
		set.setOrigin(set.getWidth()/2, set.getHeight()/2);
		set.addAction(Actions.scaleTo(1,1,0.5f,Interpolation.bounceOut));
		
		KImage shop = new KImage(Assets.findRegion("zhujiemian_shop"));
		shop.setPosition(662, 42);
		shop.setTouchAction();
		shop.setScale(0.2f);
		shop.setOrigin(shop.getWidth()/2, shop.getHeight()/2);
		shop.addAction(Actions.scaleTo(1,1,0.5f,Interpolation.bounceOut));
		
		// Deferred through an action, so the actors appear on the stage's first act; breath starts
		// after 0.5 s, once the pop-in has finished.
		addAction(Actions.sequence(
				Actions.run(new Runnable(){
					@Override
					public void run() {
						addActor(laser1);
						addActor(laser2);
						addActor(play);
						addActor(rate);
						addActor(more);
						addActor(set);
						addActor(shop);
						play.addAction(Actions.delay(0.5f,Actions.run(new Runnable(){
							@Override
							public void run() {
								play.breath();
							}
						})));
					}
				})
				)
		);
		play.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// While the flag is unset, the play event is logged, the flag is stored and the
				// switch to the levels screen waits 0.1 s; once the flag is set, later presses
				// switch at once.
				if(!RiddleState.isFirstPressPlay()){
					RiddleGame.flurryLogEvent("Main_Play");
					RiddleState.setFirstPressPlay();
					addAction(Actions.delay(0.1f,Actions.run(new Runnable(){
						@Override
						public void run() {
							game.gotoScreen(GameScreen.ID.LEVELSSCREEN);
						}
					})));
				}else{
					game.gotoScreen(GameScreen.ID.LEVELSSCREEN);
				}
			}
		});
		
		set.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				((MainScreen)screen).displaySetting();
			}
		});
		
		
		shop.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				screen.displayShop(GameScreen.ShopType.gold,"main");
			}
		});
		
		//add rate listener.
		rate.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				RiddleGame.flurryLogEvent("Rate_enter","type","mainrate");
				// The rate call runs 0.1 s after the click, through a stage action, on the app
				// object cast to DoodlePublic.
				addAction(Actions.delay(0.1f,Actions.run(new Runnable(){
					@Override
					public void run() {
						((DoodlePublic)RiddleGame.android_app).rateGame();
					}
				})));
			}
		});
		// Logs the main-menu display once, on the first construction that finds the flag unset.
		if(!RiddleState.isFirstOpenMain()){
			RiddleState.setFirstOpenMain();			
			RiddleGame.flurryLogEvent("Main_Display");
		}
		more.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				RiddleGame.flurryLogEvent("Moregames_enter","type","mainmore");
				addAction(Actions.delay(0.1f,Actions.run(new Runnable(){
					@Override
					public void run() {
						((DoodlePublic)RiddleGame.android_app).showMoreGames();
					}
				})));
			}
		});
	}
	
	public static boolean forTest = false;

	public void show() {
		// A null atlas marks the unloaded state: the atlas is loaded, the background region
		// wrapped, and the image sent to the back so it draws under the lasers and buttons.
		if(mainAtlas == null){
			mainAtlas = new TextureAtlas(Gdx.files.internal("pic/main.atlas"));
			mainRegion = mainAtlas.findRegion("zhujiemian_di");
			bg = new Image(mainRegion);
			addActor(bg);
			bg.toBack();;
			System.out.println("create main atlas");
		}
	}

	@Override
	public void hide() {
		// Disposing the atlas invalidates the background's texture, so the image is removed and
		// the field nulled; the next show rebuilds both.
		if(mainAtlas != null){
			mainAtlas.dispose();
			System.out.println("mainAtlas disposed");
			mainAtlas = null;
			bg.remove();
		}
		super.hide();
		
	}
	
	
	
}
