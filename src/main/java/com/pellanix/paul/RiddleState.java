/*
 * Keeps the game's saved progress and settings in static form, backed by the libGDX Preferences
 * store named "Riddle_Preference". Nearly every value is written as a string through storePref,
 * which flushes at once, and read back by getBoolean, getInteger or getLong, which parse it.
 * load() must run first because it assigns pref, which the other accessors use. Music, sound and
 * ad-free flags are also cached in static fields that the switch methods keep in step with the
 * stored keys. Several writes trigger side effects through RiddleGame (sounds, logged events,
 * score posting, gold refresh) or queue achievement bars on a GameStage.
 */
package com.pellanix.paul;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.pellanix.paul.config.Collection;
import com.pellanix.paul.config.Helm;
import com.pellanix.paul.stages.GameStage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RiddleState {

	/**
	 * Labels the source of a gold change; addGold passes type.toString() as the "type" value of
	 * the event it logs, so renaming a constant changes the logged value.
	 */
	public static enum AddGoldType {
		buy, achieve, login, grass, tutorial, facebook, pass, back, hint, hat, unlock, keep, bag, sale
	}

	public static final int INII_SAND = 3;
	public static final int INII_GOLD = 10;
	/**
	 * 1073741823 is 2^30 - 1; setSand clamps any larger count down to this.
	 */
	public static final int MAX_SAND = 1073741823;
	public static final int TEACH_LEVELSCRENN_HLEM_IN = 100;

	public static final int LOGIN_GOLD = 30;
	public static final int LOGIN_SAND = 5;

	public static final int TEACH_GOLD = 30;
	public static final int TEACH_HELM = 99;

	public static final int LEVEL_PRICE = 100;
	public static final int MAX_PACK = 5;
	public static final int[] PACK_PRICE = { 0, 0, 0, 10, 20, 40, 40, 40 };
	public static final int FRIENDS_TO_INVITE = 3;
	public static final int INVITE_PRICE = 100;

	/**
	 * Upper bound for the stored FinalLevel; setFinalLevel clamps to it, but unlockLevel can still
	 * mark a higher LevelState key unlocked.
	 */
	public static final int MAX_LEVEL = 90;

	/**
	 * Seeded only into material 10102, once, by getMaterial(int).
	 */
	private static final int INIT_METARIL = 50;
	public static final int INIT_LEVEL = 1;
	public static final int INIT_PACK = 2;

	public final static String preferenceName = "Riddle_Preference";
	private static Preferences pref;
	/**
	 * Stored under "LevelState" + level; an absent key reads as LEVEL_LOCKED, so every level
	 * starts locked.
	 */
	public static final int LEVEL_LOCKED = 0;
	public static final int LEVEL_UNLOCKED = 1;

	public static final int LEVEL_PASSED = 2;

	public static final int LEVLE_GOLD = 1;

	/**
	 * Cached copies of the MusicOn and SoundOn keys, filled by load() and updated by musicSwitch
	 * and soundSwitch.
	 */
	public static boolean isMusicOn;
	public static boolean isSoundOn;

	private static final int FREE_SAVE = 3;

	/**
	 * Must run before any other accessor, since pref is assigned only here.
	 */
	public static void load() {
		pref = Gdx.app.getPreferences(preferenceName);
		// On a fresh install LevelState1 is absent, so it is stored as 1; FinalLevel also reads
		// its default of 1, so 1 > 1 is false and setFinalLevel, with its network calls, is
		// skipped.
		unlockLevel(RiddleState.INIT_LEVEL);

		isMusicOn = isMusicOn();
		isSoundOn = isSoundOn();
		isAdFree = getBoolean("AdFree",false);
	}

	/**
	 * True for both LEVEL_UNLOCKED and LEVEL_PASSED.
	 */
	public static boolean isUnlock(int level) {
		return getInteger(LevelState + level, LEVEL_LOCKED) != LEVEL_LOCKED;
	}

	public static boolean isPassed(int level) {
		return getInteger(LevelState + level, LEVEL_LOCKED) == LEVEL_PASSED;
	}

	/**
	 * Only a locked level is changed, so a passed level is never set back to unlocked. FinalLevel
	 * is then raised if needed: with FinalLevel 4, unlockLevel(7) calls setFinalLevel(7), while
	 * unlockLevel(3) leaves it alone.
	 */
	public static void unlockLevel(int level){
		if (getInteger(LevelState + level, LEVEL_LOCKED) == LEVEL_LOCKED)
			storePref(LevelState + level, LEVEL_UNLOCKED);

		print(level+" final level "+getFinalLevel());
		if(level>getFinalLevel())
			setFinalLevel(level);
	}
	private static void print(String string) {
	}
	/**
	 * Overwrites the state unconditionally and leaves FinalLevel unchanged; unlocking the next
	 * level is up to the caller.
	 */
	public static void levelPassed(int level) {

		storePref(LevelState + level, LEVEL_PASSED);

	}

	private static final String LevelState = "LevelState";

	public static int getFinalLevel() {
		return getInteger("FinalLevel", INIT_LEVEL);
	}

	/**
	 * The clamped value is stored before any network step, so it persists even if the method
	 * returns early. Example: 95 is stored as 90. When connected with permission, the score is
	 * posted only if it exceeds the score of the user returned by getUser("me"). Without
	 * permission, a request is made unless isPostAsked() is already true.
	 */
	public static void setFinalLevel(int value) {
		if(value>MAX_LEVEL)
			value = MAX_LEVEL;
		storePref("FinalLevel", value);
		if(RiddleGame.android_app.isConnected()){
			if(getPostSocrePermittion()){
				if(RiddleGame.android_app.getUser("me")==null)
					return;
				int numScore = RiddleGame.android_app.getUser("me").getScore();
				if(value>numScore){
					RiddleGame.android_app.postScore(value);
				}
			}else{
				if(!isPostAsked())
					RiddleGame.android_app.askForPublishActionsForScores(value);
			}
		}
	}

	public static int getStar(int levelID) {

		return getInteger("StarAtLevel"+levelID, 0);
	}

	public static void storeStar(int levelID, int starnum) {

		storePref("StarAtLevel"+levelID, starnum);
	}

	public static int getGold() {

		return getInteger("Gold", INII_GOLD);
	}

	/**
	 * Positive amounts play a sound when sounds are loaded and log a gain; zero or negative
	 * amounts log a cost, using the negated amount. The first cost ever also logs an extra event,
	 * then sets the FirstGoldCost flag so it is not logged again. Example: from the default of 10,
	 * addGold(30, login) stores 40 and refreshes the gold display.
	 */
	public static void addGold(int valueAdd, AddGoldType type) {
		print("add gold " + valueAdd);
		if (valueAdd > 0) {
			if (RiddleGame.isSoundLoaded) {
				RiddleGame.getAudios().playSound("se_gold");
			}
			RiddleGame.flurryLogEvent("Gold_get", "type", type.toString(), "num",
					"" + valueAdd);

		} else {
			RiddleGame.flurryLogEvent("Gold_cost", "type", type.toString(), "num",
					"" + (-valueAdd));
			if (!isFirstGoldCost()) {
				RiddleGame.flurryLogEvent("First_Coins_Consume", "day", "" + getContiDay(),
						"type", type.toString(), "level", "" + RiddleGame.level,
						"num", "" + (-valueAdd));
				setFirstGoldCost();
			}

		}
		storePref("Gold", valueAdd + getGold());
		RiddleGame.game.refreshGold();
	}

	private static void setFirstGoldCost() {
		storePref("FirstGoldCost", true);
	}

	private static boolean isFirstGoldCost() {
		return getBoolean("FirstGoldCost", false);
	}

	public static int getHint() {
		return getInteger("Hints", 0);
	}

	/**
	 * Adds valueAdd to the stored count; a negative value subtracts.
	 */
	public static void addHint(int valueAdd) {
		storePref("Hints", valueAdd + getInteger("Hints", 0));
	}

	public static int getPackCount() {

		return getInteger("PackCount", INIT_PACK);
	}

	/**
	 * The count starts at INIT_PACK (2), so at most three calls succeed before MAX_PACK (5) stops
	 * further increments.
	 */
	public static void addPack() {
		if (getPackCount() < MAX_PACK)
			storePref("PackCount", getPackCount() + 1);

	}

	public static int getMaterial(int materialId) {

		// The first read of material 10102 seeds it to 50 and sets a flag, so later reads return
		// whatever has been stored since; every other id defaults to 0.
		if((materialId == 10102)&&!getBoolean("Material10102Initialed", false)){

			storePref("Material" + materialId, INIT_METARIL);
			storePref("Material10102Initialed", true);

		}


		return getInteger("Material" + materialId, 0);
	}

	public static boolean getCollection(int colectoinId) {
		return getBoolean("Collection" + colectoinId, false);
	}

	public static boolean getHeadware(int hlemId) {
		return getBoolean("Helm" + hlemId, false);
	}

	/**
	 * Covers only the ids in the collection config, each mapped to whether it is owned; stored ids
	 * missing from the config do not appear.
	 */
	public static HashMap<Integer, Boolean> getCollection() {
		HashMap<Integer, Boolean> result = new HashMap<Integer, Boolean>();
		ArrayList<Collection> cList = RiddleGame.getInstance().getCollectConfig()
				.getCollectionList();
		for (Collection c : cList) {
			if (getCollection(c.getId()))
				result.put(c.getId(), true);
			else {
				result.put(c.getId(), false);
			}
		}

		return result;

	}

	public static HashMap<Integer, Boolean> getHeadware() {
		HashMap<Integer, Boolean> result = new HashMap<Integer, Boolean>();
		ArrayList<Helm> hList = RiddleGame.getInstance().getCollectConfig()
				.getHelmList();
		for (Helm c : hList) {
			if (getHeadware(c.getId()))
				result.put(c.getId(), true);
			else {
				result.put(c.getId(), false);
			}
		}
		return result;
	}

	/**
	 * Acts only the first time an item is gained. Bars 3006 (only if not yet achieved) and 3008
	 * are queued to show after a one-second delay. Bar 3007 shows at once when collections 20300
	 * and 20400 and helm 11400 are all owned. Bar 3009 shows when every configured collection is
	 * owned.
	 */
	public static void addCollection(final int colectoinId, final GameStage stage) {
		if (!getBoolean("Collection" + colectoinId, false)) {
			storePref("Collection" + colectoinId, true);

			if (!getAcv(3006))
				stage.addAction(Actions.delay(1, Actions.run(new Runnable() {

					@Override
					public void run() {
						stage.showAcvBar(3006);
					}

				})));
			stage.addAction(Actions.delay(1, Actions.run(new Runnable() {

				@Override
				public void run() {
					stage.showAcvBar(3008, colectoinId);
				}

			})));

			if (getCollection(20300) && getCollection(20400)
					&& getHeadware(11400) && !getAcv(3007))
				stage.showAcvBar(3007);
			// Scans the map built from the config after the new item is stored, so the item just
			// added counts as owned.
			boolean allCollect = true;
			for (Map.Entry<Integer, Boolean> e : getCollection().entrySet()) {
				if (!e.getValue()) {
					allCollect = false;
					break;
				}
			}
			if (allCollect)
				stage.showAcvBar(3009);
		}
	}

	/**
	 * Acts only on the first acquisition, logging the day count, helm id and type before showing
	 * bar 3010 at once. Bar 3011 is queued after a one-second delay once every configured helm is
	 * owned.
	 */
	public static void addHelm(final int helmId, final GameStage stage, String type) {
		if (!getBoolean("Helm" + helmId, false)) {
			storePref("Helm" + helmId, true);
			RiddleGame.flurryLogEvent("Get_hat", "day", "" + getContiDay(), "hatID",
					"" + helmId, "type", type);
			stage.showAcvBar(3010, helmId);

			if (getCollection(20300) && getCollection(20400)
					&& getHeadware(11400) && !getAcv(3007)) {
				stage.showAcvBar(3007);
			}
			boolean allCollect = true;
			for (Map.Entry<Integer, Boolean> e : getHeadware().entrySet()) {
				if (!e.getValue()) {
					allCollect = false;
					break;
				}
			}
			if (allCollect)
				stage.addAction(Actions.delay(1, Actions.run(new Runnable() {
					@Override
					public void run() {
						stage.showAcvBar(3011);
					}
				})));
		}
	}

	public static void addMaterial(int materialId) {
		// Reads through getMaterial(int), so on a fresh install material 10102 is seeded to 50
		// first and this stores 51.
		addMaterial(materialId, getMaterial(materialId) + 1);
	}

	/**
	 * Replaces the stored count rather than adding to it.
	 */
	public static void addMaterial(int materialId, int count) {

		storePref("Material" + materialId, count);

	}

	/**
	 * Gathers counts for every material the config refers to: each collection's material list,
	 * plus each helm's material id and book id. Keys are read directly rather than through
	 * getMaterial(int), so 10102 reports 0 until that method has seeded it. A repeated id only
	 * appears once in the map.
	 */
	public static HashMap<Integer, Integer> getMaterial() {
		HashMap<Integer, Integer> matrialList = new HashMap<Integer, Integer>();
		ArrayList<Collection> cList = RiddleGame.getInstance().getCollectConfig()
				.getCollectionList();
		for (Collection c : cList) {
			ArrayList<Integer> mList = c.getMaterialIdList();
			for (Integer i : mList) {
				matrialList.put(i, getInteger("Material" + i, 0));
			}

		}

		ArrayList<Helm> hList = RiddleGame.getInstance().getCollectConfig()
				.getHelmList();
		for (Helm h : hList) {
			int id = h.getMaterialId();
			matrialList.put(id, getInteger("Material" + id, 0));
			int bid = h.getBookId();
			matrialList.put(bid, getInteger("Material" + bid, 0));
		}

		return matrialList;

	}

	/**
	 * The plain "Helm" key is separate from the per-id "Helm" + id ownership keys; it reads -1
	 * when no helm id has been set.
	 */
	public static int getHlem() {
		return getInteger("Helm", -1);
	}

	public static void setHlem(int hlemId) {

		storePref("Helm", hlemId);

	}

	public static void addRetreatUsed() {

		int count = getRetreatUsed();
		// The count is read before the increment, so the first-use event fires only on the call
		// that takes it from 0 to 1.
		if (count == 0)
			RiddleGame.flurryLogEvent("Buy_back_first", "level","" + RiddleGame.level);

		storePref("RetreatUsed", count + 1);
	}

	public static int getRetreatUsed() {
		return getInteger("RetreatUsed", 0);
	}

	public static void addAcv(int acvID) {

		storePref("Acv" + acvID, true);

	}

	static public boolean getAcv(int acvID) {

		return getBoolean("Acv" + acvID, false);

	}

	/**
	 * Uses the store's native long type instead of a string. setPlayTime does not flush, so the
	 * value reaches disk only when a later storePref flushes.
	 */
	public static long getPlayTime() {
		return pref.getLong("Playtime", 0);
	}

	public static void setPlayTime(long totalTime) {
		pref.putLong("Playtime", totalTime);

	}

	public static void addGoldFromGrass(int level) {
		storePref("GrassGold" + level, getGoldFromGrass(level) + 1);

	}

	public static int getGoldFromGrass(int level) {

		return getInteger("GrassGold" + level, 0);

	}

	public static int getSand() {
		return getInteger("Sand", INII_SAND);
	}

	public static void setSand(int sandnum) {
		if (sandnum > MAX_SAND)
			sandnum = MAX_SAND;
		storePref("Sand", sandnum);
	}

	public static boolean isMusicOn() {
		return getBoolean("MusicOn", true);
	}

	public static boolean isSoundOn() {
		return getBoolean("SoundOn", true);
	}

	public static void musicSwitch(boolean on) {
		isMusicOn = on;
		storePref("MusicOn", on);
	}

	public static void soundSwitch(boolean on) {
		isSoundOn = on;
		storePref("SoundOn", on);
	}

	public static boolean isInvited(int levelid) {
		return getBoolean("InviteLevel" + levelid, false);
	}

	/**
	 * The invitenum string is logged as the event's "type" value.
	 */
	public static void setInvited(int levelid, String invitenum) {
		storePref("InviteLevel" + levelid, true);
		RiddleGame.flurryLogEvent("Level_unlock", "level", "" + levelid, "day", ""
				+ getContiDay(), "type", invitenum);

	}

	public static boolean isLogged() {

		return getBoolean("FacebookLogined", false);
	}

	public static void Logged() {

		storePref("FacebookLogined", true);

	}

	public static Long getCPTime(int level) {
		Long time;
		// The first call for a level stamps the current time and returns it; later calls return
		// that same stored stamp.
		if (getLong("CPTime" + level, 0l) == 0) {
			time = System.currentTimeMillis();
			storePref("CPTime" + level, time);
		} else
			time = getLong("CPTime" + level, System.currentTimeMillis());

		return time;

	}


	public static boolean isTeachPlayed(int id) {
		return (getBoolean("Teach" + id, false));
	}

	/**
	 * The completion event is logged only while FinalLevel is below 6.
	 */
	public static void teachPlayed(int id) {
		storePref("Teach" + id, true);
		if (RiddleState.getFinalLevel() < 6)
			RiddleGame.flurryLogEvent("Tutorial_Complete", "level", "" + id);

	}

	// all values are kept as strings in the preferences
	static boolean getBoolean(String key, boolean defaultValue) {
		// The default is turned into a string so that an absent key parses the same way a stored
		// one would; parseBoolean gives false for anything but "true", ignoring case.
		String temp = pref.getString(key, "" + defaultValue);
		print("get pref " + key + " " + temp);
		return Boolean.parseBoolean(temp);
	}

	static int getInteger(String key, int defaultValue) {
		// parseInt throws NumberFormatException if the key holds a non-integer string, so each key
		// must be read with the same type it was stored under.
		String temp = pref.getString(key, defaultValue + "");
		print("get pref " + key + " " + temp);
		return Integer.parseInt(temp);
	}

	private static Long getLong(String key, Long defaultValue) {
		String temp = pref.getString(key, defaultValue + "");
		print("get pref " + key + " " + temp);
		return Long.parseLong(temp);
	}

	/**
	 * Each store flushes at once, so every change reaches disk immediately.
	 */
	private static void storePref(String key, int value) {
		print("store pref " + key + " " + value);
		pref.putString(key, value + "");
		pref.flush();
	}

	private static void storePref(String key, long value) {
		print("store pref " + key + " " + value);
		pref.putString(key, value + "");
		pref.flush();

	}

	private static void storePref(String key, boolean value) {
		print("store pref " + key + " " + value);
		pref.putString(key, value + "");
		pref.flush();

	}

	public static boolean isGrassFristSteped() {
		return (getBoolean("GrassFristSteped", false));
	}

	public static void GrassFristSteped() {
		storePref("GrassFristSteped", true);

	}

	public static boolean isManhuaPlayed(int id) {
		return getBoolean("Manhua" + id, false);
	}

	public static void manhuaPlayed(int id) {

		storePref("Manhua" + id, true);

	}

	public static void gameRated() {

		storePref("GameRated", true);

	}

	public static boolean isGameRated() {
		return getBoolean("GameRated", false);
	}

	public static long getFirstPlayTime() {
		return getLong("FirstPlayTime", 0l);
	}

	public static void setFirstPlayTime() {
		// Records the time only once; a stored nonzero value is never replaced.
		if (getFirstPlayTime() == 0) {
			storePref("FirstPlayTime", System.currentTimeMillis());

		}

	}

	public static int getDailyBonceCount() {
		return getInteger("AwardCount", 0);
	}

	/**
	 * Increments the claim count and records the calendar year and day of year in the default time
	 * zone; isTodayAwardGot compares against these.
	 */
	public static void setDailyBonceGot() {
		storePref("AwardCount", getDailyBonceCount() + 1);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		storePref("lastAwardYear", year);

		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		storePref("lastAwardDay", day);
	}

	/**
	 * True when the stored date is today or later. Example: stored year Y, day 40; today Y day 40
	 * gives true, Y day 41 gives false, and Y+1 day 1 gives false. On a fresh install both read 0,
	 * so the result is false.
	 */
	public static boolean isTodayAwardGot() {
		int day = getInteger("lastAwardDay", 0);
		int year = getInteger("lastAwardYear", 0);

		return year > Calendar.getInstance().get(Calendar.YEAR)
				|| (year == Calendar.getInstance().get(Calendar.YEAR)
						&& day >= Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

	}

	/**
	 * Advances ContiDay at most once per calendar day, and only when today is later than the
	 * stored date. The count is never reset when days are skipped, so it counts the distinct days
	 * logged in rather than consecutive days.
	 */
	public static void todayLoged() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		int yearPref = getInteger("lastLogYear", 0);
		int dayPref = getInteger("lastLogDay", 0);
		if (year > yearPref || (year == yearPref && day > dayPref)) {
			storePref("lastLogYear", year);
			storePref("lastLogDay", day);
			setContiDay(getContiDay() + 1);
		}
	}

	public static int getContiDay() {
		return getInteger("ContiDay", 0);
	}

	public static void setContiDay(int day) {
		storePref("ContiDay", day);
	}

	public static boolean isFirstHintUsed() {
		return getBoolean("FirstHint", false);
	}

	public static void setFirstHintUsed() {
		storePref("FirstHint", true);
	}

	public static boolean isFirstOpenMain() {
		return getBoolean("FirstOpenMain", false);
	}

	public static void setFirstOpenMain() {
		storePref("FirstOpenMain", true);
	}

	public static boolean isFirstPressPlay() {
		return getBoolean("FirstPressPlay", false);
	}

	public static void setFirstPressPlay() {
		storePref("FirstPressPlay", true);
	}

	public static void setLevelEntered(int level) {
		storePref("LevelFirstEnter" + level, true);
		RiddleGame.flurryLogEvent("Level_enter_first", "day", "" + getContiDay(), "level",
				"" + level);
	}

	public static boolean isLevelEntered(int level) {
		return getBoolean("LevelFirstEnter" + level, false);
	}

	public static void setLevelPassed(int level) {
		storePref("LevelFirstPass" + level, true);
		RiddleGame.flurryLogEvent("Level_pass_first", "day", "" + getContiDay(), "level",
				"" + level);
	}

	public static boolean isLevelPassed(int level) {
		return getBoolean("LevelFirstPass" + level, false);
	}

	/**
	 * Each reward day has its own flag key, for example "LoginDay3Got".
	 */
	public static boolean isLoginGot(int day) {
		return getBoolean("LoginDay" + day + "Got", false);
	}

	public static void setLoginGot(int day) {
		storePref("LoginDay" + day + "Got", true);
	}

	public static int getOutTrapCount() {
		return getInteger("OutTrapCount", 0);
	}

	public static void addOutTrapCount() {
		storePref("OutTrapCount", getOutTrapCount() + 1);
	}

	/**
	 * Starts at FREE_SAVE (3); each freeSaveUsed call stores one less.
	 */
	public static int getFreeSave() {
		return getInteger("FreeSave", FREE_SAVE);
	}

	public static void freeSaveUsed() {
		storePref("FreeSave", getFreeSave() - 1);
	}

	public static boolean isPublishPermited() {
		return getBoolean("Publish", false);
	}

	public static void publishPermited() {
		storePref("Publish", true);
	}

	/**
	 * Filled from the "AdFree" key in load(); adFree() stores the key and then updates this cache.
	 */
	public static boolean isAdFree = false;

	public static boolean isAdFree() {
		return isAdFree;
	}

	public static void adFree() {
		storePref("AdFree", true);
		isAdFree = true;
	}

	public static long getFailedCount(int level) {
		return getLong("FailedCount" + level, 0l);
	}

	public static void setFailedCount(int level, long value) {
		storePref("FailedCount" + level, value);
	}

	public static long getGameFirstOpenTime() {
		return getLong("GameFirstOpenTime", 0l);
	}

	public static void setGameFirstOpenTime() {
		if (getGameFirstOpenTime() == 0l)
			storePref("GameFirstOpenTime", System.currentTimeMillis());

	}

	/**
	 * The key includes the current ContiDay, so once todayLoged advances the count, a new key is
	 * read and the result goes back to false.
	 */
	public static boolean isTodayAwardClosed() {
		return getBoolean("AwardClosed" + getContiDay(), false);
	}

	public static void todayAwardClosed() {
		storePref("AwardClosed" + getContiDay(), true);

	}

	/**
	 * The flag is read by setFinalLevel to decide between posting a score and asking for
	 * permission.
	 */
	public static void setPostSocrePermittion(boolean permission) {
		storePref("FBPostSocre", permission);
	}

	public static boolean getPostSocrePermittion() {

		return getBoolean("FBPostSocre", false);
	}

	/**
	 * Checked by setFinalLevel; while false, each connected call without permission asks again.
	 */
	public static boolean isPostAsked(){
		return getBoolean("FBPostSocreAsked", false);
	}
	
	public static void setPostAsked(){
		storePref("FBPostSocreAsked",true);
	}
	
	public static boolean hasSpendMoney(){
		return getBoolean("FirstSpendMoney", false);
	}
	
	public static void firsSpendMoney(){
		storePref("FirstSpendMoney",true);
	}
}
