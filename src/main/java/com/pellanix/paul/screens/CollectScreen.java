/*
 * Runs the collection area as two switchable stages: a headware stage created at once and a
 * collect stage created on the first gotoCollect. A tutorial stage is stacked above the headware
 * stage when its conditions hold. The goto methods flip visibility and refresh the stage being
 * shown. Back first closes an open book, then any other visible overlay, and only then leaves the
 * screen.
 */
package com.pellanix.paul.screens;

import com.badlogic.gdx.Input.Keys;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.stages.CollectStage;
import com.pellanix.paul.stages.GameStage;
import com.pellanix.paul.stages.HeadwareStage;
import com.pellanix.paul.stages.TeachStage;

public class CollectScreen extends GameScreen{
	private HeadwareStage headwareStage;
	private CollectStage collectStage;
	
	public CollectScreen(){
		id = ID.COLLECTSCREEN;
		headwareStage = new HeadwareStage(this);	
		stageList.add(headwareStage);
		
		// The tutorial is appended after headwareStage, so it draws on top and receives input
		// first.
		if(!RiddleState.isTeachPlayed(99)&&RiddleState.getFinalLevel()>5&&RiddleState.getHeadware(10400)==false)
			stageList.add(new TeachStage(99,headwareStage));
	}
	
	/**
	 * Later calls reuse the existing stage, keeping its state, instead of appending a second copy.
	 */
	public void gotoCollect(){
		if(collectStage==null){
			collectStage = new CollectStage(this);
			stageList.add(collectStage);
		}else{
			collectStage.visible = true;
		}
		headwareStage.visible = false;
		
		collectStage.refresh();
	}
	
	/**
	 * Expects gotoCollect to have run first, because collectStage is used without a null check.
	 */
	public void gotoHeadware(){
		collectStage.visible = false;
		headwareStage.visible = true;
		headwareStage.refresh();
	}
	
	@Override
	public void hide() {
		if(collectStage!=null){
			collectStage.hide();
		}
		super.hide();
	}

	@Override
	public boolean keyUp(int keycode) {
		super.keyUp(keycode);
		if(keycode == Keys.BACK||keycode == Keys.ESCAPE){
			// The book counts as open only while bookGroup is attached to a parent; then Back just
			// detaches it.
			if(collectStage==null||collectStage.bookGroup==null||collectStage.bookGroup.getParent()==null){
				for (int i = stageList.size() - 1; i >= 0; i--) {
					GameStage gs = stageList.get(i);
					// Walks from the top down and hides the first visible stage that is not one of
					// the three base stages, leaving the base stages alone.
					if (gs.visible&& !(gs instanceof CollectStage)&& !(gs instanceof HeadwareStage)&& !(gs instanceof TeachStage)) {
						gs.visible = false;
						refresh();
						return false;
					}
				}
				game.back();	
			}else{
				collectStage.bookGroup.remove();
			}
			
		}
		return false;
	}
}
