/*
 * Plays the hint replay, tutorials and lessons as a player meets them from the level map, through
 * a GameSession. Tutorial progress is read from TeachStage's step and lastStep: step and card tap
 * and then wait until step has passed its old value and lastStep has caught up with it. The hint
 * tests follow hintStage's status and gold through pay, replay, shop and close. The lesson tests
 * find TeachAni actors one group below a stage's root, and the last test replaces a delayed
 * action's runnable to time it against the lesson's tool effect.
 */
package com.pellanix.paul.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pellanix.paul.GameSession;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.actors.Paul.PaulStates;
import com.pellanix.paul.events.ToolEvent;
import com.pellanix.paul.groups.HighlightGroup;
import com.pellanix.paul.groups.TeachAni;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Hints and tutorials, from the level map as the player meets them. */
@RunWith(RobolectricTestRunner.class)
public class TeachJobsTest {

	/** Starts the game with level n the last one open, and plays it from its marker on the map. */
	private static GameSession level(int n, String... prefs) throws Exception {
		// Four fixed entries open level n as the last level, with no gold given; extras such as
		// "Gold=20" follow them.
		String[] all = new String[prefs.length + 4];
		System.arraycopy(new String[] { "FinalLevel=" + n, "LevelState" + n + "=1", "ContiDay=0", "FirstPlayTime=1" },
				0, all, 0, 4);
		System.arraycopy(prefs, 0, all, 4, prefs.length);
		return new GameSession(all).toMap().play(n);
	}

	/**
	 * Taps play in the level dialog, waits up to 5 seconds for the play screen, then one second
	 * more for it to settle.
	 */
	private static GameSession play(GameSession game) {
		game.tap("play");
		game.waitFor(GameScreen.ID.PLAYSCREEN, 5);
		game.waitSeconds(1);
		return game;
	}

	private static PlayScreen screen(GameSession game) {
		return (PlayScreen) game.screen();
	}

	private static void tapCell(GameSession game, int i, int j) {
		game.tap(screen(game).playStage.blocks[i][j]);
	}

	private static void tapItem(GameSession game) {
		game.tap(screen(game).playStage.itemPickedList.get(0).getItem());
	}

	/** Does this step of the tutorial, then waits until the tutorial goes on to the next. */
	private static void step(GameSession game, TeachStage teach, Runnable tap) {
		// The step before the tap is recorded. The wait ends only when step has moved past it and
		// lastStep equals step, so a tutorial still moving between steps is not counted as done.
		int step = teach.step;
		tap.run();
		game.until(() -> teach.lastStep == teach.step && teach.step > step, 8);
	}

	/** Taps the lesson card until it lets the tutorial go on (it listens only once played through). */
	private static void card(GameSession game, TeachStage teach) {
		int step = teach.step;
		// Taps the centre on every poll, because the card ignores taps until it has played
		// through; it fails after 10 seconds.
		game.until(() -> {
			game.device.tap(400, 240);
			return teach.lastStep == teach.step && teach.step > step;
		}, 10);
	}

	/**
	 * Matches a visible Label whose text starts with the text. A Group's children are searched
	 * only while the group itself is visible, so a label under a hidden group is not found.
	 */
	private static boolean shows(Actor a, String text) {
		if (a instanceof Label && a.isVisible() && ((Label) a).getText().toString().startsWith(text))
			return true;
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				if (a.isVisible() && shows(c, text))
					return true;
		return false;
	}

