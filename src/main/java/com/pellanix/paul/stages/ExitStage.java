/*
 * Shows the exit dialog parsed from "exit". Yes goes back through the game; no hides the
 * full-screen ad and removes this stage from its screen; more logs an event before opening the
 * more-games view. When an ad is ready and the player isn't ad-free, the buttons and title slide
 * apart. While no ad is showing, act pins them to fixed heights each frame. The input overrides
 * report every touch, drag and scroll as handled.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doodlemobile.gamecenter.DoodlePublic;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.screens.MainScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;


public class ExitStage extends GameStage {

	private ExitStage exit;
	private Actor buttons;
	private Actor title;

	
	public ExitStage(MainScreen screen) {
		this.screen = screen;
		exit = this;
		CCGroup ccg = CocoStudioUIEditor.parseJsonFile("exit");
		addActor(ccg);
		ccg.findActor("yes").addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y) {
				game.back();
			}	
		});
		ccg.findActor("no").addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y) {
				RiddleGame.getDoodle().hideFullScreen();
				// exit holds this stage so the listener can pass it to removeStage.
				ExitStage.this.screen.removeStage(exit);		
			}	
		});
		ccg.findActor("more").addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y) {	
				RiddleGame.flurryLogEvent("Moregames_enter","type","endmore");
				// The more-games view opens 0.1 s after the click rather than inside the listener.
				addAction(Actions.delay(0.1f, Actions.run(new Runnable(){
					@Override
					public void run() {
						((DoodlePublic)RiddleGame.android_app).showMoreGames();
						
					}
				})));
			
			}	
		});
		buttons = ccg.findActor("buttons");	
		title =ccg.findActor("title");
		
			
		if(RiddleGame.getDoodle().isFullScreenReady() && !RiddleState.isAdFree()){
			// Slides the buttons down to y 25 and the title up to y 405 over 0.5 s.
			buttons.addAction(Actions.moveTo(buttons.getX(), 25, 0.5f,Interpolation.pow3Out));
			title.addAction(Actions.moveTo(title.getX(), 405, 0.5f, Interpolation.pow3Out));
		}
	}
	
	@Override
	public void act(float delta) {
	
		// On each frame without a showing ad, resets the buttons to y 185 and the title to y 305,
		// which undoes the slide.
		if(!RiddleGame.getDoodle().isFullScreenShowing()){
			if(buttons != null && title != null){
				buttons.setY(185);
			}
			title.setY(305);
		}
		super.act(delta);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		super.touchDown(screenX, screenY, pointer, button);
		// Returns true whatever the actors did, so this stage always claims the event.
		return true;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		super.touchUp(screenX, screenY, pointer, button);
		return true;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		super.touchDragged(screenX, screenY, pointer);
		return true;
	}
	
	@Override
	public boolean scrolled (float amountX, float amount) {
		super.scrolled(amountX, amount);
		return true;
	}
}
