/*
 * Shows a rate prompt loaded from the "rate" layout, with close and rate buttons; both end by
 * telling a LevelsScreen's level stage the prompt is over and removing this stage from its screen.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doodlemobile.gamecenter.DoodlePublic;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.LevelsScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class RateStage extends GameStage {

	/**
	 * Holds this stage so the anonymous listeners, where this means the listener, can pass it to
	 * removeStage.
	 */
	private RateStage stage;

	public RateStage(final GameScreen screen, final String type) {
		stage = this;

		CCGroup ccg = CocoStudioUIEditor.parseJsonFile("rate");

		Label l = (Label) ccg.findActor("text");
		l.setText("Like our game? Rate us 5 stars in google play!");
		// Wrapping lets the long sentence break inside the label's layout bounds.
		l.setWrap(true);

		ccg.findActor("close").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (screen instanceof LevelsScreen) {
					((LevelsScreen) screen).levelStage.rateOver();
				}
				screen.removeStage(stage);
			}
		});

		ccg.findActor("rate").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				

				// Logs with the caller's type, then after 0.1 s opens the Android rating, marks
				// the game rated and runs the same cleanup as close.
				RiddleGame.flurryLogEvent("Rate_enter", "type", type);
				addAction(Actions.delay(0.1f,Actions.run(new Runnable() {
					@Override
					public void run() {
						((DoodlePublic) RiddleGame.android_app).rateGame();
						RiddleState.gameRated();
						if (screen instanceof LevelsScreen) {
							((LevelsScreen) screen).levelStage.rateOver();
						}
						screen.removeStage(stage);
					}
				})));
			}
		});

		addActor(ccg);
	}

}
