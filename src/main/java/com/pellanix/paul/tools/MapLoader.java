/*
 * Builds a level's tile-grid content from its TMX map. The constructor loads the map named by the
 * level's config entry, and the load methods then scan the first layer over the PlayStage world
 * grid. loadEvents turns every occupied cell into a game event, loadGras builds only the grass
 * events, and loadPaul finds the start cell. A grass cell's type is picked from the config's grass
 * random list. That list's grass weight is rewritten from the gold already taken from grass in
 * this level, so the shared config object changes as a side effect. Every load method needs a
 * successful loadMap first.
 */
package com.pellanix.paul.tools;

import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.config.GrassRandomList;
import com.pellanix.paul.config.Level;
import com.pellanix.paul.config.LevelConfig;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.events.Grass;
import com.pellanix.paul.stages.PlayStage;

public class MapLoader {

	public static boolean forTest = false;
	public final static int BLOCK_WIDTH = 50;
	public final static int BLOCK_HEIGHT = 45;
	private TiledMap map;
	private MapLayers layers;
	private TiledMapTileLayer eventsLayer;
	private Level config;
	private int level;

	public MapLoader(int level) {
		loadMap(level);
		this.level = level;
	}

	/**
	 * Level numbers are 1-based: level 1 reads entry 0 of the level list, and the map path is
	 * tmx/NAME.tmx with NAME taken from that entry. Any failure in the lookup or the TMX load
	 * returns false and leaves the earlier map, layers and event layer in place.
	 */
	public boolean loadMap(int level) {
		try {
			LevelConfig levelConfig = RiddleGame.getInstance().getLevelConfig();
			config = levelConfig.getLevelList().get(level - 1);
			String fileName = config.getFileName();
			map = new TmxMapLoader().load("tmx/" + fileName + ".tmx");
		} catch (Exception e) {
			return false;
		}

		layers = map.getLayers();

		// Only layer 0 is used for events, and the cast fails if that layer is not a tile layer.
		eventsLayer = (TiledMapTileLayer) layers.get(0);
		if (eventsLayer == null) {
			eventsLayer = (TiledMapTileLayer) layers.get(0);
		}
		if (eventsLayer == null) {
			eventsLayer = (TiledMapTileLayer) layers.get(0);
		}
		return true;
	}

	public GameEvent[][] loadEvents() {

		// Read once per call and reused by each grass cell below.
		int grassGoldGotCount = RiddleState.getGoldFromGrass(level);
		GrassRandomList grlist = config.getGrassRandomList();
		GameEvent[][] events = new GameEvent[PlayStage.WORLD_WIDTH][PlayStage.WORLD_HEIGHT];
		for (int i = 0; i < PlayStage.WORLD_WIDTH; i++)
			for (int j = 0; j < PlayStage.WORLD_HEIGHT; j++) {
				TiledMapTileLayer.Cell cell = eventsLayer.getCell(i, j);
				if (cell != null) {
					Vector2 direction = getDirectionFromCell(cell);
					GameEvent temp = GameEvent.createEventById(cell.getTile().getId(), i, j, direction,
							cell.getFlipHorizontally(), cell.getFlipVertically());
					// tile id 5 is grass
					if (cell.getTile().getId() == GameEvent.ID_GRASS) {

						if (grassGoldGotCount > 0 && grlist.getGrass() > 0) {
							// The weight is 40 per gold piece already taken, so 3 pieces set the
							// grass weight to 120. The write happens only while the current weight
							// is positive, so a zero weight is never raised.
							int gw = grassGoldGotCount / 1 * 40;
							if (gw <= 0) {
								gw = 0;
							}
							grlist.setGrass(gw);
						}
						// The type id is drawn at random, so repeated loads can give the same cell
						// a different grass type.
						int efid = grlist.getRandomoId();
						((Grass) temp).setType(efid);
					}
					events[i][j] = temp;

				}
			}
		return events;
	}

	/**
	 * Builds a separate grass-only grid of fresh Grass objects and applies the same weight rule as
	 * loadEvents, but reads the gold count again on each cell; every other cell stays null.
	 */
	public Grass[][] loadGras() {

		GrassRandomList grlist = config.getGrassRandomList();

		Grass[][] gses = new Grass[PlayStage.WORLD_WIDTH][PlayStage.WORLD_HEIGHT];
		for (int i = 0; i < PlayStage.WORLD_WIDTH; i++)
			for (int j = 0; j < PlayStage.WORLD_HEIGHT; j++) {
				TiledMapTileLayer.Cell cell = eventsLayer.getCell(i, j);
				if (cell != null && cell.getTile().getId() == GameEvent.ID_GRASS) {
					Vector2 direction = getDirectionFromCell(cell);
					GameEvent temp = GameEvent.createEventById(cell.getTile().getId(), i, j, direction,
							cell.getFlipHorizontally(), cell.getFlipVertically());

					if (RiddleState.getGoldFromGrass(level) > 0 && grlist.getGrass() > 0) {
						int gw = RiddleState.getGoldFromGrass(level) / 1 * 40;
						if (gw <= 0) {
							gw = 0;
						}
						grlist.setGrass(gw);
					}
					int efid = config.getGrassRandomList().getRandomoId();
					((Grass) temp).setType(efid);
					gses[i][j] = (Grass) (temp);
				}

			}
		return gses;
	}

	/**
	 * Scans x first, then y within each column, and returns Paul at the first start cell found; a
	 * map with no start cell gives null.
	 */
	public Paul loadPaul() {

		for (int i = 0; i < PlayStage.WORLD_WIDTH; i++)
			for (int j = 0; j < PlayStage.WORLD_HEIGHT; j++) {
				TiledMapTileLayer.Cell cell = eventsLayer.getCell(i, j);
				// tile id 1 marks Paul's start position
				if (cell != null && cell.getTile().getId() == GameEvent.ID_START) {
					return new Paul(i, j);
				}
			}
		return null;
	}

	/**
	 * Rotation 0 gives up (0,1), or down (0,-1) when the cell is flipped both ways. Any other
	 * rotation r gives (r - 2, 0), so rotation 1 yields (-1,0) and rotation 3 yields (1,0).
	 */
	private Vector2 getDirectionFromCell(TiledMapTileLayer.Cell cell) {
		boolean flipHorizontally = cell.getFlipHorizontally();
		boolean flipVertically = cell.getFlipVertically();
		int rotation = cell.getRotation();

		if (rotation == 0) {
			if (flipHorizontally && flipVertically)
				return new Vector2(0, -1);
			else
				return new Vector2(0, 1);
		} else
			return new Vector2(rotation - 2, 0);

	}

	/**
	 * Debug dump that prints the x, y and tile id of each occupied cell on every layer, casting
	 * each layer to a tile layer.
	 */
	public void testLoad() {
		for (int i = 0; i < layers.getCount(); i++) {
			TiledMapTileLayer layer = (TiledMapTileLayer) layers.get(i);
			for (int j = 0; j < PlayStage.WORLD_WIDTH; j++)
				for (int k = 0; k < PlayStage.WORLD_HEIGHT; k++) {
					TiledMapTileLayer.Cell cell = layer.getCell(j, k);
					if (cell != null)
						System.out.println(j + " " + k + " " + cell.getTile().getId() + "  ");
				}
		}
	}

}
