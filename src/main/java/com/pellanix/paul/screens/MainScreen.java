/*
 * Hosts the title menu stage, starts the music if none is playing, and routes the back and escape
 * keys. A back press first hides a showing full-screen view; otherwise, unless aboutPatch()
 * returns true, it closes the topmost open help, settings, shop or rate panel, and only when none
 * is open does it toggle the exit dialog.
 */
package com.pellanix.paul.screens;

import com.badlogic.gdx.Input.Keys;
import com.doodlemobile.gamecenter.DoodlePublic;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.stages.ExitStage;
import com.pellanix.paul.stages.GameStage;
import com.pellanix.paul.stages.HelpStage;
import com.pellanix.paul.stages.MainStage;
import com.pellanix.paul.stages.RateStage;
import com.pellanix.paul.stages.SettingStage;
import com.pellanix.paul.stages.ShopGoldStage;

public class MainScreen extends GameScreen {

	private MainStage mainStage;
	/**
	 * Non-null while an exit dialog is on screen; keyUp and gameExit use it to decide between
	 * hiding and showing.
	 */
	public GameStage exitStage;

	public MainScreen() {
		id = ID.MAINSCREEN;
		mainStage = new MainStage(this);
		stageList.add(mainStage);
		refresh();
		RiddleState.setFirstPlayTime();
	}

	public void refresh() {
		if (!RiddleGame.getInstance().isMusicPlaying()) {
			RiddleGame.getInstance().playMusic();
		}
	}

	/**
	 * Drops any earlier settings stage before adding a new one, so only one copy sits at the end
	 * of the list.
	 */
	public void displaySetting() {
		if (settingStage != null) {
			if (stageList.contains(settingStage))
				stageList.remove(settingStage);
		}
		settingStage = new SettingStage(this);
		stageList.add(settingStage);
		settingStage.refresh();
	}

	@Override
	public void show() {
		mainStage.show();
		super.show();
	}

	@Override
	public void hide() {
		mainStage.hide();
		super.hide();
	}

	public boolean keyUp(int keyCode) {
		super.keyUp(keyCode);
		if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
			if (RiddleGame.getDoodle().isFullScreenShowing()
					&& exitStage == null) {
				RiddleGame.getDoodle().hideFullScreen();
			} else {
				if (!aboutPatch()) {
					// Scans from the end of the list, the most recently added stage, and closes
					// only the first matching visible panel per key press.
					for (int i = stageList.size() - 1; i >= 0; i--) {
						GameStage gs = stageList.get(i);
						if ((gs instanceof HelpStage
								|| gs instanceof SettingStage
								|| gs instanceof ShopGoldStage
								|| gs instanceof RateStage) && gs.visible) {
							stageList.remove(i);
							return false;
						}
					}
					gameExit();
				}
			}
		}
		return false;
	}

	/**
	 * Toggles: when the exit dialog is the last stage it is hidden and cleared, otherwise a
	 * full-screen view is shown and a new dialog is added.
	 */
	public void gameExit() {
		if (exitStage != null
				&& stageList.get(stageList.size() - 1) instanceof ExitStage) {
			RiddleGame.getDoodle().hideFullScreen();
			stageList.remove(exitStage);
			exitStage = null;
		} else {
			((DoodlePublic) RiddleGame.android_app).showFullScreen(true);
			exitStage = new ExitStage(this);
			stageList.add(exitStage);
		}
	}
}
