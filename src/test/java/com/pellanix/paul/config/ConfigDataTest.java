/*
 * Checks the level, collection and achievement configs as Json2Config parses them, after
 * Headless.start runs once for the class. The level test requires 90 levels, each with an existing
 * tmx file, a grass list, items from a fixed id set and hints from level 6 on. The collection test
 * gathers every material id the levels, collections and helms name and requires each to resolve.
 * Every level map must also load through MapLoader.
 */
package com.pellanix.paul.config;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.pellanix.paul.Headless;
import com.pellanix.paul.tools.MapLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The three config files as Json2Config reads them, and every level's map as MapLoader reads it.
 */
public class ConfigDataTest {

	/**
	 * The only event ids an item config may use, each with a count above zero.
	 */
	private static final List<Integer> ITEM_IDS = Arrays.asList(31, 32, 33, 41, 42, 44, 45);

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void everyLevelIsPlayable() {
		ArrayList<Level> levels = Json2Config.getLevelConfigFromJson(false).getLevelList();
		assertEquals(90, levels.size());
		for (int n = 1; n <= levels.size(); n++) {
			// n is the 1-based level number used in messages; the list index is n - 1.
			Level l = levels.get(n - 1);
			assertTrue("level " + n, Gdx.files.internal("tmx/" + l.getFileName() + ".tmx").exists());
			assertNotNull("level " + n, l.getGrassRandomList());
			for (ItemConfig ic : l.getItemConfigList())
				assertTrue("level " + n, ITEM_IDS.contains(ic.getEventId()) && ic.getCount() > 0);
			// The hint button works from level 6 on.
			assertEquals("level " + n, n >= 6, l.getHints() != null && !l.getHints().isEmpty());
		}
	}

	@Test
	public void collectConfigHoldsEveryIdTheGameNames() {
		CollectConfig cc = Json2Config.getCollectConfigFromJson(false);
		// Starts from the fixed ids 10101 to 10105, then adds those named by the data.
		Set<Integer> named = new HashSet<>(Arrays.asList(10101, 10102, 10103, 10104, 10105));
		for (Level l : Json2Config.getLevelConfigFromJson(false).getLevelList()) {
			named.addAll(l.getGrassRandomList().toList());
			// Only drop ids above 1 are checked.
			if (l.getDropId() > 1)
				named.add(l.getDropId());
		}
		Set<Integer> collections = new HashSet<>();
		for (Collection c : cc.getCollectionList()) {
			assertEquals(c.getId(), c.getPicId());
			assertTrue(c.getMaterialIdList().size() >= 1 && c.getMaterialIdList().size() <= 4);
			named.addAll(c.getMaterialIdList());
			collections.add(c.getId());
		}
		assertEquals(10, collections.size());
		assertTrue(collections.containsAll(Arrays.asList(20300, 20400)));
		assertEquals(14, cc.getHelmList().size());
		for (int k = 0; k < 14; k++) {
			Helm h = cc.getHelmList().get(k);
			// Helm k must have id 10100 + 100k, so helm 0 is 10100 and helm 13 is 11400.
			assertEquals(10100 + 100 * k, h.getId());
			named.add(h.getMaterialId());
			named.add(h.getBookId());
		}
		for (int id : named)
			assertNotNull("material " + id, cc.getMaterialById(id));
	}

	@Test
	public void everyAchievementIsConfigured() {
		AcvConfig acv = Json2Config.getAcvConfig(false);
		// All 16 ids from 3001 to 3016 must map to an achievement.
		for (int id = 3001; id <= 3016; id++)
			assertNotNull("achievement " + id, acv.getAcvMap().get(id));
	}

	@Test
	public void everyLevelMapLoadsThroughMapLoader() {
		for (int n = 1; n <= 90; n++)
			assertTrue("level " + n, new MapLoader(n).loadMap(n));
	}
}
