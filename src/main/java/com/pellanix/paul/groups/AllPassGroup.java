/*
 * An end-of-game dialog built from the gameend layout: it shows a wrapped message, calls
 * RiddleGame.getDoodle().showMoreGames on the more button, and removes itself on close.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class AllPassGroup extends Group{
	public AllPassGroup (){
		CCGroup ccg=CocoStudioUIEditor.parseJsonFile("gameend");
		addActor(ccg);
		
		// A touchable background catches touches that would otherwise reach actors beneath the
		// dialog.
		ccg.findActor("bg").setTouchable(Touchable.enabled);
		
		Label l = (Label) ccg.findActor("text");
		l.setText("More chanllenging levels are coming soon!");
		l.setWrap(true);
		
		ccg.findActor("more").addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				RiddleGame.getDoodle().showMoreGames();
			}
			
		});
		ccg.findActor("close").addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				AllPassGroup.this.remove();
			}
		});
		
	}
}
