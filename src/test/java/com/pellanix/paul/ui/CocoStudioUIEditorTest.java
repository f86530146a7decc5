/*
 * Tests CocoStudioUIEditor, which turns CocoStudio JSON layouts into scene2d groups. Small layouts
 * are written to temporary files and parsed to check placement, default values, naming, skipped
 * widgets, child parsing and fonts. Every layout listed in LOOKUPS is read from json/ twice: once
 * into CCExport to check its images and fonts against Assets, and once through parseJsonFile to
 * find each looked-up actor. A KGroup is also pressed and released directly to check its scaling.
 * Assets are loaded once before all tests because parsing resolves images and fonts through them.
 */
package com.pellanix.paul.ui;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Json;
import com.pellanix.paul.Headless;
import com.pellanix.paul.assets.Assets;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class CocoStudioUIEditorTest {

	/**
	 * What the code looks up in each layout: "name", "a>b" (b inside group a), a kind after "/"
	 * (G Group, I Image, K KImage, L Label), "#1-7" for a range (a later "#" repeats the number),
	 * "@x" to look up inside group x from then on, "!name" for a name that must be absent.
	 */
	private static final String[][] LOOKUPS = {
			{ "exit", "yes no more buttons title" },
			{ "limited", "timer/L text/L close buy" },
			{ "gift", "close text/L box top/I bot/I light/I" },
			{ "denglu", "@Panel close g#1-7/G g#1-7>p# g#1-7>get# g#1-7>bg#/I" },
			{ "rate", "text/L close rate" },
			{ "setting", "music/K sound/K help/K fb/K multi/K exit/K musicoff/I soundoff/I close/I title/I about retry Image_#4-8 bg" },
			{ "about", "close" },
			{ "play", "@Panel play/G bottom/I longBar/I itemList/I pack/I packButton/K retreat/K menu/K hint/K sandCount/L sandCountBg leftArrow/I rightArrow/I shuicao#1-2 shuzhi#1-2 itemSpecial star#1-3/I mstar#1-3/I !add" },
			{ "saveme", "close save/K free/G freeLeft/I freeSave/K freeWord" },
			{ "confirm", "yes/K text/L bg/I close/I pic/I" },
			{ "teach7", "next/K" },
			{ "hint", "@Panel money/G money>price/L playpic/I closepic play/I close/I bg" },
			{ "headware", "@Panel name/L desc/L mCount/L bCount/L book/G book>buy/K mPic/I bPic/I back/I collect/I mohu#1-2 left right" },
			{ "gold", "p#1-6/L buy#1-6/G close/I" },
			{ "Dweep_map_1", "@Panel_14 map#1-3 G_Level_#1-90/K !Level#1-90" },
			{ "failed", "@Panel close/I retry/I description/L buy/I sjBg#1-5/I M#1-5/G" },
			{ "success", "@Panel next/I retry/I close/I description/L star#1-3/I n#1-2/I M#1-5/G" },
			{ "intro", "@Panel play/K zhuangbei/G zhuangbei>zbBg/K n#1-2/I description/L close/I star#1-3/I M#1-4/G failedCount/L failedBg" },
			{ "help_main", "close item_#1-8/I bg bg9 select bg#1-8" },
			{ "help_1", "" }, { "help_2", "" }, { "help_3", "" }, { "help_4", "" },
			{ "help_5", "" }, { "help_6", "" }, { "help_7", "" }, { "help_8", "" },
			{ "shop", "g#0-3/G g#0-3>buy#/K des/L close/I sandAmount/I limit/G limit>timer/L" },
			{ "collect", "@Panel equip/I back/I formula/I" },
			{ "levels", "@Panel shop/K collect/K equip/K setting/K chengjiu/K tanhao timebg" },
			{ "invite", "close/I invite/I playnow/I time/L f#1-3/I" },
			{ "achieve", "scrollBg/I close/I" },
			{ "acvUnit", "name/L des/L pic/I got/I coin/I bg/I Panel_11/G" },
			{ "friend", "num pic name/L status/L" },
			{ "friendList", "list fbConnect/K" },
			{ "Manhua_2", "m_#0-4/I" }, { "Manhua_3", "m_#0-4/I" }, { "Manhua_4", "m_#0-2/I" },
			{ "Manhua_5", "m_#0-4/I" }, { "Manhua_6", "m_#0-5/I" }, { "Manhua_7", "m_#0-4/I" },
			{ "Manhua_8", "m_#0-4/I" }, { "Manhua_9", "m_#0-4/I" },
			{ "prize", "pic/I count/L countBg/I" },
			{ "item", "item_number/I itemPic/I count/L" },
			{ "pack", "@Panel m#1-2/I bg/I packPrice/L add/G" },
			{ "box", "wood/I star#1-3/I" },
			{ "gameend", "bg text/L more close" },
			{ "acvBar", "price/L name/L biao/I" },
			{ "collectBook", "@Panel bgTrans row1/G row1>col2 row1>p1 row1>p4 row1>rowBg/I back/I num/I num10" },
			{ "fbgift", "close/I gold/I sand/I fb/I" } };

	@BeforeClass
	public static void loadAssets() {
		Headless.loadAssets(false);
	}

	/** A layout holding the given widgets (options only, or whole nodes; ' for ") under a root Panel. */
	private static CCGroup parse(String... widgets) throws IOException {
		// A widget that does not start with "{" is only its options and gets wrapped; one that
		// does is a whole node that may carry children.
		for (int i = 0; i < widgets.length; i++)
			if (!widgets[i].startsWith("{"))
				widgets[i] = "{'options':{" + widgets[i] + "}}";
		String json = "{'widgetTree':{'options':{'classname':'Panel','name':'Panel'},'children':[" + String.join(",", widgets) + "]}}";
		File file = File.createTempFile("layout", ".json");
		file.deleteOnExit();
		// Single quotes become double quotes here, so no widget text in these tests can hold a
		// real apostrophe.
		Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		return CocoStudioUIEditor.parseJsonFile(file.getPath(), 0);
	}

	private static String image(String name, String path) {
		return "'classname':'ImageView','name':'" + name + "','fileNameData':{'path':'" + path + "'}";
	}

	@Test
	public void anchorAndPositionPlaceWidgets() throws IOException {
		// The default anchor is the centre: a at x 100 with width 40 lands at 100 - 0.5*40 = 80,
		// and y 50 with height 20 at 40. b's anchor (0,1) keeps x at 100 and puts y at 50 - 20 =
		// 30. p stays at its given (10,20) despite anchorPointX 1.
		CCGroup g = parse(image("a", "yes.png") + ",'x':100,'y':50,'width':40,'height':20",
				image("b", "yes.png") + ",'x':100,'y':50,'width':40,'height':20,'anchorPointX':0,'anchorPointY':1",
				"'classname':'Panel','name':'p','x':10,'y':20,'anchorPointX':1");
		Actor a = g.findActor("a"), b = g.findActor("b"), p = g.findActor("p");
		assertEquals(80, a.getX(), 0);
		assertEquals(40, a.getY(), 0);
		assertEquals(40, a.getWidth(), 0);
		assertEquals(100, b.getX(), 0);
		assertEquals(30, b.getY(), 0);
		assertEquals(10, p.getX(), 0);
		assertEquals(20, p.getY(), 0);
	}

	@Test
	public void omittedKeysKeepCocoStudioDefaults() throws IOException {
		// The node gives no visible, colour, scale or rotation keys, so the expected values are
		// visible, white, scale 1 and rotation 0.
		Actor a = parse(image("a", "yes.png")).findActor("a");
		assertTrue(a.isVisible());
		assertEquals(Color.WHITE, a.getColor());
		assertEquals(1, a.getScaleX(), 0);
		assertEquals(1, a.getScaleY(), 0);
		assertEquals(0, a.getRotation(), 0);
	}

	@Test
	public void imageViewIsNamedAfterItsImage() throws IOException {
		// The generic name "ImageView_3" gives way to the image's base name "yes", while "ok"
		// keeps its own name and is not renamed "coin". touchAble turns it into a KImage.
		CCGroup g = parse(image("ImageView_3", "ui/yes.png"), image("ok", "coin.png") + ",'touchAble':true");
		assertTrue(g.findActor("yes") instanceof Image);
		assertTrue(g.findActor("ok") instanceof KImage);
		assertNull(g.findActor("coin"));
	}

	@Test
	public void imageWithAMissingNinePatchIsSkipped() throws IOException {
		// The missing nine-patch drops only widget a; its sibling b is still parsed.
		CCGroup g = parse(image("a", "nosuch.png") + ",'scale9Enable':true", image("b", "yes.png"));
		assertNull(g.findActor("a"));
		assertNotNull(g.findActor("b"));
	}

	@Test
	public void pressedGroupShrinksAndIsBackAtItsScaleOnRelease() {
		KGroup g = new KGroup();
		g.setSize(100, 100);
		touch(g, InputEvent.Type.touchDown);
		// act(1) runs the press for a whole second so the scale reaches 0.8; the release restores
		// scale 1 at once, with no act needed.
		g.act(1);
		assertEquals(0.8f, g.getScaleX(), 1e-6f);
		touch(g, InputEvent.Type.touchUp);
		assertEquals(1, g.getScaleX(), 0);
		assertEquals(1, g.getScaleY(), 0);
	}

	private static void touch(Actor a, InputEvent.Type type) {
		InputEvent e = new InputEvent();
		e.setType(type);
		// The point (50,50) is the centre of the 100 by 100 group.
		e.setStageX(50);
		e.setStageY(50);
		e.setTouchFocus(false);
		a.fire(e);
	}

	@Test
	public void repeatedNameGetsItsTag() throws IOException {
		// The second "btn" carries tag 7 and is found as "btn7", while the first keeps the plain
		// name.
		CCGroup g = parse(image("btn", "yes.png"), image("btn", "coin.png") + ",'tag':7");
		assertNotNull(g.findActor("btn"));
		assertNotNull(g.findActor("btn7"));
	}

	@Test
	public void onlyPanelsHaveTheirChildrenParsed() throws IOException {
		String child = "[{'options':{" + image("inner", "yes.png") + "}}]";
		// The ImageView "img" has a child "inner" that must not be created, while the Panel "p"
		// gets its child "nested".
		CCGroup g = parse("{'options':{" + image("img", "coin.png") + "},'children':" + child + "}",
				"{'options':{'classname':'Panel','name':'p'},'children':" + child.replace("inner", "nested") + "}");
		assertNull(g.findActor("inner"));
		assertSame(g.findActor("p"), g.findActor("nested").getParent());
	}

	@Test
	public void labelUsesTheNamedFont() throws IOException {
		String label = "'classname':'LabelBMFont','fileNameData':{'path':'";
		// The known font "e28.fnt" is used as named; the unknown "fonts/GUI/x.fnt" falls back to
		// the e22.fnt font.
		CCGroup g = parse(label + "e28.fnt'},'name':'a','text':'Hi'", label + "fonts/GUI/x.fnt'},'name':'b','text':'Yo'");
		Label a = g.findActor("a"), b = g.findActor("b");
		assertSame(Assets.getStyle("e28.fnt").font, a.getStyle().font);
		assertSame(Assets.getStyle("e22.fnt").font, b.getStyle().font);
		assertEquals("Hi", a.getText().toString());
	}

	@Test
	public void everyLayoutHoldsWhatItsCodeLooksUp() {
		for (String[] row : LOOKUPS) {
			String where = row[0] + ".json: ";
			// A Json that rejects unknown keys, so a misspelt key fails too.
			usesKnownImagesAndFonts(where, new Json().fromJson(CCExport.class,
					Gdx.files.internal("json/" + row[0] + ".json").readString("utf-8")).getWidgetTree());
			Group base = CocoStudioUIEditor.parseJsonFile(row[0]);
			for (String token : row[1].split(" ")) {
				if (token.isEmpty())
					continue;
				if (token.startsWith("@")) {
					// From here on, tokens are looked up inside the group found in the current
					// base.
					base = (Group) base.findActor(token.substring(1));
					continue;
				}
				// For "Image_#4-8" this gives "4 8". A token without a range is left unchanged and
				// splits into one part, so from and to are both 0 and the loop runs once.
				String[] r = token.replaceAll(".*#(\\d+)-(\\d+).*", "$1 $2").split(" ");
				int from = r.length == 2 ? Integer.parseInt(r[0]) : 0, to = r.length == 2 ? Integer.parseInt(r[1]) : 0;
				for (int n = from; n <= to; n++) {
					// At n = 3, "g#1-7>p#/G" becomes "g3>p3/G": path[0] is the actor path and
					// path[1] the optional kind letter.
					String[] path = token.replaceAll("#\\d+-\\d+", "#").replace("#", "" + n).split("/");
					Actor actor = base;
					// Each ">" part is searched inside the actor found for the part before it;
					// once a part finds nothing, the rest stay null.
					for (String name : path[0].replace("!", "").split(">"))
						actor = actor == null ? null : ((Group) actor).findActor(name);
					if (token.startsWith("!")) {
						assertNull(where + path[0], actor);
						continue;
					}
					assertNotNull(where + path[0], actor);
					if (path.length > 1)
						assertTrue(where + token, (path[1].equals("G") ? Group.class : path[1].equals("I") ? Image.class
								: path[1].equals("K") ? KImage.class : Label.class).isInstance(actor));
				}
			}
		}
	}

	/** Every image is a region (a nine-patch when scale9Enable) and every label one of the fonts. */
	private static void usesKnownImagesAndFonts(String where, CCNode node) {
		CCOption o = node.getOptions();
		String path = o.getFileNameData() == null ? null : o.getFileNameData().getPath();
		// The name runs from after the last '/' to the first '.', so "ui/yes.png" gives "yes".
		String name = path == null ? null : path.substring(path.lastIndexOf('/') + 1, path.indexOf('.'));
		if (o.getClassname().equals("ImageView"))
			assertNotNull(where + path, o.scale9Enable ? Assets.findPatch(name) : Assets.findRegion(name));
		// The whole path is compared, so a label's font must be given as a bare file name with no
		// folder.
		if (o.getClassname().equals("LabelBMFont"))
			assertTrue(where + path, Arrays.asList("e22.fnt", "e28.fnt", "xiebian.fnt", "jiabian.fnt").contains(path));
		// Recurses into the children of every node, not only of Panels.
		for (CCNode child : node.getChildren())
			usesKnownImagesAndFonts(where, child);
	}
}
