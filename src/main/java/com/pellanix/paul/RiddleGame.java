/*
 * Runs the libGDX game lifecycle as one shared instance. create loads assets, saved state and JSON
 * configs, makes this object the input processor and opens the loading screen. Screen changes go
 * through gotoScreen, which pushes the screen being left onto a history stack; back pops that
 * stack and exits the app when it is empty. Input events go to the current screen, Facebook
 * callbacks update level screens both in history and on display, and analytics events are sent
 * through the connector cast to FlurryInterface.
 */
package com.pellanix.paul;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.gamecenter.DoodlePublic;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.lanbetor.libfacebook.ConnectCallback;
import com.lanbetor.libfacebook.ConnectWithFacebook;
import com.lanbetor.libfacebook.FacebookUser;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.assets.Audios;
import com.pellanix.paul.config.AcvConfig;
import com.pellanix.paul.config.CollectConfig;
import com.pellanix.paul.config.Json2Config;
import com.pellanix.paul.config.LevelConfig;
import com.pellanix.paul.screens.CollectScreen;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.LevelsScreen;
import com.pellanix.paul.screens.LoadingScreen;
import com.pellanix.paul.screens.MainScreen;
import com.pellanix.paul.screens.PlayScreen;
import com.pellanix.paul.screens.SpecialScreen;
import com.pellanix.paul.stages.InviteStage;
import com.pellanix.paul.stages.LevelsStage;
import com.pellanix.paul.stages.MainStage;
import com.pellanix.paul.stages.ShopGoldStage;
import com.pellanix.paul.tools.LaserPool;
import com.pellanix.paul.tools.MapLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;

public class RiddleGame extends Game implements InputProcessor, ConnectCallback {
	
	private FailureCheck failedSever;
	/**
	 * Starts at 1 and is overwritten in create with RiddleState.getFinalLevel() once saved state
	 * has been loaded.
	 */
	public static int level = 1;
	public static int temp = 0;
	public GameScreen currentScreen;
	private GameScreen lastScreen;
	/**
	 * Holds the screens to return to. Only gotoScreen pushes onto it, while back and pop remove
	 * entries.
	 */
	private Stack<GameScreen> history;
	public SpriteBatch batch;
	private LevelConfig levelConfig;
	private CollectConfig colloctConfig;
	private AcvConfig acvConfig;
	/**
	 * Set in create. getInstance builds a new instance from android_app if create has not yet run.
	 */
	public static RiddleGame game;
	public static boolean isSmallScreen;
	public static boolean is9100;
	public Audios audios;
	public static boolean isSoundLoaded = false;
	public static ConnectWithFacebook android_app;
	public LaserPool laserPool1;
	public LaserPool laserPool2;
	public static final String URL = "game-server.example";
	protected boolean isScreenShotAvailable;
	public int refreshCount;
	public static final boolean isFramesDisplay = false;
	public static boolean forTest = false;
	public static int failedCount;

	/**
	 * The connector must also implement DoodlePublic, or these casts throw ClassCastException. The
	 * screen-size flags are read once here and kept in static fields.
	 */
	public RiddleGame(ConnectWithFacebook fbConnect) {
		isSoundLoaded = false;
		android_app = fbConnect;
		isSmallScreen = ((DoodlePublic)android_app).isSmallScreen();
		is9100 = ((DoodlePublic)android_app).is9100();
	}
		
	@Override
	public void create () {
		game = this;
		// Clears the test flags on the loaders and stages before this method loads any asset or
		// config.
		testSwitch(false);
		Assets.load(this);
		audios = new Audios();
		RiddleState.load();
		Gdx.input.setInputProcessor(this);
		// Catching the back key sends it through keyUp to the current screen, so the system does
		// not close the app on its own.
		Gdx.input.setCatchBackKey(true);
		history = new Stack<GameScreen>();
		batch = new SpriteBatch();
		// currentScreen is still null here, so nothing is pushed onto history for this first
		// switch.
		gotoScreen(GameScreen.ID.LOADINGSCREEN);
		levelConfig = Json2Config.getLevelConfigFromJson(false);
		colloctConfig = Json2Config.getCollectConfigFromJson(false);
		acvConfig = Json2Config.getAcvConfig(false);
		refreshFriendAndScore();
		level = RiddleState.getFinalLevel();
		GameScreen.label = null;
		failedSever = new FailureCheck();
	}

