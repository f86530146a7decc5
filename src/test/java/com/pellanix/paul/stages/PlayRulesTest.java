package com.pellanix.paul.stages;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.Headless;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.actors.Paul.PaulStates;
import com.pellanix.paul.assets.Audios;
import com.pellanix.paul.config.Coord;
import com.pellanix.paul.config.Level;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.events.ItemEvent;
import com.pellanix.paul.events.Ivy;
import com.pellanix.paul.events.LevelEnd;
import com.pellanix.paul.events.Mirror;
import com.pellanix.paul.groups.GoldButton;
import com.pellanix.paul.groups.Item;
import com.pellanix.paul.groups.LaserGenerator;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.PlayScreen;
import com.pellanix.paul.tools.LaserPool;
import com.pellanix.paul.tools.MapLoader;
import com.rallario.animation.FAnimation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board rules, played on the game's own PlayScreen with its real assets: taps go in as screen
 * touches and the stages act frame by frame.
 */
public class PlayRulesTest {

	private static final float FRAME = 1 / 60f;
	private static List<Level> levels;

	/** A PlayScreen that records the end of a hint replay instead of restarting it. */
	static class Screen extends PlayScreen {
		boolean hintOver;

		@Override
		public void hintOver() {
			hintOver = true;
		}
	}

	@BeforeClass
	public static void start() throws ReflectiveOperationException {
		Headless.loadAssets(false);
		// What RiddleGame.create and the loading screen set up before a level can be played.
		RiddleGame game = RiddleGame.getInstance();
		game.batch = new SpriteBatch();
		Field history = RiddleGame.class.getDeclaredField("history");
		history.setAccessible(true);
		history.set(game, new Stack<GameScreen>());
		RiddleState.load();
		game.audios = new Audios();
		game.laserPool1 = new LaserPool();
		game.laserPool2 = new LaserPool();
		levels = game.getLevelConfig().getLevelList();
	}

	@Before
	public void newPlayer() {
		Gdx.app.getPreferences(RiddleState.preferenceName).clear();
		RiddleState.load();
	}

	private static void fit(GameStage stage) {
		stage.getViewport().update(800, 480, true);
	}

	private static Screen open(int level) {
		RiddleGame.level = level;
		Screen screen = new Screen();
		fit(screen.playStage);
		if (screen.teachStage != null)
			fit(screen.teachStage);
		return screen;
	}

	private static void run(Screen screen, float seconds) {
		for (float t = 0; t < seconds; t += FRAME)
			screen.update(FRAME);
	}

	/** A tap at stage point (x, y), given to the screen as a player's touch. */
	private static void tap(Screen screen, float x, float y) {
		Vector2 v = screen.playStage.stageToScreenCoordinates(new Vector2(x, y));
		screen.touchDown((int) v.x, (int) v.y, 0, 0);
		screen.touchUp((int) v.x, (int) v.y, 0, 0);
	}

	private static void tapCell(Screen screen, int i, int j) {
		Actor board = screen.playStage.playGroup;
		tap(screen, board.getX() + 50 * i + 25, board.getY() + 45 * j + 22);
	}

	private static void tapItem(Screen screen, int index) {
		Actor item = screen.playStage.itemPickedList.get(index).getItem();
		Vector2 v = item.localToStageCoordinates(new Vector2(item.getWidth() / 2, item.getHeight() / 2));
		tap(screen, v.x, v.y);
	}

	/** Steps as a player takes them: a cell (i, j) to tap, -1 for the first item in the bar or -2 for the lesson card, then seconds to wait. */
	private static void play(Screen screen, int[][] steps) {
		for (int[] step : steps) {
			if (step[0] == -2)
				tap(screen, 400, 240);
			else if (step[0] == -1)
				tapItem(screen, 0);
			else
				tapCell(screen, step[0], step[1]);
			run(screen, step[2]);
		}
	}

	private static int firstLevelOn(String map) {
		for (int n = 6; n <= levels.size(); n++)
			if (levels.get(n - 1).getFileName().equals(map))
				return n;
		throw new AssertionError("no level plays " + map);
	}

	@Test
	public void mapLoadsIntoEvents() {
		RiddleGame.level = 1;
		MapLoader loader = new MapLoader(1);
		GameEvent[][] events = loader.loadEvents();
		Paul paul = loader.loadPaul();
		assertEquals(2, paul.i);
		assertEquals(7, paul.j);
		assertTrue(events[2][1] instanceof LevelEnd);
		// Rotated and flipped tiles give the facing: right, down, and a "/" mirror.
		assertEquals(new Vector2(1, 0), events[8][4].direction);
		assertEquals(new Vector2(0, -1), events[12][7].direction);
		assertTrue(events[12][2] instanceof Mirror && events[12][2].Hflip);
		assertTrue(events[10][4] instanceof ItemEvent && events[10][4].eventId == 31);
		assertEquals(3, events[8][5].eventId);
		for (int n = 1; n <= levels.size(); n++) {
			loader = new MapLoader(n);
			int ends = 0;
			for (GameEvent[] column : loader.loadEvents())
				for (GameEvent e : column)
					if (e instanceof LevelEnd)
						ends++;
			assertEquals("level " + n, 1, ends);
			assertNotNull("level " + n, loader.loadPaul());
		}
	}

