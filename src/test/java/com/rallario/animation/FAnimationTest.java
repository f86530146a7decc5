/*
 * Tests FAnimation, built from an Xfl timeline plus a map from library item names to texture
 * regions. It checks which frame is chosen for a time in each play mode, the duration, the
 * finished state, and where Extras are drawn next to elements. It also loads the shipped .dat
 * files and checks that loaders report unreadable files as errors. A helper builds a one-layer
 * timeline in memory. Drawing is observed through a proxy Batch that records x coordinates.
 */
package com.rallario.animation;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.rallario.animation.xfl.DOMFrame;
import com.rallario.animation.xfl.DOMLayer;
import com.rallario.animation.xfl.DOMSymbolInstance;
import com.rallario.animation.xfl.DOMTimeline;
import com.rallario.animation.xfl.Xfl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class FAnimationTest {

	/**
	 * JUnit makes a new test instance for each test, so every test starts with an empty map.
	 * Within the .dat test it keeps growing across files.
	 */
	private final Map<String, TextureRegion> map = new HashMap<String, TextureRegion>();

	/** One layer of one-frame keyframes; element "a" sits at tx = 10 * frame. */
	private FAnimation animation(int frames, int fps) {
		// Every element refers to library item "a", so the map needs only this key.
		map.put("a", new TextureRegion());
		DOMLayer layer = new DOMLayer();
		for (int i = 0; i < frames; i++) {
			DOMFrame f = new DOMFrame();
			f.index = i;
			DOMSymbolInstance s = new DOMSymbolInstance();
			s.libraryItemName = "a";
			s.matrix.tx = 10 * i;
			f.elements.add(s);
			layer.frames.add(f);
		}
		Xfl xfl = new Xfl();
		xfl.frameRate = fps;
		xfl.timelines = new DOMTimeline();
		xfl.timelines.layers.add(layer);
		return new FAnimation(xfl, map, FAnimation.NORMAL);
	}

	/** The x of the first corner of every element drawn, in draw order. */
	private static ArrayList<Float> drawnX(KFrame frame) {
		final ArrayList<Float> xs = new ArrayList<Float>();
		Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] { Batch.class },
				(proxy, method, args) -> xs.add(((float[]) args[1])[0]));
		frame.draw(batch, 0, 0, 0, 0);
		return xs;
	}

	@Test
	public void frameIndexFollowsPlayMode() {
		FAnimation a = animation(4, 10);
		KFrame[] normal = new KFrame[4];
		for (int i = 0; i < 4; i++)
			normal[i] = a.getKeyFrame(i / 10f + .05f);
		assertEquals(4, new HashSet<KFrame>(Arrays.asList(normal)).size());
		assertSame(normal[3], a.getKeyFrame(2.05f));

		a.setPlayMode(FAnimation.REVERSED);
		// REVERSED maps 0.05 to frame 3 and 0.15 to frame 2; at 2.05 it stays on frame 0.
		assertSame(normal[3], a.getKeyFrame(.05f));
		assertSame(normal[2], a.getKeyFrame(.15f));
		assertSame(normal[0], a.getKeyFrame(2.05f));

		a.setPlayMode(FAnimation.LOOP);
		// At 0.55 s the frame number is 5, which LOOP wraps to 5 mod 4 = 1.
		assertSame(normal[1], a.getKeyFrame(.15f));
		assertSame(normal[1], a.getKeyFrame(.55f));
	}

	@Test
	public void durationIsFramesOverRate() {
		FAnimation a = animation(12, 24);
		// 12 frames at 24 fps last 0.5 s; at 12 fps they last 1 s.
		assertEquals(.5f, a.getAnimationDuration(), 1e-5f);
		a.setFramePerSecond(12);
		assertEquals(1f, a.getAnimationDuration(), 1e-5f);
	}

	@Test
	public void finishedOnlyAfterLastFrame() {
		FAnimation a = animation(4, 10);
		a.setPlayMode(FAnimation.LOOP);
		// Four frames at 10 fps last 0.4 s; even in LOOP, 0.35 is not finished and 0.45 is.
		assertFalse(a.isAnimationFinished(.35f));
		assertTrue(a.isAnimationFinished(.45f));
	}

	@Test
	public void extraFollowsItsLayer() {
		FAnimation a = animation(3, 10);
		// The two extras differ only in the third argument and their names. With false the extra
		// follows the element and is drawn at 10*i - 4; with true it stays at -4 on every frame.
		Extra follow = new Extra(0, -1, false, false, new TextureRegion(), 4, 0, "f");
		Extra stable = new Extra(0, -1, true, false, new TextureRegion(), 4, 0, "s");
		a.insertExtra(follow);
		a.insertExtra(stable);
		for (int i = 0; i < 3; i++) {
			// Draw order is the element, then the extras in the order they were inserted.
			ArrayList<Float> xs = drawnX(a.getKeyFrame(i / 10f + .05f));
			assertEquals(10f * i, xs.get(0), 1e-4f);
			assertEquals(10f * i - 4, xs.get(1), 1e-4f);
			assertEquals(-4f, xs.get(2), 1e-4f);
		}
		a.removeAllextras();
		// After removeAllextras only the element itself is drawn.
		assertEquals(1, drawnX(a.getKeyFrame(0)).size());
	}

	@Test
	public void datFilesLoadThroughXflIO() {
		// The headless application provides Gdx.files so internal files can be read; it is shut
		// down at the end.
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
		String[] names = { "banshou", "breakice", "die", "equip1", "equip2", "equip3", "equip4", "frozen", "hammer",
				"idle1", "idle2", "idle3", "ivy", "idlewet", "smallburn", "torch", "walk", "walkwet", "water", "wettoice",
				"smoke", "yaotou" };
		// Paul wears the helmet on element 0 in all but die; BigPaul on element 0, in equip4 on element 1.
		String hatted = " idle1 idle2 idle3 idlewet frozen wettoice breakice walk walkwet yaotou"
				+ " equip1 equip2 equip3 equip4 ";
		// The test passes when every file loads and each animation and extra is built without an
		// exception.
		for (String name : names) {
			Xfl xfl = XflIO.loadSerXfl("xfl/" + name + ".dat");
			assertNotNull(name, xfl);
			// A region is registered for every library item the file refers to before the
			// FAnimation is built.
			for (DOMLayer l : xfl.timelines.layers)
				for (DOMFrame f : l.frames)
					for (DOMSymbolInstance s : f.elements)
						map.put(s.libraryItemName, new TextureRegion());
			FAnimation a = new FAnimation(xfl, map, FAnimation.NORMAL);
			if (hatted.contains(" " + name + " "))
				a.insertExtra(new Extra(name.equals("equip4") ? 1 : 0, -1, false, false, new TextureRegion(), 0, 0, "e"));
		}
		app.exit();
	}

	/** The file fails on the asset manager's next update, as an error. */
	private static void assertFailsToLoad(AssetManager manager, String fileName) {
		// Up to three update calls are made, and the error must surface during one of them.
		manager.load(fileName, Xfl.class);
		assertThrows(fileName, GdxRuntimeException.class, () -> {
			for (int i = 0; i < 3; i++)
				manager.update();
		});
	}

	/** A file that cannot be read is an error: neither an earlier file's animation nor a wait without end. */
	@Test
	public void anXflThatFailsToLoadIsAnError() throws IOException {
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
		File xml = File.createTempFile("DOMDocument", ".xml");
		xml.deleteOnExit();
		// This is XML, not a serialized .dat file, so SerializedXflLoader cannot read it.
		Files.write(xml.toPath(), "<DOMDocument><DOMTimeline/></DOMDocument>".getBytes());
		AssetManager first = new AssetManager(), second = new AssetManager(), parsed = new AssetManager();
		first.setLoader(Xfl.class, new SerializedXflLoader(new InternalFileHandleResolver()));
		assertFailsToLoad(first, xml.getPath());
		second.setLoader(Xfl.class, new SerializedXflLoader(new InternalFileHandleResolver()));
		second.load("xfl/walk.dat", Xfl.class);
		second.finishLoading();
		// This manager has already loaded walk.dat, and the failed file must not be served that
		// earlier animation instead of an error.
		assertFailsToLoad(second, xml.getPath());
		parsed.setLoader(Xfl.class, new XflLoader(new InternalFileHandleResolver()));
		parsed.load(xml.getPath(), Xfl.class);
		// XflLoader accepts the XML file but must reject the serialized walk.dat.
		parsed.finishLoading();
		assertFailsToLoad(parsed, "xfl/walk.dat");
		app.exit();
	}
}
