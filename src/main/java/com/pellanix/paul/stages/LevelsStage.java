/*
 * Shows the scrollable 90-level map. The constructor turns a CocoStudio layout into background
 * pictures, decorative animations and one Wood button per level, then adds a marker for the player
 * and, after a one-second delay, markers for Facebook friends at the level matching their score.
 * Raw touches go both to a GestureDetector, whose pan, fling and pinch callbacks move and zoom the
 * camera, and to the actors, whose level listeners open comics, invite prompts or level dialogs.
 * Each frame, act applies fling and bounds through update and may start snow, and draw hides
 * off-screen level buttons and backgrounds. After a level, refresh updates the buttons and walks
 * the player's marker to the new furthest level, while the static jump flag carries the pending
 * dialog through the rating, daily and limited-offer callbacks.
 */
package com.pellanix.paul.stages;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.lanbetor.libfacebook.FacebookUser;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.actors.Anim;
import com.pellanix.paul.actors.Snow;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.groups.AllPassGroup;
import com.pellanix.paul.groups.FingerTap;
import com.pellanix.paul.groups.ManhuaGroup;
import com.pellanix.paul.groups.Wood;
import com.pellanix.paul.screens.LevelsScreen;
import com.pellanix.paul.ui.CocoStudioUIEditor;
import com.pellanix.paul.ui.KImage;

import java.util.HashMap;

/**
 * Acts as its own gesture listener: the raw touch overrides forward events to a GestureDetector
 * built on this stage, which calls back into pan, fling and pinch below.
 */
public class LevelsStage extends GameStage implements GestureDetector.GestureListener {
	/**
	 * Size of the area, in stage units, that draw treats as on screen before scaling it by camera
	 * zoom; it is separate from the w and h bounds used for clamping in update.
	 */
	private static float viewW = 900f, viewH = 600f;
	/**
	 * Seconds that must build up in snowTime before another snow effect may start.
	 */
	private static final float SNOW_TIME = 10f;
	/**
	 * Gate levels: showDialog shows an invite prompt instead of the intro until a day has passed
	 * since their first click or they are marked invited.
	 */
	private static final int CheckPoint1 = 32, CheckPoint2 = 62;
	/**
	 * Starts two seconds short of SNOW_TIME, so the first snow can appear about two seconds after
	 * the stage starts acting.
	 */
	private float snowTime = 8f;
	/**
	 * True while a pan or pinch is under way; set by pan and pinch, cleared in touchUp, and read
	 * by LevelListener.
	 */
	private boolean isScrolling;
	/**
	 * Static and shared: when true, the marker's arrival opens the reached level's dialog, either
	 * directly or through a later rateOver, dailyOver or limitedOver call; showDialog clears it.
	 */
	public static boolean jump;
	/**
	 * Reference to this stage for the inner and anonymous classes, which pass it to ManhuaGroup or
	 * toggle its touchable flag.
	 */
	private LevelsStage levelStage;
	/**
	 * Only indices 1 to 3 are filled, holding the three background pictures taken out of the
	 * layout.
	 */
	private Actor[] maps;
	public static boolean forTest;
	private Rectangle tempRec;
	/**
	 * Maps a level number to the comic index handed to ManhuaGroup.
	 */
	private HashMap<Integer, Integer> mPoints;
	private FingerTap finger;

	private Group mapGroup;
	