	@Test
	public void laserTurnsAtMirrorsAndStopsAtBarriers() {
		Screen screen = open(1);
		PlayStage stage = screen.playStage;
		run(screen, 1);
		// The gun at (12,7) fires down onto the "/" mirror at (12,2), which sends the beam left.
		LaserGenerator beams = new LaserGenerator(stage);
		assertTrue(beams.hited(12, 3) && beams.hited(11, 2) && beams.hited(0, 2));
		assertFalse(beams.hited(12, 2) || beams.hited(12, 1) || beams.hited(13, 2));
		// The gun at (8,4) fires right, through the mirror item lying at (10,4).
		assertTrue(beams.hited(9, 4) && beams.hited(10, 4) && beams.hited(14, 4));
		// The wrench turns it up, into the barrier at (8,5).
		tapItem(screen, 0);
		tapCell(screen, 8, 4);
		run(screen, 3);
		beams = new LaserGenerator(stage);
		assertFalse(beams.hited(9, 4) || beams.hited(8, 5) || beams.hited(8, 6));
	}

	@Test
	public void tutorialsLeadToTheChest() {
		// Tutorials 1 and 3 as their player follows them (TeachJobsTest follows 2, 4 and 5 through the
		// game): a cell (i, j) to tap, or -1 for the first item in the bar, or -2 for the lesson card;
		// then seconds to wait.
		int[] tutorials = { 1, 3 };
		int[][][] scripts = {
				{ { 7, 7, 7 }, { -2, 0, 1 }, { -1, 0, 1 }, { 8, 4, 3 }, { 10, 4, 6 }, { -2, 0, 1 }, { -1, 0, 1 },
						{ 12, 5, 2 }, { 2, 1, 5 } },
				{ { 2, 5, 7 }, { -2, 0, 1 }, { -1, 0, 1 }, { 5, 2, 4 }, { 13, 5, 5 } } };
		for (int t = 0; t < tutorials.length; t++) {
			int level = tutorials[t];
			Screen screen = open(level);
			run(screen, 1);
			play(screen, scripts[t]);
			assertTrue("level " + level, RiddleState.isPassed(level));
			assertTrue("level " + level, RiddleState.isTeachPlayed(level));
		}
	}

	@Test
	public void hintsReachTheChest() {
		for (int n = 6; n <= levels.size(); n++) {
			Screen screen = open(n);
			screen.displayHint();
			fit(screen.hintStage);
			fit(screen.hintUiStage);
			run(screen, 0.5f);
			// What the play button does once the hint is paid for.
			screen.hintStage.stageStatus = PlayStage.Status.NORMAL;
			float time = 5;
			for (Coord c : levels.get(n - 1).getHints())
				time += c.getTime();
			for (float t = 0; t < time && !screen.hintOver; t += FRAME)
				screen.update(FRAME);
			assertTrue("level " + n + " (" + levels.get(n - 1).getFileName() + ")", screen.hintOver);
		}
	}

	@Test
	public void lastLevelCanBePassed() {
		Screen screen = open(90);
		run(screen, 1);
		ArrayList<Coord> hints = levels.get(89).getHints();
		for (Coord c : hints) {
			tap(screen, c.getX(), c.getY());
			run(screen, c.getTime());
		}
		run(screen, 3);
		assertTrue(RiddleState.isPassed(90));
	}

	@Test
	public void paulDiesInABeam() {
		int level = firstLevelOn("redirect");
		Screen screen = open(level);
		run(screen, 1);
		// The gun at (7,8) fires down column 7, between Paul and the chest.
		tapCell(screen, 13, 2);
		run(screen, 6);
		assertEquals(PaulStates.DEAD, screen.playStage.paul.state);
		assertFalse(RiddleState.isPassed(level));
	}

	@Test
	public void paulDiesBesideABomb() {
		Screen screen = open(firstLevelOn("pickup"));
		run(screen, 1);
		tapCell(screen, 4, 1); // picks up the torch
		run(screen, 3);
		tapItem(screen, 0);
		tapCell(screen, 9, 4); // lights the bomb
		run(screen, 0.5f);
		tapCell(screen, 8, 4); // and stands beside it
		run(screen, 6);
		assertEquals(PaulStates.DEAD, screen.playStage.paul.state);
	}