	/**
	 * Acts only when the connector reports a connection. Pending actions are cleared first so
	 * stale ones do not run. The profile, friends and score requests are then queued in that
	 * order, and runNextAction starts the queue.
	 */
	public void refreshFriendAndScore() {
		if(android_app.isConnected()){
			android_app.clearActions();
			android_app.checkIncomingNotification();
			android_app.addActions(Arrays.asList(
					new Runnable(){
						@Override
						public void run() {
							android_app.getMeInformation();
						}
					},
					new Runnable(){
						@Override
						public void run() {
							android_app.getFriendsInformation();
						}
					},
					new Runnable(){
						@Override
						public void run() {
							android_app.getScore();
						}
					}));
			android_app.runNextAction();
		}
	}
	
	public static Audios getAudios() {
		return getInstance().audios;
	}
	
	/**
	 * pause rather than stop, so a later playMusic call continues the track.
	 */
	public void stopMusic()
	{
		if(music.isPlaying())
		{
			music.pause();
		}
	}
	
	public void playMusic()
	{
		// Plays only if the saved music setting is on, so playMusic can be called freely without
		// checking the option.
		if(RiddleState.isMusicOn()){
			music.play();
		}
	}
	public boolean isMusicPlaying()
	{
		return music.isPlaying();
	}
	private void testSwitch(boolean b) {
		forTest = b;
		MapLoader.forTest = b; 
		Json2Config.forTest  = b;
		MainStage.forTest = b;
		LevelsStage.forTest = b;
	}
	public static RiddleGame getInstance() {
		if(game == null){
			game = new RiddleGame(android_app);
		}
		return game;
	}
	
	/**
	 * These getters parse the config again if create has not filled the field yet, so callers
	 * never get null before startup finishes.
	 */
	public CollectConfig getCollectConfig(){
		if(colloctConfig == null){
			colloctConfig = Json2Config.getCollectConfigFromJson(false);
		}
		return colloctConfig;
	}

	public LevelConfig getLevelConfig(){
		if(levelConfig == null){
			levelConfig = Json2Config.getLevelConfigFromJson(false);
		}
		return levelConfig;
	}
	public AcvConfig getAcvConfig(){
		if(acvConfig == null){
			acvConfig = Json2Config.getAcvConfig(false);
		}
		return acvConfig;
	}
	public Music music;
	@Override
	public void dispose () {
		batch.dispose();
		Assets.dispose();
		super.dispose();
	}
	
	@Override
	public void render () {
		// super.render draws the active screen, and audio state is then refreshed once per frame.
		super.render();
		audios.refresh();
	}
	
	@Override
	public void resize(int width, int height) {
		
	}
	
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	public void gotoScreen(GameScreen.ID id) {
		// A loading screen is never recorded as lastScreen. For example, going from Main to Levels
		// pushes Main, but leaving the first loading screen for Main pushes nothing.
		if(currentScreen != null && currentScreen.id != GameScreen.ID.LOADINGSCREEN){
			lastScreen = currentScreen;
		}
		
		switch(id) {
		case LOADINGSCREEN:
			currentScreen = new LoadingScreen();
			break;

		case MAINSCREEN:
			
			// Each visit to the main screen replaces the shared static label with a new, empty red
			// one at (0, 80) before MainScreen is built.
			GameScreen.label = new Label("",Assets.getStyle("e28.fnt"));
			GameScreen.label.setColor(Color.RED);
			GameScreen.label.setPosition(0, 80);
			currentScreen = new MainScreen();
			break;
		case LEVELSSCREEN:
			currentScreen = new LevelsScreen();
			break;			
		case PLAYSCREEN:
			// Background music is paused whenever play starts.
			stopMusic();		
			currentScreen = new PlayScreen();
			break;
		case COLLECTSCREEN:
			currentScreen = new CollectScreen();
			break;
		case SPECIALSCREEN:
			currentScreen = new SpecialScreen();
			break;
		}
		
		setScreen(currentScreen);
		// The push happens after setScreen, so the history top is the screen just left.
		if(lastScreen != null)  history.push(lastScreen);
	}

	public GameScreen getLastScreen() {
		// Peeks without removing. Returns null before create builds the stack or when nothing is
		// stored.
		return history != null && !history.empty() ? history.peek() : null;
	}
	