	@Test
	public void hintIsPaidOnceAndReplaysTheLevelToTheChestOnItsOwnStage() throws Exception {
		// 20 gold: the hint takes 15 and leaves 5.
		GameSession game = level(7, "Gold=20");
		PlayScreen screen = screen(game);
		game.tap("hint");
		game.waitSeconds(0.5f);
		HintUiStage ui = screen.hintUiStage;
		PlayStage hint = screen.hintStage;
		assertFalse(screen.playStage.visible);
		assertTrue(hint.visible && ui.visible);
		// The hint stage opens paused; play both pays for it and starts it.
		assertEquals(PlayStage.Status.ALL_PAUSE, hint.stageStatus);
		float x = hint.paul.getX(), y = hint.paul.getY();
		game.tap("play");
		assertEquals(5, RiddleState.getGold());
		assertTrue(RiddleState.isFirstHintUsed());
		assertNotNull(game.find("hint_Pause"));
		// The replay walks Paul to the chest, then starts over, paused, with no reward.
		game.until(() -> hint.paul.state == PaulStates.RUNNING, 3);
		game.until(() -> game.find("hint_play") != null, 20);
		game.waitSeconds(0.5f);
		assertEquals(PlayStage.Status.ALL_PAUSE, hint.stageStatus);
		// The replay has reset Paul to where he stood before play, and the level was not passed.
		assertTrue(hint.paul.getX() == x && hint.paul.getY() == y);
		assertFalse(RiddleState.isPassed(7));
		game.tap("play");
		assertEquals(PlayStage.Status.NORMAL, hint.stageStatus);
		// A second play costs nothing.
		assertEquals(5, RiddleState.getGold());
		// Back brings the level back and hides and pauses the hint stages.
		game.device.back();
		assertTrue(screen.playStage.visible);
		assertFalse(hint.visible || ui.visible);
		assertEquals(PlayStage.Status.ALL_PAUSE, hint.stageStatus);
	}

	@Test
	public void tooLittleGoldOpensTheShopAndThePaidHintIsKeptAcrossClosing() throws Exception {
		// 14 gold is one short of the 15 the hint costs, as the next steps show: after 1 more
		// gold, play leaves 0.
		GameSession game = level(8, "Gold=14");
		PlayScreen screen = screen(game);
		game.tap("hint");
		game.waitSeconds(0.5f);
		game.tap("play");
		assertNotNull(game.stage(ShopGoldStage.class));
		assertEquals(14, RiddleState.getGold());
		assertEquals(PlayStage.Status.ALL_PAUSE, screen.hintStage.stageStatus);
		// Closing the shop keeps the hint interface open, so play can be tapped again.
		game.device.back();
		assertNull(game.stage(ShopGoldStage.class));
		assertTrue(screen.hintUiStage.visible);
		RiddleState.addGold(1, RiddleState.AddGoldType.pass);
		game.tap("play");
		assertEquals(0, RiddleState.getGold());
		assertEquals(PlayStage.Status.NORMAL, screen.hintStage.stageStatus);
		game.tap("close");
		assertTrue(screen.playStage.visible);
		assertEquals(PlayStage.Status.ALL_PAUSE, screen.hintStage.stageStatus);
		// The hint is opened again after close and starts with no charge and no shop, since it was
		// paid for earlier.
		game.tap("hint");
		game.waitSeconds(0.5f);
		game.tap("play");
		assertEquals(PlayStage.Status.NORMAL, screen.hintStage.stageStatus);
		assertNull(game.stage(ShopGoldStage.class));
	}

