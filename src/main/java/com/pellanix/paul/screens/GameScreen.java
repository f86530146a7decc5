/*
 * Serves as the base screen, keeping an ordered list of GameStages that act as layers. Each frame
 * it runs act on the visible stages in list order, then draws them, so later stages appear on top.
 * Touch and scroll input goes the other way, from the last stage down, and stops at the first
 * visible, touchable stage that handles it. Subclasses fill the list. The display helpers keep a
 * single instance of each popup by calling removeStage on the old one, which also hides the
 * feature view and refreshes, before appending a new one.
 */
package com.pellanix.paul.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.stages.GameStage;
import com.pellanix.paul.stages.HelpStage;
import com.pellanix.paul.stages.LevelDialog;
import com.pellanix.paul.stages.RateStage;
import com.pellanix.paul.stages.SettingStage;
import com.pellanix.paul.stages.ShopBackStage;
import com.pellanix.paul.stages.ShopGoldStage;
import com.pellanix.paul.stages.TeachStage;

import java.util.ArrayList;
import java.util.List;

public class GameScreen implements Screen, InputProcessor {
	
	public enum ID {
		LOADINGSCREEN, PLAYSCREEN, MAINSCREEN, LEVELSSCREEN, STORESCREEN,COLLECTSCREEN,HEADWARE,SPECIALSCREEN
	}
	public static Label label;
	public TeachStage teachStage;
	public ShopGoldStage shopGoldStage;
	public enum ShopType{gold,sand}
	public ID id;
	protected RiddleGame game;
	/**
	 * List order is the layer order: index 0 is drawn first, and the last entry is the first
	 * offered input.
	 */
	protected List<GameStage> stageList;
	protected SettingStage settingStage;
	public SettingStage getSettingStage(){
		return settingStage;
	}

	public GameScreen() {
		game = RiddleGame.getInstance();
		stageList = new ArrayList<GameStage>();
	}

	@Override
	public void render(float delta) {
		update(delta);
		draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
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

	public void draw() {
		// Clears to opaque white each frame before the stages draw.
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		for (int i = 0; i < stageList.size(); i++) {
			GameStage stage = stageList.get(i);
			if (stage.visible)
				stage.draw();
		}
		game.batch.begin();
		
		game.batch.end();
		
	}
	
	/**
	 * Hidden stages are skipped, so their actions pause until they become visible again.
	 */
	public void update(float delta) {
		for (int i = 0; i < stageList.size(); i++) {
			GameStage stage = stageList.get(i);
			if (stage.visible)
				stage.act(delta);
		}
	}

	public void refresh() {
		for (int i = 0; i < stageList.size(); i++) {
			GameStage stage = stageList.get(i);
			if (stage.visible)
				stage.refresh();
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (stageList != null) {
			// Walking backwards gives the topmost stage first chance; its true return stops lower
			// stages from seeing the touch.
			for (int i = stageList.size() - 1; i >= 0; i--) {
				GameStage stage = stageList.get(i);
				if (stage.visible && stage.touchable&&stage.touchDown(screenX, screenY, pointer, button)){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (stageList != null) {
			for (int i = stageList.size() - 1; i >= 0; i--) {
				GameStage stage = stageList.get(i);
				if (stage.visible && stage.touchable&&stage.touchUp(screenX, screenY, pointer, button))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (stageList != null) {
			for (int i = stageList.size() - 1; i >= 0; i--) {
				GameStage stage = stageList.get(i);
				if (stage.visible && stage.touchable&&stage.touchDragged(screenX, screenY, pointer))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amount) {
		if (stageList != null) {
			for (int i = stageList.size() - 1; i >= 0; i--) {
				GameStage stage = stageList.get(i);
				if (stage.visible && stage.touchable&&stage.scrolled(amountX, amount))
					return true;
			}
		}	
		return false;
	}

	private LevelDialog dialog;

	/**
	 * Any previous dialog is removed first. When a tutorial is active, the dialog goes one slot
	 * below the last stage, so that stage keeps drawing and taking input first; for example,
	 * [levels, ui, teach] becomes [levels, ui, dialog, teach]. init runs after insertion, and the
	 * comic list is optional.
	 */
	public void displayDialog(int level, LevelDialog.Type type, int star,
			ArrayList<Integer> manhua) {
		removeStage(dialog);
		dialog = new LevelDialog(this, level);
		if(teachStage==null){
			stageList.add(dialog);
		}else{
			stageList.add(stageList.size()-1,dialog);
		}
		
		dialog.init(type, star);
		if (manhua != null)
			dialog.setList(manhua);
	}
	
	public void displayShop(ShopType type,String source){
		if(type == ShopType.gold){
			removeStage(shopGoldStage);
			shopGoldStage = new ShopGoldStage(this,source);
			stageList.add(shopGoldStage);
		}else{
			removeStage(shopBackStage);
			shopBackStage = new ShopBackStage(this,source);
			stageList.add(shopBackStage);
		}
		
	}

	private ShopBackStage shopBackStage;
	/**
	 * Does nothing for null or a stage not in the list. Otherwise it hides the feature view,
	 * removes the stage and refreshes the visible stages that remain.
	 */
	public void removeStage(GameStage gs){
		if(gs!=null&&stageList.contains(gs)){
			RiddleGame.getDoodle().hideFeatureView();
			stageList.remove(gs);
			refresh();
		}
	}
	private HelpStage helpStage;
	public void displayHelp(){
		removeStage(helpStage);
		helpStage = new HelpStage(this);
		stageList.add(helpStage);
	}

	public void invitedSucces(String type,int friends) {}

	public TeachStage getTeach() {
		return teachStage;
	}
	
	@Override
	public boolean keyUp(int keycode) {
		if(keycode == Keys.BACK){
			// The feature view is hidden only while no full-screen view is showing. The false
			// return lets subclasses carry on with their own Back handling after calling super.
			if(!RiddleGame.getDoodle().isFullScreenShowing()){
				RiddleGame.getDoodle().hideFeatureView();
			}
		}
		return false;
	}

	/**
	 * Only the last stage is examined, visible or not, and the list must not be empty. The result
	 * is whatever removeAbout reports.
	 */
	public boolean aboutPatch() {
		GameStage gs = stageList.get(stageList.size()-1);
		if(gs!=null&&gs instanceof SettingStage){
			return ((SettingStage)gs).removeAbout();
		}
		return false;
	}

	public void updateGold() {
		// Every stage is updated, including hidden ones, so it shows the current gold when
		// revealed.
		for (int i = stageList.size() - 1; i >= 0; i--) {
			GameStage gs = stageList.get(i);
			gs.updateGold();
		}
	}

	private RateStage rateStage;
	public void displayRate(String where){
		removeStage(rateStage);
		rateStage = new RateStage(this,where);
		stageList.add(rateStage);
	}
	
	public GameStage getTopVisibleStage(){
		for (int i = stageList.size() - 1; i >= 0; i--) {
			if(stageList.get(i).visible)
				return stageList.get(i);
		}
		// Null means no stage is visible.
		return null;
	}
}