	public void back() {
	
		// An empty history means there is no earlier screen, so back leaves the app.
		if(history.isEmpty()) Gdx.app.exit();
		else {
			currentScreen = history.pop();
			setScreen(currentScreen);
			// The popped screen is an existing instance that is shown again, so it is refreshed. A
			// levels screen also gets comeBack.
			currentScreen.refresh();
			if(currentScreen.id == GameScreen.ID.LEVELSSCREEN) {
				((LevelsScreen)currentScreen).comeBack();
			}
		}
	}
	
	/**
	 * Drops the top history entry without changing the screen, so a later back skips that screen.
	 */
	public void pop() {
		if(history != null && !history.isEmpty())
			history.pop();
	}
	
	@Override
	public boolean keyDown(int keycode) {
		// Every input handler returns false, so events are always reported as unhandled after they
		// are forwarded.
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if(currentScreen != null) 
			currentScreen.keyUp(keycode);
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if(currentScreen != null)
			currentScreen.touchDown(screenX, screenY, pointer, button);
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(currentScreen != null)
			currentScreen.touchUp(screenX, screenY, pointer, button);
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if(currentScreen != null)
			currentScreen.touchDragged(screenX, screenY, pointer);
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		if(currentScreen != null)
			currentScreen.mouseMoved(screenX, screenY);
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amount) {
		if(currentScreen != null)
			currentScreen.scrolled(amountX, amount);
		return false;
	}

	@Override
	public void setMeInformation(FacebookUser me, long startTime) {
		logNetLoadDelay(startTime);
	}

	private void logNetLoadDelay(long startTime) {
		// Whole seconds, rounded down. For example, 3.7 s logs "3", exactly 10 s logs "10", and 12
		// s logs ">10s".
		long time = (System.currentTimeMillis()-startTime)/1000;
		String tmp;
		if(time > 10){
			tmp = ">10s";
		}else{
			tmp = time + "";
		}
		flurryLogEvent("Net_load","time",tmp);
	}

	@Override
	public void setMefailed(long startTime) {
		logNetLoadDelay(startTime);
	}

	@Override
	public void postOver(long startTime) {
		// Same bucketing as logNetLoadDelay, logged under the upload event.
		long time = (System.currentTimeMillis()-startTime)/1000;
		String tmp;
		if(time > 10){
			tmp = ">10s";
		}else{
			tmp = time + "";
		}
		flurryLogEvent("Net_upload","time",tmp);
	}

	@Override
	public void setFriendsInformation() {
	}

	@Override
	public void setScores() {
		// Every LevelsScreen, whether in history or on display, rebuilds its friends view so
		// returning to it shows the new scores.
		for(GameScreen gs : history){
			if(gs instanceof LevelsScreen){
				((LevelsScreen)gs).levelStage.initFriendsPole();
			}
		}
		if(currentScreen instanceof LevelsScreen){
			((LevelsScreen)currentScreen).levelStage.initFriendsPole();
		}
	}

	@Override
	public void setUserInformation(FacebookUser user) {
		for(GameScreen gs : history){
			if(gs instanceof LevelsScreen){
				((LevelsScreen)gs).levelStage.refreshFBUser(user);
			}
		}
		if(currentScreen instanceof LevelsScreen){
			((LevelsScreen)currentScreen).levelStage.refreshFBUser(user);
		}
	}

	@Override
	public void loggedOut(String type) {
		if(currentScreen != null && currentScreen.getSettingStage() != null)
			currentScreen.getSettingStage().unloged();
		flurryLogEvent("FB_Logout_OK");
	}

	@Override
	public void loggedIn(String type) {
		// The gold and sand reward is granted only on the first login ever, because
		// RiddleState.Logged records that it has been given.
		if(!RiddleState.isLogged()){
			RiddleState.Logged();
			RiddleState.addGold(RiddleState.LOGIN_GOLD,RiddleState.AddGoldType.facebook);
			// MAX_SAND is 2^30 − 1. Sand only grows while below it, so the +5 stays far inside
			// int range.
			if(RiddleState.getSand() < RiddleState.MAX_SAND){
				RiddleState.setSand(RiddleState.getSand()+RiddleState.LOGIN_SAND);
			}
		}
		if(currentScreen != null && currentScreen.getSettingStage() != null)
			currentScreen.getSettingStage().loged();
		flurryLogEvent("FB_Connect_OK","type",type);
		// Once logged in, the profile, friends and scores are queued for fetching.
		refreshFriendAndScore();
	}
	@Override
	public void publishedSuccess(String type) {
	}

