/*
 * Polls the asset manager each frame; once loading finishes it fetches the loaded assets, starts
 * the looping "m2" music and calls Assets.loadXfl. After Assets.isFlashLoad is set and more than
 * five seconds have elapsed, it records the first-open time, builds both laser pools and moves to
 * the main screen.
 */
package com.pellanix.paul.screens;

import com.doodlemobile.gamecenter.DoodlePublic;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.stages.LoadingStage;
import com.pellanix.paul.tools.LaserPool;

public class LoadingScreen extends GameScreen {

	private LoadingStage loadingStage;
	private float time;
	/**
	 * Set once loading completes, because manager.update() keeps returning true on every later
	 * frame.
	 */
	private boolean isUpdateOver;

	public LoadingScreen() {
		id = ID.LOADINGSCREEN;
		loadingStage = new LoadingStage();
		stageList.add(loadingStage);
		time = 0;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		time += delta;
		if (!Assets.isFlashLoad) {
			if (Assets.manager.update() && !isUpdateOver) {
				isUpdateOver = true;
				Assets.get();
				RiddleGame.getInstance().music = Assets.loadMusic("m2", true);
				Assets.loadXfl();
			}
		} else if (time > 5) {
			System.out.println("loading total cost time : " + time
					+ " seconds");
			if (RiddleState.getContiDay()!=0) {
				((DoodlePublic) RiddleGame.android_app).showFullScreen(false);
			}
			RiddleState.setGameFirstOpenTime();
			RiddleGame.getInstance().laserPool1 = new LaserPool();
			RiddleGame.getInstance().laserPool2 = new LaserPool();
			RiddleGame.isSoundLoaded = true;
			game.gotoScreen(ID.MAINSCREEN);
			loadingStage.loadOver();
		}
	}
}
