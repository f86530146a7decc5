/*
 * Robolectric tests of the game's online parts, each run through a fresh GameSession. They cover
 * login rewards and friend lists, friends on the map and in the level dialog, score posting behind
 * a permission dialog, the invite and timed gates, full-screen ads and analytics, failure counts
 * shared through the scores server, a graph-user JSON adapter, the levels server and JPEG writing.
 * Results are read from game state, the top stage, printed lines and direct server queries.
 */
package com.pellanix.paul;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.doodlemobile.net.RedisList;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanbetor.libfacebook.FacebookUser;
import com.lanbetor.libfacebook.GraphUserAdapter;
import com.pellanix.paul.groups.FGroup;
import com.pellanix.paul.host.GameLauncher;
import com.pellanix.paul.screens.LevelsScreen;
import com.pellanix.paul.stages.InviteStage;
import com.pellanix.paul.stages.LevelDialog;
import com.pellanix.paul.stages.LevelsStage;
import com.pellanix.paul.tools.FaceBookLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Facebook, ads and analytics, the scores and levels servers, and writeJpeg, through the running game. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * Taps, then runs frames for the given seconds, so replies and stage changes have time to
	 * land.
	 */
	private static void tapAndWait(GameSession game, String name, float seconds) {
		game.tap(name);
		game.waitSeconds(seconds);
	}

	/** Logs in for the first time from the settings of the main menu, through the gift panel. */
	private static void login(GameSession game) {
		// Expects the main menu on top; the last tap closes the gift panel that comes up after
		// connecting.
		tapAndWait(game, "zhujiemian_set", 1);
		tapAndWait(game, "fb", 1);
		tapAndWait(game, "ui_btn_fb", 3);
		assertTrue(RiddleGame.android_app.isConnected());
		tapAndWait(game, "close", 1);
	}

	@Test
	public void loginPaysItsRewardOnceAndRefreshesFriendsAndScores() throws Exception {
		GameSession game = new GameSession();
		int gold = RiddleState.getGold(), sand = RiddleState.getSand();
		login(game);
		// The first login adds 30 gold and 5 sand to what the preferences started with.
		assertEquals(gold + 30, RiddleState.getGold());
		assertEquals(sand + 5, RiddleState.getSand());
		assertEquals("100001", RiddleGame.android_app.getUser("me").getId());
		// The installed friends with a score, highest first (stubs/facebook.json), each with a picture.
		List<Integer> scores = new ArrayList<Integer>();
		for (FacebookUser friend : RiddleGame.android_app.getUserList(true)) {
			scores.add(friend.getScore());
			// Every picture file must already be on local storage once the login waits are over.
			assertTrue(Gdx.files.local(friend.getPictureFile()).exists());
		}
		assertEquals(List.of(40, 27, 12, 5), scores);

		// Logging out clears the current user. Logging in again pays no second reward and still
		// lists all four friends.
		tapAndWait(game, "zhujiemian_set", 1);
		tapAndWait(game, "fb", 1);
		assertFalse(RiddleGame.android_app.isConnected());
		assertNull(RiddleGame.android_app.getUser("me"));
		tapAndWait(game, "fb", 3);
		assertTrue(RiddleGame.android_app.isConnected());
		assertEquals(gold + 30, RiddleState.getGold());
		assertEquals(4, RiddleGame.android_app.getUserList(false).size());
	}

	@Test
	public void friendsShowOnTheMapAndInTheLevelDialog() throws Exception {
		// Saved progress makes level 12 the one opened from the map.
		GameSession game = new GameSession("FinalLevel=12", "LevelState12=1", "FirstPlayTime=1");
		int gold = RiddleState.getGold();
		tapAndWait(game, "zhujiemian_play", 3);
		// Logged in from the level dialog's friend list, through the gift panel.
		tapAndWait(game, "Level12", 2);
		// fbConnect in the level dialog leads to the same login and the same 30 gold reward.
		tapAndWait(game, "fbConnect", 1);
		tapAndWait(game, "fb", 3);
		assertEquals(gold + 30, RiddleState.getGold());
		tapAndWait(game, "close", 1);
		LevelsStage map = ((LevelsScreen) game.screen()).levelStage;
		// Friends at levels 5, 12, 27 and 40 each get a pole placed 50 px right of the level
		// point. Its second child is an Image with no atlas region name, meaning it shows the
		// friend's own picture.
		for (int level : new int[] { 5, 12, 27, 40 }) {
			Group pole = null;
			for (Actor a : map.getActors())
				if (a.getClass().getSimpleName().equals("Pole") && a.getY() == map.getLevelPoint(level).getY()
						&& a.getX() == map.getLevelPoint(level).getX() + 50)
					pole = (Group) a;
			assertNotNull("pole at " + level, pole);
			Image picture = (Image) pole.getChildren().get(1);
			assertNull("a friend's own picture at " + level, GameLauncher.region(picture));
		}

		tapAndWait(game, "Level12", 2);
		// Each row is an FGroup: child 0 is the status label, child 1 the name image, child 2 the
		// picture.
		List<String> status = new ArrayList<String>();
		for (Actor row : rows(game)) {
			Group fg = (Group) row;
			status.add(((Label) fg.getChildren().get(0)).getText().toString());
			TextureRegionDrawable name = (TextureRegionDrawable) ((Image) fg.getChildren().get(1)).getDrawable();
			// Name textures have power-of-two sizes on both sides.
			assertTrue(MathUtils.isPowerOfTwo(name.getRegion().getTexture().getWidth()));
			assertTrue(MathUtils.isPowerOfTwo(name.getRegion().getTexture().getHeight()));
			// Sized by the name, not only the 2-pixel padding.
			assertTrue(name.getRegion().getTexture().getWidth() > 2);
		}
		// Rows run highest first: the friends at 40 and 27 are past level 12 (Pass), the one at 12
		// is Stuck, the one at 5 is Behind.
		assertEquals(List.of("Pass", "Pass", "Stuck", "Behind"), status);
		// Opened again, the list shows the pictures and names it made before, and makes no new textures.
		List<Texture> shown = textures(rows(game));
		tapAndWait(game, "close", 1);
		tapAndWait(game, "Level12", 2);
		List<Texture> again = textures(rows(game));
		// Four rows with two textures each give 8, and assertSame checks that every texture object
		// is reused.
		assertEquals(8, again.size());
		for (int i = 0; i < again.size(); i++)
			assertSame(shown.get(i), again.get(i));
	}

	/** The picture and name textures of each row. */
	private static List<Texture> textures(List<Actor> rows) {
		// Walks the rows in order and takes children 1 and 2 of each, so the list alternates name
		// and picture textures.
		List<Texture> textures = new ArrayList<Texture>();
		for (Actor row : rows)
			for (int i = 1; i <= 2; i++)
				textures.add(((TextureRegionDrawable) ((Image) ((Group) row).getChildren().get(i)).getDrawable())
						.getRegion().getTexture());
		return textures;
	}

	/** The FGroup rows of the level dialog's friend list, top first. */
	private static List<Actor> rows(GameSession game) {
		List<Actor> rows = new ArrayList<Actor>();
		// Searches only the topmost stage, where the level dialog sits, depth first, so rows come
		// out in child order.
		collect(game.stages().get(game.stages().size() - 1).getRoot(), rows);
		return rows;
	}

	private static void collect(Actor a, List<Actor> rows) {
		// Stops at an FGroup without descending, so groups nested inside a row are not counted as
		// rows.
		if (a instanceof FGroup)
			rows.add(a);
		else if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				collect(c, rows);
	}

	@Test
	public void aScoreIsPostedAfterYesInThePermissionDialog() throws Exception {
		GameSession game = new GameSession();
		login(game);
		// Once logged in, unlocking a higher level brings up the permission dialog.
		RiddleState.unlockLevel(13);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		game.waitSeconds(0.5f);
		// After yes, getScore reads back the posted score, 13, the level just unlocked.
		RiddleGame.android_app.getScore();
		game.waitSeconds(1);
		assertEquals(13, RiddleGame.android_app.getUser("me").getScore());
		// Once allowed, a higher level is posted without asking.
		RiddleState.unlockLevel(14);
		RiddleGame.android_app.getScore();
		game.waitSeconds(1);
		// assertSame proves that level 14 showed no new dialog.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(14, RiddleGame.android_app.getUser("me").getScore());
	}

	@Test
	public void noInThePermissionDialogPostsNothingAndIsNotAskedAgain() throws Exception {
		GameSession game = new GameSession();
		login(game);
		RiddleState.unlockLevel(13);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No is remembered: level 14 brings no new dialog, and the score stays 0.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		game.waitSeconds(0.5f);
		RiddleState.unlockLevel(14);
		RiddleGame.android_app.getScore();
		game.waitSeconds(1);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, RiddleGame.android_app.getUser("me").getScore());
	}

	@Test
	public void anInviteOfThreeFriendsOpensTheGateAtLevel32() throws Exception {
		GameSession game = new GameSession("FinalLevel=32", "LevelState32=1", "FirstPlayTime=1");
		login(game);
		tapAndWait(game, "zhujiemian_play", 3);
		tapAndWait(game, "Level32", 1);
		// Level 32 is a gate: its marker opens InviteStage instead of the level dialog.
		assertTrue(game.stages().get(game.stages().size() - 1) instanceof InviteStage);
		tapAndWait(game, "invite", 2);
		// The invite counts three friends, but the gate opens only on the next Level32 tap, which
		// resets the count to 0 and shows the level dialog.
		assertEquals(3, InviteStage.invitCount);
		assertFalse(RiddleState.isInvited(32));
		tapAndWait(game, "Level32", 2);
		assertTrue(RiddleState.isInvited(32));
		assertEquals(0, InviteStage.invitCount);
		assertTrue(game.stages().get(game.stages().size() - 1) instanceof LevelDialog);
	}

	@Test
	public void theGatesOpenADayAfterTheFirstClickOrFor100Gold() throws Exception {
		// With CPTime32 saved, gate 32 opens at once, while gate 62, which has none, shows
		// InviteStage.
		GameSession game = new GameSession("FinalLevel=62", "LevelState62=1", "FirstPlayTime=1", "Gold=150",
				"CPTime32=1");
		tapAndWait(game, "zhujiemian_play", 3);
		((LevelsScreen) game.screen()).levelStage.showDialog(32);
		game.waitSeconds(1);
		assertTrue(RiddleState.isInvited(32));
		assertTrue(game.stages().get(game.stages().size() - 1) instanceof LevelDialog);
		tapAndWait(game, "close", 1);
		tapAndWait(game, "Level62", 1);
		assertTrue(game.stages().get(game.stages().size() - 1) instanceof InviteStage);
		tapAndWait(game, "playnow", 1);
		// playnow spends 100 of the 150 gold, leaving 50, and opens gate 62.
		assertEquals(50, RiddleState.getGold());
		assertTrue(RiddleState.isInvited(62));
		assertTrue(game.stages().get(game.stages().size() - 1) instanceof LevelDialog);
	}

	@Test
	public void theBackKeyHidesAShownFullScreenAd() throws Exception {
		// From the second day on the loading screen shows a full-screen ad.
		GameSession game = new GameSession("ContiDay=2");
		// On a later day the loading screen has already shown a full-screen ad; the first back
		// only hides it and opens no exit dialog.
		assertTrue(RiddleGame.getDoodle().isFullScreenShowing());
		game.device.back();
		assertFalse(RiddleGame.getDoodle().isFullScreenShowing());
		assertNull(game.find("yes"));
		// The next back opens the exit dialog with an ad; another closes both.
		game.device.back();
		assertNotNull(game.find("yes"));
		assertTrue(RiddleGame.getDoodle().isFullScreenShowing());
		// Back with the exit dialog up closes the dialog and its ad together.
		game.device.back();
		assertNull(game.find("yes"));
		assertFalse(RiddleGame.getDoodle().isFullScreenShowing());
	}

	@Test
	public void noAdsButAnalyticsWhenAdFree() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Copies System.out into a buffer so the log can be searched while still being printed.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				printed.write(b);
				out.write(b);
			}
		}, true));
		try {
			GameSession game = new GameSession("ContiDay=2", "AdFree=true");
			// AdFree keeps the full-screen ad from being ready, even on the second day.
			assertFalse(RiddleGame.getDoodle().isFullScreenReady());
			game.device.back();
			assertNotNull(game.find("yes"));
			tapAndWait(game, "no", 1);
			tapAndWait(game, "zhujiemian_set", 1);
			String log = printed.toString();
			// No ad show or ad load is printed, but analytics events are still logged.
			assertFalse(log, log.contains("Platform: show") || log.contains("Platform: ads loaded"));
			assertTrue(log, log.contains("Flurry: event Main_Display"));
		} finally {
			// Restoring System.out in finally keeps later tests printing normally even when an
			// assert fails.
			System.setOut(out);
		}
	}

	@Test
	public void failuresAreCountedOnTheScoresServerAndReadBack() throws Exception {
		GameSession game = new GameSession("FinalLevel=47", "LevelState47=1", "FirstPlayTime=1");
		// Opens its own connection to the scores server's dweep list on port 9000 to seed counts.
		RedisList server = new RedisList("scores.example", "dweep", 9000, true);
		server.setUp();
		// Other players failed here before.
		server.add(47, 5);
		server.add(48, 2);
		server.tearDown();
		// Additions get no answer: the server may still be taking them in.
		game.until(() -> serverCount(47) >= 5 && serverCount(48) >= 2, 10);
		// Counts are read back from the server because earlier runs may have raised them above 5
		// and 2, which is why the wait uses >=.
		long here = serverCount(47), next = serverCount(48);
		tapAndWait(game, "zhujiemian_play", 3);
		tapAndWait(game, "Level47", 1);
		// Opening the level dialog copies the counts for this level and the next one from the
		// server into local state.
		game.until(() -> RiddleState.getFailedCount(47) == here && RiddleState.getFailedCount(48) == next, 10);
		assertEquals(here, RiddleState.getFailedCount(47));
		assertEquals(next, RiddleState.getFailedCount(48));
		// The level dialog shows it when opened again.
		tapAndWait(game, "close", 1);
		tapAndWait(game, "Level47", 1);
		assertEquals(String.valueOf(here), ((Label) game.find("failedCount")).getText().toString());
		// Retrying from the menu counts as a failure.
		tapAndWait(game, "play", 3);
		game.device.back();
		game.waitSeconds(1);
		tapAndWait(game, "multi", 1);
		game.until(() -> serverCount(47) == here + 1, 10);
		assertEquals(here + 1, serverCount(47));
		assertEquals(here + 1, RiddleState.getFailedCount(47));
		// The list's last level: the reply holds its count alone, and the thread goes on without a throw.
		List<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from background threads are collected, so a throw that would otherwise only
		// be logged fails the test.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			server.setUp();
			int last = server.getLength() - 1;
			long count = Long.parseLong(server.get(last));
			server.tearDown();
			// Seeds a local count one above the server's, so the later equality shows that
			// updateFailed fetched the server value.
			RiddleState.setFailedCount(last, count + 1);
			RiddleGame.getInstance().updateFailed(last);
			// Passes when the local count falls back to the server's value and no uncaught
			// exception follows within the next second.
			game.until(() -> RiddleState.getFailedCount(last) == count, 10);
			game.waitSeconds(1);
			assertEquals(List.of(), thrown);
		} finally {
			// Puts back the previous handler even when assertions fail.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void onASmallScreenFailuresAreCountedHereOnly() throws Exception {
		GameSession game = new GameSession("FinalLevel=47", "LevelState47=1");
		// The w320dp-h470dp qualifier makes the game treat the screen as small.
		assertTrue(RiddleGame.isSmallScreen);
		long before = serverCount(47);
		// failed raises the local count from 0 to 1 and leaves the server count as it was.
		RiddleGame.getInstance().failed(47);
		// A count is known, so it is not fetched.
		RiddleGame.getInstance().updateFailed(47);
		game.waitSeconds(1);
		assertEquals(1, RiddleState.getFailedCount(47));
		assertEquals(before, serverCount(47));
	}

	/** The count the scores server keeps for the level. */
	private static long serverCount(int level) {
		// Opens a fresh connection per call and closes it in finally. A missing entry reads as 0,
		// and IOException is wrapped as unchecked so the method can be used inside lambdas.
		RedisList server = new RedisList("scores.example", "dweep", 9000, true);
		try {
			server.setUp();
			String count = server.get(level);
			return count == null ? 0 : Long.parseLong(count);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			server.tearDown();
		}
	}

	@Test
	public void aGraphUserStoredThroughItsAdapterReadsBack() throws Exception {
		// The adapter is registered for the interface type, so toJson and fromJson must name
		// GraphUser.class for it to be used.
		Gson gson = new GsonBuilder().registerTypeAdapter(GraphUser.class, new GraphUserAdapter()).create();
		GraphUser user = GraphObject.Factory.create(new JSONObject("{\"id\":\"100001\"}"), GraphUser.class);
		String stored = gson.toJson(user, GraphUser.class);
		assertEquals("100001", gson.fromJson(stored, GraphUser.class).getInnerJSONObject().getString("id"));
	}

	@Test
	public void faceBookLevelReachesTheLevelsServerThroughTheGame() throws Exception {
		GameSession game = new GameSession();
		// A key built from nanoTime keeps each run's entry separate on the levels server.
		String user = "social" + System.nanoTime(), pkg = game.device.activity.getPackageName();
		new FaceBookLevel(pkg).setAllLevel(user, "3-2-1");
		String stored = null;
		// Polls up to 50 times, 0.1 s of game frames apart, until getlevel returns the stored
		// string; a non-200 reply counts as not yet stored.
		for (int i = 0; i < 50 && !"3-2-1".equals(stored); i++) {
			game.waitSeconds(0.1f);
			HttpURLConnection c = (HttpURLConnection) new URL("http://levels.example:8080/").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("method=getlevel&hashkey=" + user + "&rangekey=" + pkg)
					.getBytes(StandardCharsets.UTF_8));
			stored = c.getResponseCode() == 200
					? new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : null;
		}
		assertEquals("3-2-1", stored);
	}

	@Test
	public void writeJpegWritesAJpegAtMost480High() throws Exception {
		GameSession game = new GameSession();
		MainActivity activity = (MainActivity) game.device.activity;
		// An 800x960 red image must come back as 400x480, scaled by 480/960 = 0.5 on both axes.
		Pixmap red = new Pixmap(800, 960, Pixmap.Format.RGBA8888);
		red.setColor(Color.RED);
		red.fill();
		FileHandle file = Gdx.files.local("shot.jpg");
		activity.writeJpeg(file, red);
		Pixmap jpeg = new Pixmap(file);
		assertArrayEquals(new int[] { 400, 480 }, new int[] { jpeg.getWidth(), jpeg.getHeight() });
		// JPEG is lossy, so the centre pixel is only checked to be close to red.
		Color c = new Color(jpeg.getPixel(200, 240));
		assertTrue(c.toString(), c.r > 0.8f && c.g < 0.2f && c.b < 0.2f);
		// A 100x50 image is already under 480 high and is written at its own size.
		activity.writeJpeg(file, new Pixmap(100, 50, Pixmap.Format.RGBA8888));
		jpeg = new Pixmap(file);
		assertArrayEquals(new int[] { 100, 50 }, new int[] { jpeg.getWidth(), jpeg.getHeight() });
	}
}
