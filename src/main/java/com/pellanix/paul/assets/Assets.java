/*
 * Holds process-wide static asset state for the game. load() resets the caches and queues fonts,
 * atlases and audio on a libGDX AssetManager. get() must run once the manager has finished
 * loading: it pulls the fonts and atlases out and indexes every region of the play, other and
 * levels atlases by name in regionMap. Lookups such as findRegion, findPatch and getStyle, and the
 * lazy caches for music, sounds, animations and profile textures, then read that shared state.
 * Animations take their frames from regionMap, so they depend on get() having run, and dispose()
 * frees cached resources and clears the references.
 */
package com.pellanix.paul.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.rallario.animation.FAnimation;
import com.rallario.animation.XflIO;
import com.rallario.animation.xfl.Xfl;
import com.pellanix.paul.RiddleGame;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class Assets {

	public static final String gameName = "Laser Quest";
	public static final String INVITE_INTRO = "Try the riddle game : " + gameName;
	public static final String SHARE_TEXT = "I just came across some problem at this point, can anybody show me the next step?";
	public final static String help1 = "I just passed Lv %s the solution was far beyond imagination, I suggest you to try it.";
	public final static String help2 = "I’m having a tough time getting through Lv %s, anybody have any tips for me? ";

	/**
	 * These file names double as keys in fnts, so getStyle takes the bare name, e.g. "e28.fnt",
	 * not the "fnt/" path.
	 */
	private static String[] fntNames = new String[] { "e22.fnt", "e28.fnt", "xiebian.fnt", "jiabian.fnt" };
	public static TextureAtlas manhuaAtlas;
	public static TextureAtlas playAtl;
	private static TextureAtlas otherAtl;
	private static TextureAtlas levelsAtl;
	/**
	 * Filled by get(); when a name exists in several atlases the last one put wins, so levels
	 * overrides other, which overrides play.
	 */
	public static Map<String, TextureRegion> regionMap = null;
	/**
	 * Set by the no-argument loadXfl() as a guard so the preset animations are built only once.
	 */
	public static boolean isLoadding  ;


	public static AssetManager manager;
	public static RiddleGame game;
	public static boolean isFlashLoad = false;
	public static HashMap<String, FAnimation> flashLoaded = null;
	public static HashMap<String, Music> musicLoaded;
	private static HashMap<String, Sound> soundLoaded;
	
	private static HashMap<String,BitmapFont> fnts = null;
	 private static HashMap<String, Texture> fbUsers;
	 private static HashMap<String, Texture> fbNames;
	
	public static final String googlePlayLink = "https://play.google.com/store";
	public static final String iconLink =  "https://fbcdn-photos-c-a.akamaihd.net/hphotos-ak-xpa1/t39.2081-0/p128x128/10574696_1513697775548231_804280872_n.png";

	/**
	 * Only queues assets; nothing can be fetched until the manager finishes loading them and get()
	 * is called.
	 */
	public static void load(RiddleGame dgame) {
		manhuaAtlas = null;
		playAtl = null;
		otherAtl = null;
		levelsAtl = null;
		regionMap = null;
		
		isFlashLoad = false;
		flashLoaded = null;
		fnts = null;

		manager = new AssetManager();
		game = dgame;

		regionMap = new HashMap<String, TextureRegion>();
		flashLoaded = new HashMap<String, FAnimation>();
		musicLoaded = new HashMap<String, Music>();
		soundLoaded = new HashMap<String, Sound>();
		fbUsers = new HashMap<String, Texture>();
		fbNames = new HashMap<String, Texture>();

		loadTexure();

		for (String fn : fntNames)
			manager.load("fnt/" + fn, BitmapFont.class);

		// names starting with "se_" are short sound effects, the rest are streamed music
		for (String name : preLoadMusic) {
			if( name.startsWith("se_") )
			manager.load("music/" + name + ".ogg", Sound.class);
			else 
			manager.load("music/" + name + ".ogg", Music.class);
		}
		
		isFlashLoad = false;
		isLoadding = false;
	}
	
	/**
	 * Returns the cached texture for id, or builds one from the local file of that name; when the
	 * file is absent it returns null and caches nothing, so the next call checks the file again.
	 */
	public static Texture getFbUserTexture(String id) {
		Texture t = null;
		if(fbUsers.containsKey(id))t =  fbUsers.get(id);
		else {
			FileHandle f = Gdx.files.local(id);
			 if( f != null && f.exists() ) {
				 t = new Texture(f);
				 fbUsers.put(id, t);
			 }
		}
		return t;
	}

	/**
	 * Whatever the platform object returns is cached, null included, so a failed lookup is not
	 * retried; dispose() skips null entries for that reason.
	 */
	public static Texture getFbNameTexture(String id) {
		Texture t = null;
		if(fbNames.containsKey(id))t =  fbNames.get(id);
		else {
			t = RiddleGame.getDoodle().getFaceBookName(id);
			fbNames.put(id, t);
		}
		return t;
	}
	/**
	 * isSmallScreen picks the "4" variants of three atlases; get() must make the same choice or it
	 * would ask the manager for paths that were never queued.
	 */
	private static void loadTexure() {
		if( RiddleGame.isSmallScreen ) {
			manager.load("pic/other4.atlas", TextureAtlas.class);
			manager.load("pic/play4.atlas", TextureAtlas.class);
			manager.load("pic/levels4.atlas", TextureAtlas.class);
		}else {
			manager.load("pic/other.atlas", TextureAtlas.class);
			manager.load("pic/play.atlas", TextureAtlas.class);
			manager.load("pic/levels.atlas", TextureAtlas.class);
		}
		manager.load("pic/manhua.atlas", TextureAtlas.class);
	}

	public static void get() {
		
		fnts = new HashMap<String, BitmapFont>();
		BitmapFont tmp;
		for (String fn : fntNames) {
			tmp = manager.get("fnt/" + fn, BitmapFont.class);
			// Linear filtering for both minify and magnify keeps glyphs smooth when fonts are
			// scaled.
			tmp.getRegion().getTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);
			fnts.put(fn, tmp);
		}
		if( RiddleGame.isSmallScreen ) {
			otherAtl = manager.get("pic/other4.atlas", TextureAtlas.class);
			playAtl = manager.get("pic/play4.atlas", TextureAtlas.class);
			levelsAtl = manager.get("pic/levels4.atlas", TextureAtlas.class);
		}else {
			otherAtl = manager.get("pic/other.atlas", TextureAtlas.class);
			playAtl = manager.get("pic/play.atlas", TextureAtlas.class);
			levelsAtl = manager.get("pic/levels.atlas", TextureAtlas.class);
		}
		
		manhuaAtlas = manager.get("pic/manhua.atlas", TextureAtlas.class);

		// Play regions are indexed first, so any name also found in other or levels ends up
		// pointing at the later atlas's region.
		for (AtlasRegion ar : playAtl.getRegions())
			regionMap.put(ar.name, ar);

		for (AtlasRegion ar : otherAtl.getRegions())
			regionMap.put(ar.name, ar);
		
		for (AtlasRegion ar : levelsAtl.getRegions())
			regionMap.put(ar.name, ar);
		
	}

	/**
	 * Fonts are unloaded explicitly and the cached audio and profile textures disposed before the
	 * manager itself is disposed.
	 */
	public synchronized static void dispose() {
		for (String fn : fntNames)
			if (manager.isLoaded("fnt/" + fn))
				manager.unload("fnt/" + fn);

		for( Entry<String, Music> e : musicLoaded.entrySet()){
			e.getValue().dispose();
		}
		for( Entry<String, Sound> e : soundLoaded.entrySet()){
			e.getValue().dispose();
		}
		
		for( Entry<String, Texture> e : fbUsers.entrySet() ) {
			e.getValue().dispose();
		}
		for( Entry<String, Texture> e : fbNames.entrySet() ) {
			if (e.getValue() != null) e.getValue().dispose();
		}
		manager.dispose();
		
		fbUsers = null;
		fbNames = null;
		manhuaAtlas = null;
		playAtl = null;
		otherAtl = null;
		levelsAtl = null;
		regionMap = null;
		
		isFlashLoad = false;
		flashLoaded = null;
		fnts = null;
	}

	public static String[] flashFile = new String[] { "banshou", "breakice", "die", "equip1", "equip2", "equip3",	"equip4",
			"frozen", "getwater", "hammer", "idle1", "idle2", "idle3", "ivy",	"idlewet", "smallburn",
			"torch",  "walk", "walkwet", "water", "wettoice" ,"smoke" ,"yaotou"};
	
	/**
	 * Animations prebuilt by the no-argument loadXfl(); any other name is built on demand by
	 * loadXfl(name, loop).
	 */
	public static String[] paulXfls = new String[] { "idle1", "idle2",
			"idle3", "idlewet", "frozen", "wettoice", "die",  "breakice",
			"walk", "walkwet" ,"yaotou" };

	/**
	 * Builds one FAnimation per paulXfls name from "xfl/<name>.dat" with mode 0; after the first
	 * call the isLoadding guard makes later calls return at once.
	 */
	public static void loadXfl() {
		
		if(isLoadding)return;
		
		isLoadding = true;
		HashMap<String, Xfl> xfls = new HashMap<String, Xfl>();
		for (String name : paulXfls) {
			Xfl xfl = XflIO.loadSerXfl("xfl/" + name + ".dat");
			xfls.put(name, xfl);
			flashLoaded.put(name, new FAnimation(xfl, regionMap, 0));
		}

		isFlashLoad = true;
	}

	/**
	 * The play mode is set on the shared cached instance on every call, so callers asking for the
	 * same name share one object and the latest loop value applies.
	 */
	public static FAnimation loadXfl(String name, int loop) {
		FAnimation anim = flashLoaded.get(name);
		if (anim == null) {
			Xfl xfl = XflIO.loadSerXfl("xfl/" + name + ".dat");
			anim = new FAnimation(xfl, regionMap,0 );

			flashLoaded.put(name, anim);
		}
		anim.setPlayMode(loop);
		return anim;
	}

	/**
	 * Each name maps to "music/<name>.ogg"; the "se_" prefix decides whether load() queues it as
	 * Sound or Music, so loadSound and loadMusic must be given names of the matching kind.
	 */
	public static String[] preLoadMusic = new String[] { "m1", "m2",

	"se_button", "se_light", "se_pour", "se_destroy", "se_froze",

	"se_craze", "failure", "se_choose",

	"se_grow", "se_broken",

	"se_bag", "se_burn", "se_star", "se_bomb",

	"success", "se_click", "se_twist", "se_hammer", "se_gold",

	"se_walk", "se_drop", "se_collect",

	"se_choose1", "se_choose2",

	"se_achieve",

	"se_back", "se_forbidden", "se_trip_click", "se_pickup" };

	/**
	 * isLoop is applied only on the first request for a name; later calls return the cached Music
	 * with its original looping setting.
	 */
	public static Music loadMusic(String name,boolean isLoop) {
		Music music = musicLoaded.get(name);
		if (music == null) {
			System.out.println("get music  "+name);
			
			
			music = manager.get("music/" + name + ".ogg", Music.class);
			music.setLooping(isLoop);
			musicLoaded.put(name, music);
		}
		return music;
	}

	public static Sound loadSound(String name) {
		Sound sound = soundLoaded.get(name);
		if (sound == null) {
			sound = manager.get("music/" + name + ".ogg", Sound.class);
			soundLoaded.put(name, sound);
		}
		return sound;
	}

	/**
	 * Falls back to manhuaAtlas because its regions are not copied into regionMap; a null name
	 * returns null without any lookup.
	 */
	public static AtlasRegion findRegion(String imageName) {
		if (imageName == null) return null;
		
		AtlasRegion ar = (AtlasRegion) regionMap.get(imageName);
		if (ar == null)  ar = manhuaAtlas.findRegion(imageName);
		return ar;
	}
	/**
	 * Searches play, then levels, then other; a later atlas is tried only when the earlier one
	 * yields null.
	 */
	public static NinePatch findPatch( String imageName ) {
		NinePatch patch = playAtl.createPatch(imageName);
		if( patch == null) patch = levelsAtl.createPatch(imageName);
		if( patch == null) patch = otherAtl.createPatch(imageName);
		return patch;
	}

	/**
	 * Builds a new white LabelStyle on each call from the font cached by get().
	 */
	public static LabelStyle getStyle( String fntName )
	{
		BitmapFont f = fnts.get( fntName);
		return new LabelStyle(f, Color.WHITE);
	}
	public void disposePlay() {
		if( playAtl != null )playAtl.dispose();
	}
}