	@Test
	public void lastTutorialLeadsThroughTheCollectionTutorialsToTheHintLesson() throws Exception {
		// Gold=10 pays exactly for the 10400 helmet later bought in the collection tutorial.
		GameSession game = level(5, "Manhua5=true", "Gold=10");
		TeachStage teach = game.stage(TeachStage.class);
		step(game, teach, () -> tapCell(game, 13, 2));
		card(game, teach);
		step(game, teach, () -> tapItem(game));
		step(game, teach, () -> tapCell(game, 12, 6)); // the torch lights the bomb
		// The bomb's blast moves the tutorial to step 5 with no tap.
		game.until(() -> teach.step == 5, 8); // the blast, watched
		step(game, teach, () -> tapCell(game, 9, 4));
		card(game, teach);
		step(game, teach, () -> tapItem(game));
		step(game, teach, () -> tapCell(game, 4, 4)); // the beam lights the bomb by the chest
		assertTrue(RiddleState.isTeachPlayed(5));
		game.waitSeconds(3);
		// Once the tutorial is over, this tap on the chest ends the level.
		tapCell(game, 1, 7);
		game.until(() -> game.stage(LevelDialog.class) != null, 10);
		game.waitSeconds(1.5f);
		game.tap("next");
		// Paul walks on to level 6 on the map, where the collection button is pointed out.
		game.waitFor(GameScreen.ID.LEVELSSCREEN, 5);
		game.until(() -> game.stage(TeachStage.class) != null, 10);
		// The map tutorial has level 100 and focuses on the collection button, so taps elsewhere
		// do nothing.
		assertEquals(100, game.stage(TeachStage.class).level);
		game.tap("setting"); // outside the focus: nothing
		assertNull(game.stage(SettingStage.class));
		game.tap("collect");
		game.waitFor(GameScreen.ID.COLLECTSCREEN, 5);
		TeachStage helm = game.stage(TeachStage.class);
		assertEquals(99, helm.level);
		game.waitSeconds(1);
		step(game, helm, () -> game.tap("10400I"));
		game.waitSeconds(1.2f);
		// The same button buys and then equips, so it is looked up once and tapped twice.
		Actor buy = game.find("yes");
		step(game, helm, () -> game.tap(buy)); // bought for 10 gold
		assertTrue(RiddleState.getHeadware(10400));
		// Buying takes all 10 gold.
		assertEquals(0, RiddleState.getGold());
		game.waitSeconds(0.7f);
		step(game, helm, () -> game.tap(buy)); // and worn
		assertEquals(10400, RiddleState.getHlem());
		assertTrue(RiddleState.isTeachPlayed(99));
		game.waitSeconds(0.7f);
		game.tap("back");
		game.waitFor(GameScreen.ID.LEVELSSCREEN, 5);
		game.waitSeconds(1);
		game.tap("Level6");
		game.waitSeconds(1);
		play(game);
		// On level 6, the hint lesson leaves the hint button touchable; tapping next ends the
		// lesson.
		assertTrue(game.find("hint").isTouchable());
		game.tap("next");
		game.waitSeconds(0.5f);
		assertNull(game.find("next"));
	}

	@Test
	public void undoTutorialSendsAWrongToolUseBackAndHasNoHint() throws Exception {
		GameSession game = level(4);
		PlayStage play = screen(game).playStage;
		TeachStage teach = game.stage(TeachStage.class);
		game.tap("hint");
		game.waitSeconds(0.5f);
		// During this tutorial the hint opens no hint stage and the level stays shown.
		assertNull(game.stage(HintUiStage.class));
		assertTrue(play.visible);
		tapItem(game);
		// The hammer on the wrong gun moves the tutorial to step 2, which asks for an undo.
		step(game, teach, () -> tapCell(game, 6, 8)); // the hammer on the decoy gun
		assertEquals(2, teach.step);
		assertTrue(shows(teach.getRoot(), "TAP TO UNDO"));
		game.waitSeconds(1.5f);
		assertEquals(Touchable.enabled, play.retreatButton.getTouchable());
		game.tap("retreat");
		// The undo sends the tutorial back to step 0; sand reads 2 afterwards.
		game.until(() -> teach.step == 0 && teach.lastStep == 0, 3);
		assertEquals(2, RiddleState.getSand());
		assertFalse(shows(teach.getRoot(), "TAP TO UNDO"));
		tapItem(game);
		step(game, teach, () -> tapCell(game, 11, 1));
		assertTrue(RiddleState.isTeachPlayed(4));
	}

	@Test
	public void mirrorTutorialMarksOnlyItsCellAndAMirrorPlacedElsewhereAsksForUndo() throws Exception {
		GameSession game = level(2);
		PlayStage play = screen(game).playStage;
		TeachStage teach = game.stage(TeachStage.class);
		// Undo is disabled until a wrong placement needs it.
		assertEquals(Touchable.disabled, play.retreatButton.getTouchable());
		tapItem(game);
		game.waitSeconds(0.3f);
		assertEquals(1, marks(play.getRoot()));
		tapCell(game, 5, 4);
		game.waitSeconds(1);
		assertTrue(shows(teach.getRoot(), "TAP TO UNDO"));
		assertEquals(Touchable.enabled, play.retreatButton.getTouchable());
		game.tap("retreat");
		game.waitSeconds(0.5f);
		assertFalse(shows(teach.getRoot(), "TAP TO UNDO"));
		// The undo removes the misplaced mirror and returns it, making two items again.
		assertNull(play.events[5][4]);
		assertEquals(2, play.itemPickedList.size());
		assertEquals(Touchable.disabled, play.retreatButton.getTouchable());
	}

