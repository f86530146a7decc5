/*
 * The start: runs MainActivity under Robolectric on the Device stand-in, with the server stand-ins, and
 * reads typed commands from standard input: tap X Y, drag X1 Y1 X2 Y2 (800x480, origin top left), back,
 * wait SECONDS, dump, quit. -Dprefs=FILE seeds the saved preferences Riddle_Preference from a properties file.
 */
package com.pellanix.paul.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.MainActivity;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.groups.Numb;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.servers.Servers;
import com.pellanix.paul.stages.GameStage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;

/**
 * main runs this class's one test through JUnitCore, so that RobolectricTestRunner sets up the
 * Android environment before start runs; it prints each failure's trace and exits with 1 if any
 * test failed. start turns each line's words after the first into floats, so a word that is not a
 * number throws and ends the run as a failure. dump reads GameScreen's private stageList and
 * Numb's num by reflection, and walks the visible actors depth first, printing each one's stage
 * position, size and the screen point at its centre, ready for tap.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	public static void main(String[] args) {
		List<Failure> failures = new JUnitCore().run(GameLauncher.class).getFailures();
		for (Failure f : failures)
			System.out.println(f.getTrace());
		System.exit(failures.isEmpty() ? 0 : 1);
	}

	/** Puts every entry of the file into the game's saved preferences, before the game starts. */
	public static void seedPreferences(String file) throws IOException {
		Properties p = new Properties();
		try (FileReader r = new FileReader(file)) {
			p.load(r);
		}
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences("Riddle_Preference", Context.MODE_PRIVATE).edit();
		for (String k : p.stringPropertyNames())
			e.putString(k, p.getProperty(k));
		e.commit();
	}

	@Test
	public void start() throws Exception {
		if (!System.getProperty("prefs", "").isEmpty())
			seedPreferences(System.getProperty("prefs"));
		Servers.start();
		Device device = new Device(MainActivity.class);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			float[] n = new float[w.length];
			for (int i = 1; i < w.length; i++)
				n[i] = Float.parseFloat(w[i]);
			switch (w[0]) {
			case "tap":
				device.tap(n[1], n[2]);
				break;
			case "drag":
				device.drag(n[1], n[2], n[3], n[4]);
				break;
			case "back":
				device.back();
				break;
			case "wait":
				device.frames(n[1]);
				break;
			case "dump":
				dump(System.out);
				break;
			case "quit":
				return;
			case "":
				break;
			default:
				System.out.println("commands: tap X Y, drag X1 Y1 X2 Y2, back, wait SECONDS, dump, quit");
			}
		}
	}

	/** The current screen and, for each visible stage, its visible actors. */
	@SuppressWarnings("unchecked")
	public static void dump(PrintStream out) throws ReflectiveOperationException {
		GameScreen screen = RiddleGame.getInstance().currentScreen;
		out.println("screen " + screen.id + " (" + screen.getClass().getSimpleName() + ")");
		Field f = GameScreen.class.getDeclaredField("stageList");
		f.setAccessible(true);
		for (GameStage stage : (List<GameStage>) f.get(screen))
			if (stage.visible) {
				out.println(" stage " + stage.getClass().getSimpleName());
				for (Actor a : stage.getActors())
					dump(out, a, "  ");
			}
	}

	/** The name of the atlas region an Image shows, or null. */
	public static String region(Actor a) {
		if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() instanceof AtlasRegion)
			return ((AtlasRegion) ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion()).name;
		return null;
	}

	static void dump(PrintStream out, Actor a, String indent) throws ReflectiveOperationException {
		if (!a.isVisible())
			return;
		Vector2 p = a.localToStageCoordinates(new Vector2(0, 0));
		Vector2 tap = a.getStage().stageToScreenCoordinates(
				a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
		StringBuilder s = new StringBuilder(indent).append(a.getClass().getSimpleName());
		if (a.getName() != null)
			s.append(" '").append(a.getName()).append("'");
		s.append(String.format(" at %.0f,%.0f size %.0fx%.0f tap %.0f %.0f", p.x, p.y, a.getWidth(), a.getHeight(),
				tap.x, tap.y));
		if (region(a) != null)
			s.append(" region '").append(region(a)).append("'");
		if (a instanceof Label)
			s.append(" text \"").append(((Label) a).getText().toString().replace("\n", "\\n")).append('"');
		if (a instanceof Numb) {
			Field num = Numb.class.getDeclaredField("num");
			num.setAccessible(true);
			s.append(" value ").append(num.get(a));
		}
		out.println(s);
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				dump(out, c, indent + " ");
	}
}