	@Override
	public void invitedSuccess(String type, int friends) {
		// The count always grows by friends, even when it is zero, but an event is logged only
		// when at least one friend was invited.
		InviteStage.invitCount += friends;
		if(friends > 0){
			flurryLogEvent("FB_Invite_Num","num",""+friends);
		}
	}

	/**
	 * Queues the login before the profile, friends and score requests so they run after it.
	 * runNextAction starts the queue.
	 */
	public static void login(final String type) {
		flurryLogEvent("FB_Connect","type",type);
		android_app.clearActions();
		android_app.addActions(Arrays.asList(
				new Runnable(){
					@Override
					public void run() {
						android_app.login(type);
					}
				},
				new Runnable(){
					@Override
					public void run() {
						android_app.getMeInformation();
					}
				},
				new Runnable(){
					@Override
					public void run() {
						android_app.getFriendsInformation();
					}
				},
				new Runnable(){
					@Override
					public void run() {
						android_app.getScore();
					}
				}));
		android_app.runNextAction();
	}

	public static void flurryLogEvent(String item) {
		// Events are dropped silently when the connector or the item name is null.
		getInstance();
		if(android_app != null && item != null){
			((FlurryInterface)android_app).logEvent(item);
		}
	}

	public static void flurryLogEvent(String item, String key1, String value1) {
		// These overloads pack key and value pairs into a map. If a key is repeated, the later
		// value replaces the earlier one.
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put(key1, value1);
		flurryLogEvent(item,hm);
	}
	public static void flurryLogEvent(String item, String key1, String value1, String key2, String value2) {
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put(key1, value1);
		hm.put(key2, value2);
		flurryLogEvent(item,hm);
	}
	public static void flurryLogEvent(String item, String key1, String value1, String key2, String value2, String key3, String value3) {
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put(key1, value1);
		hm.put(key2, value2);
		hm.put(key3, value3);
		flurryLogEvent(item,hm);
	}
	public static void flurryLogEvent(String item, String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4) {
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put(key1, value1);
		hm.put(key2, value2);
		hm.put(key3, value3);
		hm.put(key4, value4);
		flurryLogEvent(item,hm);
	}
	public static void flurryLogEvent(String item, HashMap<String, String> hm) {
		getInstance();
		if(android_app != null && item != null && hm != null){
			((FlurryInterface)android_app).logEvent(item, hm);
		}
	}
	
	
	public void refreshGold() {
		// Gold is redrawn on every screen in history as well as the current one, so any screen
		// shown by back is already up to date.
		for(GameScreen gs : history){
			if(gs != null){
				gs.updateGold();
			}
		}
		if(currentScreen != null){
			currentScreen.updateGold();
		}
	}
	
	public void failed(int level) {
		// failedSever is created at the end of create, so calls made before then do nothing.
		if(failedSever != null){
			failedSever.failedAtlevel(level);
		}
	}	
	
	public static DoodlePublic getDoodle() {
		return (DoodlePublic)android_app;
	}
	
	public void updateFailed(int level) {
		if(failedSever != null){
			failedSever.getFailedAtLevel(level);
		}
	}
	
	public static final String FCollectId = "collectID";
	public static final String FItemId = "itemID";
	public static final String FHatId = "hatID";
	public static final String FGolds = "golds";
	public static final String FType = "type";
	public static final String FTime = "time";
	public static final String FNum = "num";
	public static final String FDollar = "dollars";
	public static final String FDay = "day";
	public static final String FLevel = "level";
	/**
	 * id indexes both goldAmount and goldPrice. Every id above 0 also turns off ads. The
	 * first-purchase event is sent only once, because hasSpendMoney is checked before
	 * firsSpendMoney marks the purchase.
	 */
	public void buySuccess(int id) {
		RiddleState.addGold(ShopGoldStage.goldAmount[id], RiddleState.AddGoldType.buy);
		if(id > 0){
			RiddleState.adFree();
		}
		if(currentScreen != null && currentScreen.shopGoldStage != null){
			currentScreen.shopGoldStage.buySuccess(id);
		}
		flurryLogEvent("Buy_gold","day",RiddleState.getContiDay()+"","level",RiddleState.getFinalLevel()+"","dollars",ShopGoldStage.goldPrice[id]+"");
		if(!RiddleState.hasSpendMoney()){
			flurryLogEvent("First_Coins_Purchased","day",RiddleState.getContiDay()+"","level",RiddleState.getFinalLevel()+"","dollars",ShopGoldStage.goldPrice[id]+"");
			RiddleState.firsSpendMoney();
		}
	}
}
