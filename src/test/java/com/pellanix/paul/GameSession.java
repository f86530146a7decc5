package com.pellanix.paul;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.pellanix.paul.host.Device;
import com.pellanix.paul.host.GameLauncher;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.servers.Servers;
import com.pellanix.paul.stages.GameStage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * MainActivity started on the stand-in device, as the start command runs it, and what is on screen, for the
 * tests. Actors are found by name, or by the atlas region an Image shows, in the visible stages from the top.
 */
public class GameSession {
	public final Device device;

	/** Starts the game with the given saved preferences (key=value lines) and waits until the main menu is up. */
	public GameSession(String... prefs) throws IOException {
		if (prefs.length > 0) {
			File f = File.createTempFile("prefs", ".properties");
			try (FileWriter w = new FileWriter(f)) {
				for (String p : prefs)
					w.write(p + "\n");
			}
			GameLauncher.seedPreferences(f.getPath());
			f.delete();
		}
		Servers.start();
		device = new Device(MainActivity.class);
		waitFor(GameScreen.ID.MAINSCREEN, 60);
		waitSeconds(1);
	}

	public GameScreen screen() {
		return RiddleGame.getInstance().currentScreen;
	}

	public void waitFor(GameScreen.ID id, float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while ((screen() == null || screen().id != id) && System.currentTimeMillis() < end)
			device.frame();
		if (screen().id != id)
			throw new AssertionError("screen " + screen().id + ", not " + id);
	}

	public void waitSeconds(float seconds) {
		device.frames(seconds);
	}

	/** Lets the game run until done, for at most the given seconds; fails when it is not done by then. */
	public void until(BooleanSupplier done, float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			device.frame();
		if (!done.getAsBoolean())
			throw new AssertionError("not done in " + seconds + " s");
	}

	/** From the main menu to the level map. */
	public GameSession toMap() {
		tap("zhujiemian_play");
		waitFor(GameScreen.ID.LEVELSSCREEN, 5);
		waitSeconds(1.5f);
		return this;
	}

	/** From the level map: the level's marker, then play in its dialog. */
	public GameSession play(int level) {
		tap("Level" + level);
		waitSeconds(1);
		tap("play");
		waitFor(GameScreen.ID.PLAYSCREEN, 5);
		waitSeconds(1);
		return this;
	}

	/** The first visible stage of this class on the current screen, or null. */
	public <T extends GameStage> T stage(Class<T> type) {
		for (GameStage s : stages())
			if (type.isInstance(s) && s.visible)
				return type.cast(s);
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<GameStage> stages() {
		try {
			Field f = GameScreen.class.getDeclaredField("stageList");
			f.setAccessible(true);
			return (List<GameStage>) f.get(screen());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The topmost visible actor with this name or showing this region, or null. */
	public Actor find(String name) {
		List<GameStage> stages = stages();
		for (int i = stages.size() - 1; i >= 0; i--)
			if (stages.get(i).visible)
				for (Actor a : stages.get(i).getActors()) {
					Actor found = find(a, name);
					if (found != null)
						return found;
				}
		return null;
	}

	private static Actor find(Actor a, String name) {
		if (!a.isVisible())
			return null;
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren()) {
				Actor found = find(c, name);
				if (found != null)
					return found;
			}
		return name.equals(a.getName()) || name.equals(GameLauncher.region(a)) ? a : null;
	}

	/** What the game and the stand-ins print while the action runs (the stand-ins print what they are asked). */
	public String printed(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	/** Taps the centre of the actor with this name or region; fails when none is on screen. */
	public void tap(String name) {
		Actor a = find(name);
		if (a == null)
			throw new AssertionError("nothing named " + name + " on screen " + screen().id);
		tap(a);
	}

	/** Taps the centre of this actor. */
	public void tap(Actor a) {
		Vector2 p = a.getStage().stageToScreenCoordinates(
				a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
		device.tap(p.x, p.y);
	}
}
