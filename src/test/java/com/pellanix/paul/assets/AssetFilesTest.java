/*
 * Checks the game's packed images, fonts and particle effects under a headless backend. Each test
 * calls Headless.loadAssets with a screen-size flag before reading the static Assets state, so
 * what it sees depends on the last load. The largest test builds sets of region and nine-patch
 * names from fixed lists and from the layout and config JSON. It then resolves each name through
 * Assets.findRegion or Assets.findPatch for both sizes and gathers every miss into one assertion.
 */
package com.pellanix.paul.assets;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pellanix.paul.Headless;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Everything Assets queues loads, the particles find their images, and every region name that the code
 * and the data look up resolves through Assets.findRegion and Assets.findPatch, on both screen sizes.
 */
public class AssetFilesTest {

	/** The code's fixed names through Assets.findRegion; "a1-3" stands for a1, a2, a3. */
	private static final String CODE_NAMES = "10101-10105big,10500 (4),11300 (4),3001-3016,add,Backpack_item2,BC,BC1-8,"
			+ "BD,biao,biao chengongstar,biao0-9,biao_banshou2,biao_bomb,biao_hammer,biao_jihuo,biao_Laser_back,"
			+ "biao_Laser_front,biao_Laser_left,biao_mirror2,biao_torch,biao_water,BJBL1-2,bomb,boom1-5,btn_compose,"
			+ "btn_equip,btn_remove,cao1-7,chengjiuwei,choose_star,CL,CLFN1-2,coin,collection0-9,cuowu,dibian0-2,DZP1-2,"
			+ "equiped,facebook_name,floor1-36,friend_invite,friend_ok,GT1-2,HDC,hecheng,heiquan,hint_Pause,hint_play,Home,"
			+ "HomeSJ1-2,huoguang1-2,ice(22),item_number,J1-9,jia,jiantou (2),jiguang1-2,jiguangBg,jinbianniu,JLW,"
			+ "keep_btn,keep_free1-3,laser0-7,leaf,level0-9,light,LJF1-6,M,map_role,menu2,menu_buttn,menu_buttn2,Mirror,"
			+ "Mirror1,mirror_broken1-4,MRY1-2,option,px1-2,qiangbi,QZ1-6,rain,SC1-2,shalou,shop_time1,shop_wuxian,"
			+ "shou_dian1-3,shoucang1-3,shouji2,snow,star,star_chenggong,star_coin1,star_light1,stat_lignt2,stone1-3,"
			+ "treasure,treasure_open,weizhi,xuankaung,xuetiao1-2,XZ,XZP1-2,yan1-5,yes,YX,YXF1-8,zhujiemian_more,"
			+ "zhujiemian_play,zhujiemian_rate,zhujiemian_set,zhujiemian_shop,zhujiemianjieguang2,zhujiemianjiguang";
	/** Inventory items; Item.selected() also looks up each name + "_y". */
	private static final String ITEMS = "item_banshou2,item_hammer,item_Laser_back,item_Laser_bomb,item_Laser_front,"
			+ "item_Laser_left,item_mirror,item_torch,tiem_Laser_water";
	/** The 51 layouts the code loads. */
	private static final String LAYOUTS = "about,achieve,acvBar,acvUnit,box,collect,collectBook,confirm,denglu,Dweep_map_1,exit,"
			+ "failed,fbgift,friend,friendList,gameend,gift,gold,headware,help_1-8,help_main,hint,intro,invite,item,levels,"
			+ "limited,Manhua_2-9,pack,play,prize,rate,saveme,setting,shop,success,teach7";
	private static final String[] FONTS = { "e22", "e28", "xiebian", "jiabian" };
	private static final String[] PARTICLES = { "jiguang", "shouji", "star" };

