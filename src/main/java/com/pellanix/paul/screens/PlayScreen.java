/*
 * Runs one level: it holds the main play stage, adds a tutorial overlay on early levels, and can
 * swap in a separate non-touchable hint playback stage with its own UI. It owns the level's "m1"
 * music, fading it in over three seconds after each show and pausing it while the settings menu is
 * open. The back key acts on the topmost visible non-tutorial stage, closing shops, dialogs, hints
 * or menus, or opening the menu from the play stage.
 */
package com.pellanix.paul.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.Level;
import com.pellanix.paul.stages.GameStage;
import com.pellanix.paul.stages.HintUiStage;
import com.pellanix.paul.stages.LevelDialog;
import com.pellanix.paul.stages.PlayStage;
import com.pellanix.paul.stages.SettingStage;
import com.pellanix.paul.stages.ShopBackStage;
import com.pellanix.paul.stages.ShopGoldStage;
import com.pellanix.paul.stages.TeachStage;

public class PlayScreen extends GameScreen {
	public PlayStage playStage;
	public PlayStage hintStage;
	private Music music;
	public HintUiStage hintUiStage;
	private float musicTime;
	public static final int Teach_Max = 5;

	public PlayScreen() {
		id = ID.PLAYSCREEN;
		playStage = new PlayStage(this, PlayStage.PlayStageType.Normal);
		stageList.add(playStage);
		music = Assets.loadMusic("m1", true);
		// Levels up to 5 get a tutorial overlay on top of the play stage.
		if (RiddleGame.level <= Teach_Max) {
			teachStage = new TeachStage(RiddleGame.level, playStage);
			stageList.add(teachStage);
		}
		// Tutorial_start is logged only while both this level and the furthest level reached are 5
		// or below.
		if (RiddleGame.level < Teach_Max + 1
				&& RiddleState.getFinalLevel() < Teach_Max + 1)
			RiddleGame.flurryLogEvent("Tutorial_start", "level",
					RiddleGame.level + "");
		if (!RiddleState.isLevelEntered(RiddleGame.level)) {
			RiddleState.setLevelEntered(RiddleGame.level);
		}
		RiddleGame.flurryLogEvent("Level_enter", "level",
				RiddleGame.level + "");
	}

	/**
	 * Hints exist only from level 6 on, and only when that level's config lists them; the level
	 * list is zero-based, so level 6 reads index 5.
	 */
	public void displayHint() {
		if (RiddleGame.level >= 6) {
			Level level = RiddleGame.getInstance().getLevelConfig()
					.getLevelList().get(RiddleGame.level - 1);
			if (level.getHints() == null) {
				return;
			}
		} else {
			return;
		}
		playStage.visible = false;
		// The hint stages are built on the first call, and later calls just make them visible
		// again.
		if (hintStage == null) {
			hintStage = new PlayStage(this, PlayStage.PlayStageType.Hint);
			hintUiStage = new HintUiStage(this, hintStage);
			hintStage.touchable = false;
			stageList.add(hintStage);
			stageList.add(hintUiStage);
		} else {
			hintStage.visible = true;
			hintUiStage.visible = true;
		}
		hintUiStage.display();
	}

	/**
	 * Assumes displayHint has already built the hint stages; it only toggles visibility, leaving
	 * them in the list.
	 */
	public void removedHint() {
		playStage.visible = true;
		hintStage.visible = false;
		hintUiStage.visible = false;

	}

	@Override
	public boolean keyUp(int keycode) {
		super.keyUp(keycode);
		playStage.keyUp(keycode);
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			if (!RiddleGame.getDoodle().isFullScreenShowing()) {
				// Walks from the newest stage down and acts only on the first visible one that is
				// not a tutorial overlay; any stage type not handled below is removed and the play
				// stage returns to NORMAL.
				for (int i = stageList.size() - 1; i >= 0; i--) {
					GameStage gs = stageList.get(i);
					if (gs.visible && !(gs instanceof TeachStage)) {
						if (gs instanceof ShopBackStage
								|| gs instanceof ShopGoldStage) {
							removeStage(gs);
							return false;
						}
						if (gs instanceof LevelDialog) {
							game.back();
							return false;
						}
						if (gs instanceof PlayStage) {
							PlayStage ps = (PlayStage) gs;
							// A dead character turns the back key into the failure path instead of
							// opening the menu.
							if (ps.paul.state == Paul.PaulStates.DEAD) {
								ps.failed();
							} else {
								displayMenu();
							}
							return false;
						}
						if (gs instanceof HintUiStage) {
							hintUiStage.remove();
							removedHint();
							return false;
						}
						if (gs instanceof SettingStage) {
							if (music != null && !music.isPlaying()
									&& RiddleState.isMusicOn) {
								music.play();
							}
							gs.hide();
						}
						removeStage(gs);
						playStage.stageStatus = PlayStage.Status.NORMAL;
						return false;
					}
				}
			} else {
				RiddleGame.getDoodle().hideFullScreen();
			}
		}
		return false;
	}

	public void reset() {
		playStage.reset();
		if (teachStage != null) {
			teachStage.reset();
		}
	}

	@Override
	public void render(float delta) {
		musicTime += delta;
		// Fades in over the first three seconds: at 1.5 s the volume is 0.5; after that the volume
		// is left where it was.
		if (musicTime < 3 && music != null && music.isPlaying()) {
			music.setVolume(musicTime / 3);
		}
		super.render(delta);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		playMusic();
	}

	public void playMusic() {
		musicTime = 0;
		if (RiddleState.isMusicOn() && music != null && !music.isPlaying()) {
			music.play();
		}
	}

	public void stopMusic() {
		if (music != null && music.isPlaying()) {
			music.stop();
		}
	}

	@Override
	public void hide() {
		stopMusic();
		for (int i = stageList.size() - 1; i >= 0; i--) {
			GameStage gs = stageList.get(i);
			gs.hide();
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	/**
	 * Pauses the music and the play stage, and replaces any earlier settings stage with a fresh
	 * one on top.
	 */
	public void displayMenu() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
		playStage.stageStatus = PlayStage.Status.ALL_PAUSE;
		removeStage(settingStage);
		settingStage = new SettingStage(this);
		stageList.add(settingStage);
		settingStage.refresh();
	}

	public void removeMenu() {
		if (music != null && !music.isPlaying() && RiddleState.isMusicOn) {
			music.play();
		}
		removeStage(settingStage);
		playStage.stageStatus = PlayStage.Status.NORMAL;
	}

	public void hintOver() {
		hintUiStage.hintOver();
	}

}