	/** The cells the highlight marks for the selected item. */
	private static int marks(Group g) {
		// Counts the children of every HighlightGroup at any depth under g; one mark means only
		// the tutorial's cell is offered.
		int n = g instanceof HighlightGroup ? g.getChildren().size : 0;
		for (Actor c : g.getChildren())
			if (c instanceof Group)
				n += marks((Group) c);
		return n;
	}

	@Test
	public void iceAndIvyLessonsShowOnTheirLevelsOnlyAndGoOnATap() throws Exception {
		// LevelState68 opens level 68 too, so the loop can leave level 14 and play 68 in the same
		// session.
		GameSession game = level(14, "LevelState68=1");
		for (int n : new int[] { 14, 68 }) {
			if (n == 68) {
				// Back, then exit, returns to the map; the intro dialog for 68 is then opened
				// directly.
				game.device.back();
				game.waitSeconds(1);
				game.tap("exit");
				game.waitFor(GameScreen.ID.LEVELSSCREEN, 5);
				game.screen().displayDialog(68, LevelDialog.Type.INTRO, 0, null);
				game.waitSeconds(1);
				play(game);
			}
			PlayScreen screen = screen(game);
			// The lesson is on the level's play stage and shows its prompt after two seconds; a
			// tap at the centre removes it.
			assertNotNull(lesson(screen.playStage));
			game.waitSeconds(2);
			assertTrue(shows(lesson(screen.playStage), "TAP TO CONTINUE"));
			game.device.tap(400, 240);
			game.waitSeconds(0.3f);
			assertNull(lesson(screen.playStage));
			game.tap("hint");
			game.waitSeconds(0.5f);
			// The hint stage for the same level has no lesson.
			assertNull("level " + n, lesson(screen.hintStage));
			game.tap("close");
		}
	}

	@Test
	public void lessonStepsAfterAToolWaitForItsEffect() throws Exception {
		GameSession game = new GameSession();
		float frame = 1 / 60f;
		// Per lesson: its number, the step after the tool's, and that step's wait as the tool effect's
		// duration times a part, plus more.
		float[][] lessons = { { 2, 1, .5f, 0 }, { 3, 1, 1, 0 }, { 4, 1, 1, 2.7222223f }, { 5, 1, 1, .4f },
				{ 6, 3, 1, 0 }, { 7, 1, 1, 0 } };
		// Each row holds the lesson number, the index in the sequence of the step that follows the
		// tool, the fraction of the tool effect's duration to wait, and a fixed extra wait.
		for (float[] l : lessons) {
			TeachAni ani = new TeachAni((int) l[0]);
			game.stages().get(0).addActor(ani);
			// The lesson's second child holds the shown actors, and its second action is a
			// SequenceAction whose l[1]th member is a DelayAction around the RunnableAction being
			// timed.
			Group show = (Group) ani.getChildren().get(1);
			RunnableAction step = (RunnableAction) ((DelayAction) ((SequenceAction) ani.getActions().get(1))
					.getActions().get((int) l[1])).getAction();
			Runnable later = step.getRunnable();
			float[] t = { 0, -1 }; // now, and when the later step ran
			// Wraps the step to record the time it ran, then runs the original step so the lesson
			// goes on as before.
			step.setRunnable(() -> {
				t[1] = t[0];
				later.run();
			});
			float tool = -1, duration = 0;
			// Acts frame by frame until the step has run, or for at most 20 seconds.
			while (t[1] < 0 && t[0] < 20) {
				t[0] += frame;
				ani.act(frame);
				for (Actor a : show.getChildren())
					if (tool < 0 && a instanceof ToolEvent) {
						tool = t[0];
						duration = ((ToolEvent) a).getDuration();
					}
			}
			// Lesson 2 waits half the duration, and lesson 4 waits the full duration plus
			// 2.7222223 seconds, to within two frames.
			assertEquals("lesson " + (int) l[0], duration * l[2] + l[3], t[1] - tool, 2 * frame);
			ani.remove();
		}
	}

	/**
	 * Searches only the groups directly under the root, and returns the first TeachAni among their
	 * children or null.
	 */
	private static TeachAni lesson(GameStage stage) {
		for (Actor a : stage.getRoot().getChildren())
			if (a instanceof Group)
				for (Actor c : ((Group) a).getChildren())
					if (c instanceof TeachAni)
						return (TeachAni) c;
		return null;
	}
}