	public LevelsStage(final LevelsScreen screen) {
		super();
		this.screen = screen;
		levelStage = this;
		tempRec = new Rectangle();
		// Levels that open a comic before their dialog; the loop pairs each with its position plus
		// two, so 5 maps to 2, 11 to 3 and 88 to 9.
		int[] mp = { 5, 11, 25, 41, 51, 66, 78, 88 };
		mPoints = new HashMap<Integer, Integer>();
		int i;
		for (i = 0; i < mp.length; i++) {
			mPoints.put(mp[i], i + 2);
		}
		mapGroup = (Group) CocoStudioUIEditor.parseJsonFile("Dweep_map_1").findActor(
				"Panel_14");

		maps = new Actor[5];
		// Backgrounds are lifted out of mapGroup and added to the stage directly, so they draw
		// first and draw can cull them by their own bounds.
		for (i = 1; i < 4; i++) {
			Actor mapPic = mapGroup.findActor("map" + i);
			mapPic.remove();
			addActor(mapPic);
			maps[i] = mapPic;
		}

		// Order of addActor sets draw order: backgrounds, then decorative animations, then
		// mapGroup with the level buttons, then the markers added later.
		addSmallAnim();
		addActor(mapGroup);

		// Swaps each of the 90 placeholder images for a Wood button at the same spot, set to its
		// saved unlocked, passed and star state, with a click listener bound to its level number.
		for (i = 1; i <= 90; i++) {
			KImage image = (KImage) mapGroup.findActor("G_Level_" + i);
			Wood temp = new Wood(i);
			if (RiddleState.isUnlock(i)) {
				temp.unlocked();
			}
			if (RiddleState.isPassed(i)) {
				int star = RiddleState.getStar(i);
				temp.passed(star);
			}
			image.remove();
			temp.setPosition(image.getX(), image.getY());
			temp.addListener(new LevelListener(i));
			mapGroup.addActor(temp);
		}
		// gd is only set here, after super(); the touch overrides skip it while it is null.
		gd = new GestureDetector(this);
		// Friends' markers keyed by Facebook profile id, so a refresh can replace a friend's old
		// marker.
		poleList = new HashMap<String, Pole>();
		// The player's marker starts at the furthest unlocked level; with lastLevel equal to it,
		// refresh only animates the marker after the final level changes.
		pole = new Pole(RiddleState.getFinalLevel());
		pole.lastLevel = RiddleState.getFinalLevel();

		addActor(pole);
		initFriendsPole();
		// Opens the map scrolled to the furthest unlocked level; update later clamps this to the
		// map bounds.
		camera.position.y = mapGroup.findActor("Level"
				+ RiddleState.getFinalLevel()).getY();
		// On the first visit a tapping-finger hint points at level 1; it is untouchable so it does
		// not catch the tap, and the extra listener removes it when level 1 is clicked.
		if (!RiddleState.isLevelEntered(1)) {
			finger = new FingerTap();
			finger.setTouchable(Touchable.disabled);
			Actor levelActor = mapGroup.findActor("Level1");
			finger.setPosition(levelActor.getX()+20, levelActor.getY());
			addActor(finger);
			getLevelPoint(1).addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					finger.remove();
				}
			});
		}
	}
	
	/**
	 * Runs as a one-second delayed stage action; refreshPic keeps the old image if the texture is
	 * still missing.
	 */
	public void refreshMe(){
		addAction(Actions.delay(1f, Actions.run(new Runnable() {
			public void run() {
				pole.refreshPic();
			}
		})));

	}

	/**
	 * After a one-second delay, removes any old marker under the profile id, then places a new one
	 * at the level equal to the user's score, unless the user is the player, who only gets a
	 * picture refresh. A score below 1 leaves no marker, and a NullPointerException in the id
	 * check is printed and skipped.
	 */
	public void refreshFBUser(final FacebookUser user) {
		addAction(Actions.delay(1f, Actions.run(new Runnable() {
			public void run() {
              
				if (poleList.containsKey(user.getProfile().getId())) {
					poleList.get(user.getProfile().getId()).remove();
					poleList.remove(user.getProfile().getId());
				}
				int score = user.getScore();
				if (score >= 1) {
					try {
						if (!user.getProfile().getId()
								.equals(RiddleGame.android_app.getUser("me").getId())) {
							Pole p = new Pole(user, score);
							poleList.put(user.getProfile().getId(), p);
							addActor(p);
						}else{
							refreshMe();
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
		})));
	}

	/**
	 * Same replacement as refreshFBUser for every user from getUserList(false), skipping the
	 * player, followed by one refreshMe; nothing happens while not connected.
	 */
	public void initFriendsPole() {
		addAction(Actions.delay(1f, Actions.run(new Runnable() {
			public void run() {
				if (RiddleGame.android_app.isConnected()) {
					for (FacebookUser user : RiddleGame.android_app.getUserList(false)) {
						if (poleList.containsKey(user.getProfile().getId())) {
							poleList.get(user.getProfile().getId()).remove();
							poleList.remove(user.getProfile().getId());
						}
						int score = user.getScore();
						if (score >= 1) {
							try {
								if (!user.getProfile().getId()
										.equals(RiddleGame.android_app.getUser("me")
												.getId())) {
									Pole p = new Pole(user, score);
									poleList.put(user.getProfile().getId(), p);
									addActor(p);
								}
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
						}
					}
					refreshMe();
				}
			}
		})));
	}

	@Override
	public boolean keyUp(int keyCode) {
		return super.keyUp(keyCode);
	}

	@Override
	public void act(float delta) {
		// The timer only resets when a snow is shown, and a new one needs the previous snow
		// hidden, so snows never overlap and are at least ten seconds apart.
		snowTime += Gdx.graphics.getDeltaTime();
		if (snowTime > SNOW_TIME && !RiddleGame.isSmallScreen
				&& Snow.getTypeFromY(camera.position.y) != Snow.SnowType.none) {
			// The Snow actor is made once, hidden; later cycles reuse it by showing it at the
			// current camera height.
			if (snow == null) {
				snow = new Snow();
				addActor(snow);
				snow.setVisible(false);
			}
			if (!snow.isVisible()) {
				snow.show(camera.position.y);
				snow.setVisible(true);
				snowTime = 0;
			}
		}
		// Fling movement and bounds are applied before actors act, so actors see this frame's
		// camera.
		update();
		super.act(delta);
	}

	@Override
	public void draw() {
		// Starts 30 units left of and below the view corner, with the zoomed view's width and
		// height. At camera (400, 800) and zoom 1 it spans x -80 to 820 and y 470 to 1070.
		tempRec.set(camera.position.x - viewW * .5f * camera.zoom - 30f,
				camera.position.y - viewH * .5f * camera.zoom - 30f, viewW
						* camera.zoom, viewH * camera.zoom);
		Array<Actor> actors = mapGroup.getChildren();
		Vector2 vtemp = new Vector2();
		int i;
		// A mapGroup child stays visible only while its bottom-left corner lies inside that
		// rectangle; markers and animations added straight to the stage are not touched.
		for (i = 0; i < actors.size; i++) {
			Actor actor = actors.get(i);
			vtemp.set(actor.getX(), actor.getY());
			if (tempRec.contains(vtemp)) {
				actor.setVisible(true);
			} else {
				actor.setVisible(false);
			}
		}

		// A background stays visible while its band, from x 0 with its own width and height,
		// overlaps the rectangle.
		for (i = 1; i < 4; i++) {
			Rectangle r = new Rectangle(0f, maps[i].getY(), maps[i].getWidth(),
					maps[i].getHeight());
			if (r.overlaps(tempRec)) {
				maps[i].setVisible(true);
			} else {
				maps[i].setVisible(false);
			}
		}
		super.draw();
	}

	/**
	 * Finds a level button by its "Level" name; refresh casts the same lookup to Wood.
	 */
	public Actor getLevelPoint(int i) {
		return mapGroup.findActor("Level" + i);
	}

	@Override
	public void refresh() {
		// The daily bonus opens only once level 1 has been entered, no bonus has been counted,
		// today's award is neither taken nor closed, and no log stage is showing.
		if (RiddleState.isLevelEntered(1)
				&& RiddleState.getDailyBonceCount() < 1
				&& !RiddleState.isTodayAwardGot()
				&& !RiddleState.isTodayAwardClosed()) {
			LevelsScreen ls = (LevelsScreen) screen;
			if (ls.logStage == null) {
				ls.displayDaily();
			}
		}
		// level is the level just played and flevel the furthest unlocked one; their buttons are
		// updated for the new unlock, pass and stars.
		int level = RiddleGame.level;
		int flevel = RiddleState.getFinalLevel();
		Wood last = (Wood) mapGroup.findActor("Level" + level);
		Wood next = (Wood) mapGroup.findActor("Level" + flevel);
		if (RiddleState.isUnlock(flevel)) {
			next.unlocked();
		}
		if (RiddleState.isPassed(level)) {
			last.unlocked();
			last.passed(RiddleState.getStar(level));
		}
		last.bulingbuling(RiddleState.getStar(level));
		// The marker moves only when the furthest level changed. For flevel 1, 31 or 61 (flevel %
		// 30 == 1) the move waits two seconds and rereads the final level when it runs; otherwise
		// it starts now.
		if (pole.lastLevel != flevel) {
			camera.position.y = next.getY();
			if (flevel % 30 == 1) {
				addAction(Actions.delay(2f, Actions.run(new Runnable() {

					@Override
					public void run() {
						pole.moveToLevel(RiddleState.getFinalLevel());
					}
				})));
			} else {
				pole.moveToLevel(flevel);
			}
		}
	}

	public void comeBack() {
		// One second short of SNOW_TIME, so snow can appear about a second after returning to the
		// map.
		snowTime = SNOW_TIME - 1;
		// The limited offer shows only on first arrival at level 9 (pole not yet there), with sand
		// below Integer.MAX_VALUE / 2, within 24 h (86400000 ms) of first play, as long as its
		// countdown.
		if (pole.lastLevel != 9
				&& RiddleState.getFinalLevel() == 9
				&& RiddleState.getSand() < Integer.MAX_VALUE / 2
				&& System.currentTimeMillis() - RiddleState.getFirstPlayTime() < 24 * 3600000) {
			((LevelsScreen) screen).displayLimited();
		}
	}

	/**
	 * Opens a level's intro dialog and clears jump. At gate levels 32 and 62 not yet invited,
	 * within 86400000 ms of the first click the invite screen shows instead; after that the level
	 * is marked invited with "3" and the intro opens. A first click 10 hours ago gives a diff of
	 * 36000000, so the invite shows.
	 */
	public void showDialog(int num) {
		if ((num == LevelsStage.CheckPoint1 || num == LevelsStage.CheckPoint2)
				&& !RiddleState.isInvited(num)) {
			Long firstClickTime = RiddleState.getCPTime(num);
			Long diff = System.currentTimeMillis() - firstClickTime;
			if (diff < 86400000) {
				((LevelsScreen) screen).displayInvite(num);
				return;
			} else {
				RiddleState.setInvited(num, "3");
			}
		}
		jump = false;
		screen.displayDialog(num, LevelDialog.Type.INTRO, 0, null);
	}

	class LevelListener extends ClickListener {
		int num;

		public LevelListener(int num) {
			super();
			this.num = num;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			// Levels beyond the furthest unlocked one are ignored, as are clicks while isScrolling
			// is set.
			if (num > RiddleState.getFinalLevel() || isScrolling) {
				return;
			}
			// An unplayed comic level shows its comic first and marks it played at once;
			// manhuaOver is the matching callback that opens the dialog.
			if (mPoints.containsKey(num) && !RiddleState.isManhuaPlayed(num)) {
				RiddleState.manhuaPlayed(num);
				ManhuaGroup mg = new ManhuaGroup(num, mPoints.get(num),
						levelStage);
				((LevelsScreen) screen).showManhua(mg);
			} else {
				showDialog(num);
			}
		}
	}

	/**
	 * Fling velocity in stage units per second, decayed in update.
	 */
	float velX, velY;
	boolean flinging = false;
	/**
	 * Zoom and camera position captured at touch down; pinch scales from these, not from the
	 * previous pinch call.
	 */
	float initialScale = 1;
	/**
	 * A lower zoom shows less of the map, so 0.5 is the closest view.
	 */
	float minZoom = 0.5f;
	float maxZoom = 1f;
	/**
	 * Width and height used for camera bounds in update; mapH is the map's height.
	 */
	float w = 800;
	float h = 480;
	float mapH = 1788f;
	Vector3 initialCameraPosition = new Vector3();
	private GestureDetector gd;
	private HashMap<String, Pole> poleList;
	private Pole pole;

	/**
	 * Each raw touch override feeds the GestureDetector first, then the stage's own actor
	 * handling.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {

		if (gd != null) {
			gd.touchDown(screenX, screenY, pointer, button);
		}
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (gd != null) {
			gd.touchUp(screenX, screenY, pointer, button);
		}
		// super.touchUp fires any actor click while isScrolling is still true, so a drag released
		// over a level does not open it.
		super.touchUp(screenX, screenY, pointer, button);
		isScrolling = false;
		// Always reports the event as unhandled.
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (gd != null) {
			gd.touchDragged(screenX, screenY, pointer);
		}
		return super.touchDragged(screenX, screenY, pointer);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		// A new touch stops any fling and records the zoom and position that a following pinch
		// scales from.
		flinging = false;
		initialScale = camera.zoom;
		initialCameraPosition = new Vector3(camera.position);
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		flinging = true;
		// Scaled by zoom and 0.3: at zoom 1 a 1000 px/s fling gives 300, which update shrinks by
		// 5% per frame.
		velX = camera.zoom * velocityX * 0.3f;
		velY = camera.zoom * velocityY * 0.3f;
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// Moves the camera against the finger in x and with it in y, since screen y points down;
		// the drag is scaled by zoom / 2.4, so 24 pixels at zoom 1 moves the camera 10 units.
		camera.position.add(-deltaX * camera.zoom / 2 / 1.2f, deltaY
				* camera.zoom / 2 / 1.2f, 0);
		if (!isScrolling) {
			isScrolling = true;
		}
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

	@Override
	public boolean zoom(float originalDistance, float currentDistance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialFirstPointer,
			Vector2 initialSecondPointer, Vector2 firstPointer,
			Vector2 secondPointer) {
		// Pointer positions are converted to stage coordinates using the camera as it is at this
		// call.
		isScrolling = true;
		Vector2 v1 = new Vector2(initialFirstPointer);
		this.screenToStageCoordinates(v1);
		Vector2 v2 = new Vector2(initialSecondPointer);
		this.screenToStageCoordinates(v2);
		Vector2 v11 = new Vector2(firstPointer);
		this.screenToStageCoordinates(v11);
		Vector2 v22 = new Vector2(secondPointer);
		this.screenToStageCoordinates(v22);
		float dis1 = v1.dst(v2);
		float dis2 = v11.dst(v22);
		// Start distance over current distance: spreading the fingers lowers the target zoom for a
		// closer view, pinching raises it, and the target is clamped to 0.5 to 1.
		float ratio = abs(dis1 / dis2);
		float temp = initialScale * ratio;
		if (temp > maxZoom) {
			temp = maxZoom;
		}
		if (temp < minZoom) {
			temp = minZoom;
		}
		// Zoom moves halfway to the target per call: from 1, with distances 200 then 400, the
		// target is 0.5 and zoom becomes 0.75.
		camera.zoom += (temp - camera.zoom) / 2;
		// The camera shifts toward the starting pointers' midpoint by its offset times the zoom
		// change: with that midpoint 100 right and 50 above, a drop from 1 to 0.75 moves the
		// camera 25 right and 12.5 up.
		Vector2 v = new Vector2((v1.x + v2.x) / 2, (v1.y + v2.y) / 2);
		Vector2 cp = new Vector2(initialCameraPosition.x, initialCameraPosition.y);
		Vector2 tempv = v.sub(cp);
		camera.position.x = initialCameraPosition.x
				+ tempv.x * (initialScale - camera.zoom);
		camera.position.y = initialCameraPosition.y + tempv.y
				* (initialScale - camera.zoom);

		return false;
	}

	/**
	 * A field initializer, so it is set before the constructor body reads camera.position.
	 */
	private OrthographicCamera camera = (OrthographicCamera) getCamera();

	public void update() {
		// Each frame the fling speed shrinks to 95% and moves the camera by one frame of it;
		// speeds below 0.01 become 0.
		if (flinging) {
			velX *= .95f;
			velY *= .95f;
			camera.position
					.add(-velX * Gdx.graphics.getDeltaTime(), velY * Gdx.graphics.getDeltaTime(), 0);
			if (abs(velX) < 0.01f)
				velX = 0;
			if (abs(velY) < 0.01f)
				velY = 0;
		}
		// Bounds keep the view inside a w by mapH area: at zoom 1 x is held at 400 and y between
		// 240 and 1548; at zoom 0.5 x ranges 200 to 600 and y 120 to 1668.
		float minx = w / 2 * camera.zoom;
		float maxx = w - minx;
		float miny = h / 2 * camera.zoom;
		float maxy = mapH - miny;
		float yy = camera.position.y;
		float xx = camera.position.x;
		
		xx = min(xx, maxx);
		if (xx != maxy) {
			xx = max(xx, minx);
		}
			
		// y is capped at maxy, then raised to at least miny, and z is reset to 0; at zoom 0.5, y
		// 1700 becomes 1668.
		yy = min(yy, maxy);
		if (yy != maxy) {
			yy = max(yy, miny);
		}
			
		camera.position.set(xx, yy, 0);
	}

	/**
	 * Marks the comic played and, for a comic level, opens that level's intro dialog.
	 */
	public void manhuaOver(int level) {
		RiddleState.manhuaPlayed(level);
		if (mPoints.containsKey(level)) {
			showDialog(level);
		}
	}

	private Snow snow;

	/**
	 * Decorative actors at fixed map coordinates, added straight to the stage so draw does not
	 * cull them. Paired-image groups fade the top image in and out over the base on a five-second
	 * loop: 1 s fade, 1.5 s wait, each way.
	 */
	private void addSmallAnim() {
		// 烟
		Anim wind = new Anim(0.1f, "LJF", 6);
		wind.setPosition(436, 560);
		addActor(wind);
		// 树
		Image tree = new Image(Assets.findRegion("JLW"));
		tree.setPosition(614, 1580);
		// Tints the tree through four colours, one second each, then holds two seconds: a
		// six-second loop.
		tree.addAction(Actions.forever(Actions.sequence(Actions.color(
				Color.GREEN, 1f), Actions.color(Color.ORANGE, 1f),
				Actions.color(Color.WHITE, 1f),
				Actions.color(Color.MAGENTA, 1f), Actions.delay(2f))));
		addActor(tree);
		Group zhangpeng1 = new Group();
		zhangpeng1.setPosition(260, 1640);
		Image z01 = new Image(Assets.findRegion("DZP1"));
		Image z02 = new Image(Assets.findRegion("DZP2"));
		zhangpeng1.addActor(z01);
		zhangpeng1.addActor(z02);
		// This tent fades out first while the other fades in first, so the two alternate.
		z02.addAction(Actions.forever(Actions.sequence(
				Actions.fadeOut(1f, Interpolation.pow3Out), Actions.delay(1.5f),
				Actions.fadeIn(1f, Interpolation.pow3In), Actions.delay(1.5f))));
		Group zhangpeng2 = new Group();
		zhangpeng2.setPosition(118, 1646);
		Image z11 = new Image(Assets.findRegion("XZP1"));
		Image z12 = new Image(Assets.findRegion("XZP2"));
		zhangpeng2.addActor(z11);
		zhangpeng2.addActor(z12);
		z12.addAction(Actions.forever(Actions.sequence(
				Actions.fadeIn(1f, Interpolation.pow3Out), Actions.delay(1.5f),
				Actions.fadeOut(1f, Interpolation.pow3In), Actions.delay(1.5f))));
		addActor(zhangpeng1);
		addActor(zhangpeng2);
		
		Group iceMountain = new Group();
		iceMountain.setPosition(327, 1045);
		Image m1 = new Image(Assets.findRegion("BJBL1"));
		Image m2 = new Image(Assets.findRegion("BJBL2"));
		iceMountain.addActor(m1);
		iceMountain.addActor(m2);
		m2.addAction(Actions.forever(Actions.sequence(
				Actions.fadeIn(1f, Interpolation.pow3Out), Actions.delay(1.5f),
				Actions.fadeOut(1f, Interpolation.pow3In), Actions.delay(1.5f))));
		addActor(iceMountain);
		
		Group iceMountain2 = new Group();
		iceMountain2.setPosition(537, 780);
		Image m21 = new Image(Assets.findRegion("SC1"));
		Image m22 = new Image(Assets.findRegion("SC2"));
		iceMountain2.addActor(m21);
		iceMountain2.addActor(m22);
		m22.addAction(Actions.forever(Actions.sequence(
				Actions.fadeIn(1f, Interpolation.pow3Out), Actions.delay(1.5f),
				Actions.fadeOut(1f, Interpolation.pow3In), Actions.delay(1.5f))));
		addActor(iceMountain2);
		
		Group forest = new Group();
		forest.setPosition(25, 1328);
		Image f1 = new Image(Assets.findRegion("CL"));
		Anim bird = new Anim(0.2f, "CLFN", 2);
		bird.setPosition(105,70);
		// The bird rises 100 and moves 300 right over six seconds, then returns; the 0.5 s delays
		// run in parallel and do not lengthen a leg.
		bird.addAction(Actions.forever(Actions.sequence(
				Actions.parallel(Actions.moveBy(0, 100, 6f, Interpolation.pow2Out),Actions.moveBy(300, 0, 6f),Actions.delay(.5f)),
				Actions.parallel(Actions.moveBy(0, -100, 6f,Interpolation.pow2Out),Actions.moveBy(-300, 0, 6f),Actions.delay(.5f)))));
		forest.addActor(f1);
		forest.addActor(bird);
		addActor(forest);
		
		Group huodui = new Group();
		huodui.setPosition(217, 1600);
		Image wood = new Image(Assets.findRegion("YX"));
		Anim fire = new Anim(0.1f, "YXF", 8);
		fire.setPosition(5,15);
		huodui.addActor(wood);
		huodui.addActor(fire);
		addActor(huodui);
		
		Group ship = new Group();
		ship.setPosition(6, 438);
		Image body = new Image(Assets.findRegion("HDC"));
		Anim flag = new Anim(0.1f, "QZ", 6);
		flag.setPosition(50,115);
		ship.addActor(body);
		ship.addActor(flag);
		addActor(ship);
		
		Group guantou = new Group();
		guantou.setPosition(160, 197);
		Image gt1 = new Image(Assets.findRegion("GT1"));
		Image gt2 = new Image(Assets.findRegion("GT2"));
		Anim px = new Anim(.2f, "px",2);
		px.setPosition(120, 0);
		// Added between the two can layers so it draws between them, sliding (-100, 25) over 2 s,
		// waiting 3 s, sliding back and waiting 1 s.
		px.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-100, 25,2),Actions.delay(3f),Actions.moveBy(100, -25,2),Actions.delay(1f))));
		guantou.addActor(gt1);
		guantou.addActor(px);
		guantou.addActor(gt2);
		addActor(guantou);

		
		Group xiangzi = new Group();
		xiangzi.setPosition(667, 427);
		Image xz1 = new Image(Assets.findRegion("XZ"));
		xiangzi.addActor(xz1);
		addActor(xiangzi);
		
		Group xiangzi2 = new Group();
		xiangzi2.setPosition(440, 530);
		Image xz2 = new Image(Assets.findRegion("XZ"));
		xiangzi2.addActor(xz2);
		xiangzi2.setScale(.7f);
		addActor(xiangzi2);
		
		Group girl = new Group();
		girl.setPosition(497, 256);
		Image g1 = new Image(Assets.findRegion("MRY1"));
		Image g2 = new Image(Assets.findRegion("MRY2"));
		girl.addActor(g1);
		girl.addActor(g2);
		g2.addAction(Actions.forever(Actions.sequence(
				Actions.fadeIn(1f, Interpolation.pow3Out), Actions.delay(1.5f),
				Actions.fadeOut(1f, Interpolation.pow3In), Actions.delay(1.5f))));
		addActor(girl);
		
		Group home = new Group();
		home.setPosition(647,154);
		Image hbg = new Image(Assets.findRegion("Home"));
		Image l1 = new Image(Assets.findRegion("HomeSJ1"));
		Image l2 = new Image(Assets.findRegion("HomeSJ2"));
		l1.setPosition(30,76);
		l2.setPosition(30,76);
		l2.addAction(Actions.forever(Actions.sequence(
				Actions.fadeIn(1f, Interpolation.pow3Out), Actions.delay(1.5f),
				Actions.fadeOut(1f, Interpolation.pow3In), Actions.delay(1.5f))));
		home.addActor(hbg);
		home.addActor(l1);
		home.addActor(l2);
		addActor(home);
		
		Group floatIce = new Group();
		floatIce.setPosition(481,701);
		Image icehill = new Image(Assets.findRegion("BC"));
		icehill.setPosition(45,25);
		Anim ice = new Anim(0.12f, "BC", 8);
		// Bobs 1.5 units down and back over about 1.6 s above its animated base.
		icehill.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,-1.5f, 0.55f),Actions.delay(0.25f),Actions.moveBy(0, 1.5f,.55f),Actions.delay(0.25f))));
		floatIce.addActor(ice);
		floatIce.addActor(icehill);
		addActor(floatIce);
		
		Group floatIce1 = new Group();
		floatIce1.setPosition(417,909);
		Image icehill1 = new Image(Assets.findRegion("BC"));
		icehill1.setPosition(45,25);
		Anim ice1 = new Anim(0.12f, "BC", 8);
		icehill1.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,-1.5f, 0.55f),Actions.delay(0.25f),Actions.moveBy(0, 1.5f,.55f),Actions.delay(0.25f))));
		floatIce1.addActor(ice1);
		floatIce1.addActor(icehill1);
		addActor(floatIce1);
		
		Group floatIce2 = new Group();
		floatIce2.setPosition(-20,1044);
		Image icehill2 = new Image(Assets.findRegion("BC"));
		icehill2.setPosition(45,25);
		Anim ice2 = new Anim(0.12f, "BC", 8);
		icehill2.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,-1.5f, 0.55f),Actions.delay(0.25f),Actions.moveBy(0, 1.5f,.55f),Actions.delay(0.25f))));
		floatIce2.addActor(ice2);
		floatIce2.addActor(icehill2);
		addActor(floatIce2);

		Image bridge = new Image(Assets.findRegion("BD"));
		bridge.setPosition(0, 720);
		addActor(bridge);
		Image mao = new Image(Assets.findRegion("M"));
		mao.setPosition(78, 295);
		addActor(mao);
	}

	/**
	 * Called after the rating prompt: a pending jump opens the furthest level's dialog unless the
	 * current level is 90, and passing level 90 while on it adds the all-passed group to the UI
	 * stage.
	 */
	public void rateOver() {
		if (jump && RiddleGame.level != 90) {
			showDialog(RiddleState.getFinalLevel());
			jump = false;
		}
		if (RiddleState.isLevelPassed(90) && RiddleGame.level == 90) {
			((LevelsScreen) screen).uiStage.addActor(new AllPassGroup());
		}
	}

	/**
	 * Daily bonus counterpart: acts only when the furthest level is 2 and a jump is pending.
	 */
	public void dailyOver() {
		if (RiddleState.getFinalLevel() == 2 && jump) {
			showDialog(RiddleState.getFinalLevel());
			jump = false;
		}
	}

	/**
	 * Limited-offer counterpart at level 9, whose arrival dialog moveToLevel defers while
	 * limitedStage exists.
	 */
	public void limitedOver() {
		if (RiddleState.getFinalLevel() == 9 && jump) {
			showDialog(RiddleState.getFinalLevel());
			jump = false;
		}
	}

	/**
	 * Map marker: a picture on a name background, 50 units right of a level button, drawn at half
	 * scale.
	 */
	class Pole extends Group {
		private static final float speed = 100f;
		public int lastLevel;
		private FacebookUser user;
		private Image pic;

		public Pole(FacebookUser user, int level) {
			this.user = user;
			setPosition(
					mapGroup.findActor("Level" + level).getX() + 50f,
					mapGroup.findActor("Level" + level).getY());
			Image picBg = new Image(Assets.findRegion("facebook_name"));
			picBg.setPosition(-5, -6);
			addActor(picBg);
			// Falls back to the "map_role" region when not connected, with no user or picture
			// file, or when no texture loads.
			if (RiddleGame.android_app.isConnected() && user != null && user.getPictureFile()!=null) {
				Texture tmp = Assets.getFbUserTexture(user.getPictureFile());
				if (tmp != null) {
					pic = new Image(new TextureRegion(tmp));
				} else {
					pic = new Image(Assets.findRegion("map_role"));
				}
			} else {
				pic = new Image(Assets.findRegion("map_role"));
			}
			pic.setSize(50, 51);
			addActor(pic);

			setScale(.5f);
		}
		
		/**
		 * Moves the marker to the level equal to the user's current score.
		 */
		public void refeshPosition(){
			if (user != null) {
				int score = user.getScore();
				setPosition(
						mapGroup.findActor("Level" + score).getX() + 50f,
						mapGroup.findActor("Level" + score).getY());
			}
		}

		/**
		 * Swaps in the profile picture only once a texture is available.
		 */
		public void refreshPic() {
			if (RiddleGame.android_app.isConnected() && user != null && user.getPictureFile()!=null) {
				Texture tmp = Assets.getFbUserTexture(user.getPictureFile());

				if (tmp != null) {
					pic.setDrawable(new TextureRegionDrawable(new TextureRegion(tmp)));
				}
			} 
		}

		private boolean isMoving;

		/**
		 * Marker for the account looked up as "me".
		 */
		public Pole(int level) {
			this(RiddleGame.android_app.getUser("me"), level);
		}

		/**
		 * Levels above 90, backward moves and calls made while a move runs are ignored; stage
		 * input stays off until arrival.
		 */
		public void moveToLevel(final int level) {
			if (level > 90) {
				return;
			}
			if (lastLevel < level && !isMoving) {
				isMoving = true;
				// The rating prompt opens as the move starts for levels 7, 10, 20 up to 90 while
				// the game is unrated.
				if ((level % 10 == 0 || level == 7)
						&& !RiddleState.isGameRated()) {
					screen.displayRate("push");
				}
				levelStage.touchable = false;
				Wood nextLevel = (Wood) mapGroup.findActor("Level" + level);
				// Duration is distance over speed 100: a target 300 units away takes 3 seconds.
				float dis = (float) Math.sqrt(abs(getX() - nextLevel.getX() - 50f)
						* abs(getX() - nextLevel.getX() - 50f)
						+ abs(getY() - nextLevel.getY())
						* abs(getY() - nextLevel.getY()));
				addAction(Actions.sequence(
						Actions.moveTo(nextLevel.getX() + 50f,
								nextLevel.getY(), dis / speed),
						Actions.run(new Runnable() {
							public void run() {
								// With a jump pending, arrival shows an unplayed comic; otherwise
								// it defers while a rating prompt, visible daily log, limited
								// offer or unplayed level 6 tutorial applies, leaving jump set;
								// else the intro opens here.
								if (jump) {
									if (mPoints.containsKey(level)
											&& !RiddleState.isManhuaPlayed(level)) {
										RiddleState.manhuaPlayed(level);

										ManhuaGroup mg = new ManhuaGroup(level,
												mPoints.get(level), levelStage);
										((LevelsScreen) screen).showManhua(mg);
									} else if ((level % 10 == 0 || level == 7)
											&& !RiddleState.isGameRated()) {
										// rate prompt already shown
									} else if (((LevelsScreen) screen).logStage != null
											&& ((LevelsScreen) screen).logStage.visible) {
									} else if (level == 9
											&& ((LevelsScreen) screen).limitedStage != null) {

									} else if (level == 6
											&& !RiddleState.isTeachPlayed(100)) {

									} else {
										showDialog(level);
									}
								}
								lastLevel = level;
								// With the tutorial unplayed, it shows one second after arrival at
								// level 6 if still unplayed then.
								if (level == 6 && !RiddleState.isTeachPlayed(100)) {
									levelStage.addAction(Actions.delay(1f, Actions.run(new Runnable() {

										@Override
										public void run() {
											levelStage.touchable = true;
											if (!RiddleState.isTeachPlayed(100)) {
												((LevelsScreen) screen).showTeach();
											}
										}

									})));
								}
								// Input returns and isMoving clears only here, so a moveToLevel
								// call during the walk is dropped.
								levelStage.touchable = true;
								isMoving = false;
							}

						})));
			}

		}
	}
}