	@Test
	public void waterGrowsSmallIvyOnly() {
		Screen screen = open(firstLevelOn("ivy"));
		run(screen, 1);
		Ivy small = null, grown = null;
		for (GameEvent[] column : screen.playStage.events)
			for (GameEvent e : column)
				if (e instanceof Ivy && e.isLaserTrans)
					small = (Ivy) e;
				else if (e instanceof Ivy)
					grown = (Ivy) e;
		assertFalse(grown.getTool(GameEvent.ID_ITEM_WATER));
		assertTrue(small.getTool(GameEvent.ID_ITEM_WATER));
		small.getTool(GameEvent.ID_ITEM_WATER, 0);
		run(screen, 3);
		assertFalse(small.isLaserTrans);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void mirrorShowsItsFacingAfterTheLevelIsReset() throws ReflectiveOperationException {
		Screen screen = open(1);
		run(screen, 1);
		Mirror mirror = (Mirror) screen.playStage.events[12][2];
		Field f = Mirror.class.getDeclaredField("animation");
		f.setAccessible(true);
		Animation<TextureRegion> animation = (Animation<TextureRegion>) f.get(mirror);
		// Turned twice it faces as it started ("/", drawn flipped); the reset keeps it and its frame.
		for (int turn = 0; turn < 2; turn++) {
			mirror.getTool(GameEvent.ID_ITEM_BANSHOU, 0);
			run(screen, 1);
		}
		screen.playStage.reset();
		run(screen, 1);
		assertSame(mirror, screen.playStage.events[12][2]);
		assertTrue(mirror.Hflip);
		assertTrue(animation.getKeyFrame(mirror.deltaTime).isFlipX());
	}

	@Test
	public void levelOneMirrorTappedBesideItsCellLeavesThatCellItsOwn() {
		Screen screen = open(1);
		run(screen, 1);
		play(screen, new int[][] { { 7, 7, 7 }, { -2, 0, 1 }, { -1, 0, 1 }, { 8, 4, 3 }, { 10, 4, 6 }, { -2, 0, 1 },
				{ -1, 0, 1 } });
		// The focus around (12,5) lets a tap through to the edge of (11,5): the mirror still lands on (12,5).
		Actor board = screen.playStage.playGroup;
		tap(screen, board.getX() + 50 * 12 - 3, board.getY() + 45 * 5 + 22);
		run(screen, 2);
		assertTrue(screen.playStage.events[12][5] instanceof Mirror);
		tapCell(screen, 11, 5);
		run(screen, 2);
		assertEquals(11, screen.playStage.paul.i);
		assertEquals(5, screen.playStage.paul.j);
	}

	@Test
	public void sandShopSaleRunsAsLongAsItsCountdown() {
		Screen screen = open(firstLevelOn("pickup"));
		Gdx.app.getPreferences(RiddleState.preferenceName).putString("FirstPlayTime",
				"" + (System.currentTimeMillis() - 9 * 1800 * 1000L));
		ShopBackStage shop = new ShopBackStage(screen, "back");
		shop.act(FRAME);
		Actor limit = shop.getRoot().findActor("limit");
		assertTrue(limit.isVisible());
		assertTrue(((Label) ((Group) limit).findActor("timer")).getText().toString().startsWith("19:"));
	}

	@Test
	public void paulShowsWhatHeDoesNowAfterARandomIdleAndBreaksIceFromItsStart() throws Exception {
		Paul paul = new Paul(4, 4);
		Map<?, ?> animations = (Map<?, ?>) field(paul, "fas");
		// Idle until a random idle plays, then running while it would still play.
		for (int n = 0; paul.getActions().size == 0; n++) {
			assertTrue(n < 100000);
			paul.act(FRAME);
		}
		paul.setState(PaulStates.RUNNING);
		for (int n = 0; n < 600; n++)
			paul.act(FRAME);
		assertSame(animations.get("walk"), field(paul, "fAnimation"));
		// Frozen for a while, then the ice is broken.
		FAnimation breakice = (FAnimation) animations.get("breakice");
		paul.setState(PaulStates.FROZEN);
		for (int n = 0; (Float) field(paul, "time") < 2 * breakice.getAnimationDuration(); n++) {
			assertTrue(n < 100000);
			paul.act(FRAME);
		}
		paul.breakIce();
		assertSame(breakice.getKeyFrame(0), breakice.getKeyFrame((Float) field(paul, "time")));
	}

	private static Object field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void mirrorAndWrenchItemsKeepTheirVerticalFlipThroughSelection() {
		for (int id : new int[] { 31, 41 }) {
			Item item = new Item(id, false, true, null);
			item.selected();
			assertTrue("item " + id, ((TextureRegionDrawable) item.getDrawable()).getRegion().isFlipY());
			item.deselected();
			assertTrue("item " + id, ((TextureRegionDrawable) item.getDrawable()).getRegion().isFlipY());
		}
	}

	@Test
	public void goldButtonShowsOnlyItsLastTextAndNoneOnceItShowsGoldAgain() {
		GoldButton button = new GoldButton(5);
		button.setText("BUY");
		button.setText("EQUIP");
		assertEquals(List.of("EQUIP"), texts(button));
		button.setNum(3);
		assertEquals(List.of(), texts(button));
	}

	private static List<String> texts(GoldButton button) {
		List<String> texts = new ArrayList<String>();
		for (Actor a : button.getChildren())
			if (a instanceof Label && a.isVisible())
				texts.add(((Label) a).getText().toString());
		return texts;
	}
}
