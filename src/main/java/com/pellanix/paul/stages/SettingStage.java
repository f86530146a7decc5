/*
 * Builds the settings panel from the "setting" layout and adapts it to the owning screen: on the
 * play screen the multi button retries the level under a menu2 title, elsewhere it opens an about
 * panel under an option title. Music and sound buttons flip RiddleState flags and show an off
 * overlay; exit, close, help and the Facebook button route to the screen, the game or the Android
 * app. The panel pops in from 10% scale, and refresh syncs the overlays and Facebook icon at the
 * end of construction.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.groups.FBgift;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.MainScreen;
import com.pellanix.paul.screens.PlayScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;
import com.pellanix.paul.ui.KImage;

public class SettingStage extends GameStage {
	private KImage music;

	private KImage sound;

	private KImage help;

	private KImage fb;

	private KImage multi;

	private KImage exit;

	private Image close;

	private CCGroup about;

	/**
	 * Self reference for the listeners, inside which this is the listener.
	 */
	private SettingStage stage;

	private Image musicOff;

	private Image soundOff;

	public SettingStage(final GameScreen sscreen) {
		screen = sscreen;
		stage = this;

		CCGroup ccg = CocoStudioUIEditor.parseJsonFile("setting");

		music = (KImage) ccg.findActor("music");
		sound = (KImage) ccg.findActor("sound");
		soundOff = (Image) ccg.findActor("soundoff");
		musicOff = (Image) ccg.findActor("musicoff");
		// The overlays ignore hits, so taps on them reach the music and sound buttons.
		musicOff.setTouchable(Touchable.disabled);
		soundOff.setTouchable(Touchable.disabled);
		
		if(!RiddleState.isMusicOn){
			musicOff.setVisible(true);
		}
		
		if(!RiddleState.isSoundOn){
			soundOff.setVisible(true);
		}
		
		help = (KImage) ccg.findActor("help");
		fb = (KImage) ccg.findActor("fb");
		multi = (KImage) ccg.findActor("multi");
		exit = (KImage) ccg.findActor("exit");
		close = (Image) ccg.findActor("close");
		Image title = (Image) ccg.findActor("title");
		TextureRegion tr;
		if (screen.id == GameScreen.ID.PLAYSCREEN) {
			ccg.findActor("about").setVisible(false);
			tr = Assets.findRegion("menu2");
			title.setDrawable(new TextureRegionDrawable(tr));
			multi.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					PlayScreen gs = (PlayScreen) screen;
					gs.reset();
					RiddleGame.getInstance().failed(RiddleGame.level);
					RiddleGame.getDoodle().hideFeatureView();
					String type = "";
					// A dead or dying Paul logs the retry as death, any other state as retry; the
					// level is logged as a string.
					if(gs.playStage.paul.state == Paul.PaulStates.DEAD || gs.playStage.paul.state == Paul.PaulStates.DYING){
						type = "death";
					}else{
						type = "retry";
					}
					RiddleGame.flurryLogEvent("Level_retry", "level", RiddleGame.level + "", "type", type);
					
					stage.visible = false;
				}
			});
			RiddleGame.getDoodle().showFeatureView();
		} else {
			ccg.findActor("retry").setVisible(false);
			tr = Assets.findRegion("option");
			title.setDrawable(new TextureRegionDrawable(tr));
			multi.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					showAbout();
				}

			});
		}
		// Resizes the title to the new region, since setDrawable keeps the old bounds and would
		// stretch menu2 or option.
		title.setSize(tr.getRegionWidth(), tr.getRegionHeight());

		// decorative images must not catch touches
		for (int i = 4; i <= 8; i++) {
			ccg.findActor("Image_" + i).setTouchable(Touchable.disabled);
		}
		ccg.findActor("retry").setTouchable(Touchable.disabled);
		ccg.findActor("about").setTouchable(Touchable.disabled);

		exit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// From the main screen, exit asks MainScreen to quit and hides the panel; other
				// screens go back through the game.
				if (screen.id == GameScreen.ID.MAINSCREEN) {
					((MainScreen) screen).gameExit();
					stage.visible = false;
				} else {
					game.back();
				}
			}
		});
		music.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// On the play screen that screen's own music is stopped or started, elsewhere the
				// game's; the overlay shows while music is off.
				if (RiddleState.isMusicOn) {
					RiddleState.musicSwitch(false);
					if (screen instanceof PlayScreen) {
						((PlayScreen) screen).stopMusic();
					} else {
						game.stopMusic();
					}
					musicOff.setVisible(true);
				} else {
					RiddleState.musicSwitch(true);
					if (screen instanceof PlayScreen) {
						((PlayScreen) screen).playMusic();
					} else {
						game.playMusic();
					}
					musicOff.setVisible(false);
				}
			}
		});

		sound.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (RiddleState.isSoundOn) {
					RiddleState.soundSwitch(false);
					soundOff.setVisible(true);
				} else {
					RiddleState.soundSwitch(true);
					soundOff.setVisible(false);
				}
			}
		});

		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// On the play screen, closing also removes the menu there.
				stage.visible = false;
				if (screen.id == GameScreen.ID.PLAYSCREEN) {
					((PlayScreen) screen).removeMenu();
				}
			}
		});

		help.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				RiddleGame.flurryLogEvent("Help_enter");
				screen.displayHelp();
				RiddleGame.getDoodle().hideFeatureView();
			}

		});

		fb.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// When connected this logs out; otherwise a user never logged in gets the FBgift
				// offer, and one logged before logs straight in. The feature view is hidden in
				// every branch.
				if (RiddleGame.android_app.isConnected()) {
					RiddleGame.flurryLogEvent("FB_Logout");
					RiddleGame.android_app.logout("setting");
				} else {
					if(!RiddleState.isLogged()){
						addActor(new FBgift("option"));
					}else{
						RiddleGame.login("option");
					}
				}
				RiddleGame.getDoodle().hideFeatureView();
			}
		});

		// The background is moved out of the layout group onto the stage first, so it draws
		// beneath the panel and isn't scaled by the pop-in.
		Actor bg = ccg.findActor("bg");
		bg.remove();
		addActor(bg);
		addActor(ccg);
		
		ccg.setOrigin(400, 240);
		ccg.setScale(0.1f);
		// On the play screen without ad-free, the origin sits at the top edge (y 480) and height
		// stops at 0.9, so the panel spans y 48 to 480 and leaves the bottom 48 px clear.
		if (screen.id == GameScreen.ID.PLAYSCREEN && !RiddleState.isAdFree) {
			ccg.setOrigin(400, 480);
			ccg.addAction(Actions.scaleTo(1, 0.9f, 0.5f, Interpolation.pow3Out));
		} else {
			ccg.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.pow3Out));
		}
		refresh();
	}

	/**
	 * Each call parses a fresh about panel from its layout and adds it over the settings; its
	 * close button removes it.
	 */
	protected void showAbout() {
		about = CocoStudioUIEditor.parseJsonFile("about");

		about.findActor("close").addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				removeAbout();
			}

		});
		addActor(about);
	}

	/**
	 * Returns true only when an about panel was open and has now been removed.
	 */
	public boolean removeAbout() {
		if (about != null) {
			about.remove();
			about = null;
			return true;
		}
		return false;

	}

	@Override
	public void refresh() {
		if(!RiddleState.isMusicOn){
			musicOff.setVisible(true);
		}
		
		if(!RiddleState.isSoundOn){
			soundOff.setVisible(true);
		}
		
		if (RiddleGame.android_app.isConnected()) {
			loged();
		} else {
			unloged();
		}

	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		super.touchDown(screenX, screenY, pointer, button);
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
	public boolean scrolled(float amountX, float amount) {
		super.scrolled(amountX, amount);

		return true;
	}

	/**
	 * Gives the Facebook button its connected look; does nothing while fb is null.
	 */
	public void loged() {
		try {
			if (fb != null)
				fb.setDrawable(new TextureRegionDrawable(Assets
						.findRegion("menu_buttn")));
		} catch (NullPointerException e) {

		}
	}

	public void unloged() {
		if (fb != null)
			fb.setDrawable(new TextureRegionDrawable(Assets
					.findRegion("menu_buttn2")));
	}
}