	@Test
	public void atlasesLoadOnPowerOfTwoPagesAndBothScreenSizesHoldTheSameNames() {
		Headless.loadAssets(true);
		// Holds the region names of the first load, before the second load replaces the map.
		Set<String> onlyInOne = new TreeSet<String>(Assets.regionMap.keySet());
		Headless.loadAssets(false);
		// Keeps the names found in only one load: a shared name is removed, a new one is added.
		// For example, "a" in both loads ends up removed, and "b" only in the second load ends up
		// added.
		for (String name : Assets.regionMap.keySet())
			if (!onlyInOne.remove(name))
				onlyInOne.add(name);
		// Comparing against "[]" makes a failure print the offending names.
		assertEquals("[]", onlyInOne.toString());
		List<Texture> pages = new ArrayList<Texture>();
		// These two atlases are opened straight from pic/, so their pages are checked alongside
		// every Texture the manager holds.
		for (String a : new String[] { "loading", "main" })
			for (Texture t : new TextureAtlas(Gdx.files.internal("pic/" + a + ".atlas")).getTextures())
				pages.add(t);
		for (Texture t : Assets.manager.getAll(Texture.class, new Array<Texture>()))
			pages.add(t);
		for (Texture t : pages)
			assertTrue(Integer.bitCount(t.getWidth()) == 1 && Integer.bitCount(t.getHeight()) == 1);
	}

	@Test
	public void disposeUnloadsTheAtlasesAndPassesOverAMissingNameTexture() {
		Headless.loadAssets(false);
		assertNull(Assets.getFbNameTexture("100001"));
		Assets.dispose();
		assertFalse(Assets.manager.isLoaded("pic/play.atlas"));
	}

	@Test
	public void fontsHaveOnePageAndPrintableAscii() {
		Headless.loadAssets(false);
		for (String f : FONTS) {
			BitmapFont font = Assets.getStyle(f + ".fnt").font;
			assertEquals(f, 1, font.getRegions().size);
			// Covers space (32) through '~' (126).
			for (char c = 32; c < 127; c++)
				assertNotNull(f + " '" + c + "'", font.getData().getGlyph(c));
		}
	}

	@Test
	public void particlesLoadTheirImagesFromEitherPlayAtlas() {
		// Runs for both sizes because Assets.playAtl comes from the most recent load.
		for (boolean small : new boolean[] { false, true }) {
			Headless.loadAssets(small);
			for (String p : PARTICLES) {
				ParticleEffect effect = new ParticleEffect();
				effect.load(Gdx.files.internal("particles/" + p + ".p"), Assets.playAtl);
				assertFalse(p, effect.getEmitters().isEmpty());
			}
		}
	}

	@Test
	public void everyNameTheCodeAndTheDataLookUpResolves() {
		Set<String> regions = new TreeSet<String>(), patches = new TreeSet<String>();
		expand(CODE_NAMES, regions);
		for (String item : ITEMS.split(",")) {
			regions.add(item);
			regions.add(item + "_y");
		}
		// Covers the 14 helm ids 10100 to 11400, each with a " (2)" and " (3)" variant such as
		// "10100 (2)".
		for (int helm = 10100; helm <= 11400; helm += 100) {
			regions.add(helm + " (2)");
			regions.add(helm + " (3)");
		}
		patches.add("white");
		patches.add("jiaochengkuang");
		patches.add("word");
		// Adds the names the layouts and configs reference to the hand-written ones.
		dataNames(regions, patches);
		List<String> missing = new ArrayList<String>();
		for (boolean small : new boolean[] { false, true }) {
			Headless.loadAssets(small);
			for (String name : regions)
				if (Assets.findRegion(name) == null)
					missing.add(name + (small ? " (small)" : ""));
			for (String name : patches)
				try {
					if (Assets.findPatch(name) == null)
						missing.add("patch " + name + (small ? " (small)" : ""));
				} catch (IllegalArgumentException e) {
					missing.add("patch " + name + " has no splits" + (small ? " (small)" : ""));
				}
		}
		assertEquals("[]", missing.toString());
	}

