/*
 * Base stage for the game's screens: an 800x480 stretched viewport drawn with the game's shared
 * batch, plus a count of achievement bars on show. refresh, reset and hide do nothing here;
 * CatStage overrides reset and CollectStage overrides hide.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.groups.AcvBar;
import com.pellanix.paul.groups.GoldEntrance;
import com.pellanix.paul.screens.GameScreen;

public class GameStage extends Stage {
	public GameScreen screen;
	public boolean visible = true;
	public boolean touchable = true;
	public static float width = 800, heigth = 480;
	public RiddleGame game = RiddleGame.getInstance();
	public SpriteBatch batch = game.batch;
	/**
	 * Number of achievement bars added minus calls to removeAcvBar; each new AcvBar is given the
	 * current count.
	 */
	public int acvCount;
	protected GoldEntrance goldGroup;
	
	public GameStage(){
		super(new StretchViewport(width, heigth), RiddleGame.getInstance().batch);
	}
	
	public void refresh(){}
	
	public void reset() {
		
	}
	
	public void showAcvBar(int acvId, int value){
		// Shows the bar only when value equals the achievement's configured key and the
		// achievement isn't already earned.
		if(value == RiddleGame.getInstance().getAcvConfig().getAcvMap().get(acvId).getKey()
				&& !RiddleState.getAcv(acvId)){
			addActor(new AcvBar(acvId, acvCount, this));
			acvCount ++;
		}
	}
	
	public void showAcvBar(int acvId){
		if(!RiddleState.getAcv(acvId)){
			addActor(new AcvBar(acvId, acvCount, this));
			acvCount ++;
		}
	}
	
	public void removeAcvBar(){
		// Only decrements; it is meant to pair with each bar added by showAcvBar.
		acvCount --;
	}

	public void updateGold() {
		if(goldGroup!=null)goldGroup.refresh();
		
	}

	public void clearAction() {
		getRoot().clearActions();
		
	}

	public void hide() {
		
	}

}