	private static void expand(String list, Set<String> into) {
		// The lazy prefix, a digit range and a non-digit suffix: "BC1-8" gives BC1 to BC8, and
		// "10101-10105big" gives 10101big to 10105big. Entries without a hyphenated range, such as
		// "ice(22)" or "10500 (4)", are added unchanged.
		Pattern range = Pattern.compile("(.*?)(\\d+)-(\\d+)(\\D*)");
		for (String name : list.split(",")) {
			Matcher m = range.matcher(name);
			if (!m.matches()) {
				into.add(name);
				continue;
			}
			// If the first number is larger than the second, nothing is added.
			for (int i = Integer.parseInt(m.group(2)); i <= Integer.parseInt(m.group(3)); i++)
				into.add(m.group(1) + i + m.group(4));
		}
	}

	/** Region names the layouts and configs name, as CocoStudioUIEditor and the game derive them. */
	private static void dataNames(Set<String> regions, Set<String> patches) {
		Set<String> layouts = new TreeSet<String>();
		expand(LAYOUTS, layouts);
		// Each expanded layout name, such as help_1 or Manhua_2, is read from json/<name>.json.
		for (String layout : layouts)
			layoutNames(new JsonReader().parse(Gdx.files.internal("json/" + layout + ".json")), regions, patches);
		JsonValue collect = new JsonReader().parse(Gdx.files.internal("json/collectConfig.json"));
		for (JsonValue m : collect.get("materialList"))
			material(m.getInt("id"), regions);
		// Each collection adds its picId, the same id with " (2)", and the material names of every
		// id in its list.
		for (JsonValue c : collect.get("collectionList")) {
			regions.add(c.getInt("picId") + "");
			regions.add(c.getInt("picId") + " (2)");
			for (JsonValue id : c.get("materialIdList"))
				material(id.asInt(), regions);
		}
		for (JsonValue h : collect.get("helmList")) {
			// Missing helm fields default to 0, which material() drops.
			regions.add(h.getInt("picId", 0) + "");
			material(h.getInt("materialId", 0), regions);
			material(h.getInt("bookId", 0), regions);
		}
		for (JsonValue a : new JsonReader().parse(Gdx.files.internal("json/acvConfig.json")).get("acvList"))
			regions.add(a.getInt("id") + "");
		levelNames(new JsonReader().parse(Gdx.files.internal("json/levelConfig.json")), regions);
	}

	private static void material(int id, Set<String> regions) {
		// Ids of 1 or less, 188888 and 199999 add nothing; any other id adds two names, such as
		// "10101" and "10101big".
		if (id > 1 && id != 188888 && id != 199999) {
			regions.add(id + "");
			regions.add(id + "big");
		}
	}

	private static void levelNames(JsonValue v, Set<String> regions) {
		// Walks the whole tree, so a numeric dropId, id1, id2 or id3 field at any depth counts.
		for (JsonValue c = v.child; c != null; c = c.next) {
			if (c.isNumber() && c.name != null && c.name.matches("dropId|id[123]"))
				material(c.asInt(), regions);
			levelNames(c, regions);
		}
	}

	private static void layoutNames(JsonValue v, Set<String> regions, Set<String> patches) {
		String cls = v.isObject() ? v.getString("classname", "") : "";
		// ImageView nodes take their image from fileNameData and Panel nodes from
		// backGroundImageData; other nodes look up "-", so image stays null unless such a field
		// exists.
		JsonValue image = v.get(cls.equals("ImageView") ? "fileNameData" : cls.equals("Panel") ? "backGroundImageData" : "-");
		if (image != null && image.getString("path", null) != null) {
			String path = image.getString("path");
			// Takes the text between the last '/' and the first '.', for example "ui/play.png"
			// gives "play". Nodes with scale9Enable set go to the patch set.
			String name = path.substring(path.lastIndexOf('/') + 1, path.indexOf('.'));
			(v.getBoolean("scale9Enable", false) ? patches : regions).add(name);
		}
		// Recurses so that nested widgets contribute too.
		for (JsonValue c = v.child; c != null; c = c.next)
			layoutNames(c, regions, patches);
	}
}
