/*
 * Builds scene2d actor trees from UI layout JSON. Both parseJsonFile overloads read the text, bind
 * it to CCExport with unknown fields ignored, and hand its widget tree to parseCCNode, which
 * recurses through child nodes. Each built actor is positioned, sized, scaled, rotated and tinted
 * from its node options. It is then registered by name in the root CCGroup's actor or group map,
 * so callers can look widgets up by name. Nodes of an unknown class or with a missing image yield
 * null and are left out of their parent.
 */
package com.pellanix.paul.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.groups.Numb;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CocoStudioUIEditor {

	private static final Json jsonTool = new Json();
	private static final String PATH = "json/";
	private static final String SUFF = ".json";

	/**
	 * Reads the internal asset json/NAME.json as UTF-8.
	 */
	public static CCGroup parseJsonFile(String jsonFileName) {
		String jsonContent = Gdx.files
				.internal(CocoStudioUIEditor.PATH + jsonFileName + CocoStudioUIEditor.SUFF).readString("utf-8");
		jsonTool.setIgnoreUnknownFields(true);
		CCExport export = jsonTool.fromJson(CCExport.class, jsonContent);
		return parse(export);
	}

	/**
	 * Reads from a file system path rather than the internal assets. Line breaks are dropped while
	 * reading, and a read error leaves only the text read so far to be parsed.
	 */
	public static CCGroup parseJsonFile(String jsonFileName, int i) {
		StringBuffer buffer = new StringBuffer();
		try (BufferedReader br = new BufferedReader(new FileReader(jsonFileName))) {
			String line;
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String jsonContent = buffer.toString();
		jsonTool.setIgnoreUnknownFields(true);
		CCExport export = jsonTool.fromJson(CCExport.class, jsonContent);
		return parse(export);
	}

	private static CCGroup parse(CCExport export) {
		CCGroup ccGroup = new CCGroup();
		ccGroup.addActor(parseCCNode(export.getWidgetTree(), ccGroup));
		return ccGroup;
	}

	/**
	 * Strips the folder and extension: images/btn_ok.png gives btn_ok.
	 */
	private static String getName(String path) {
		if (path == null)
			return null;
		int start = path.lastIndexOf("/");
		int end = path.lastIndexOf(".");
		return path.substring(start + 1, end);
	}

	private static Actor parseCCNode(CCNode node, CCGroup parseable) {
		CCOption option = node.getOptions();
		String className = option.getClassname();
		String actorName = option.getName();

		Actor actor = null;
		if (className.equals("ImageView")) {
			String imageName = getName(option.getFileNameData().getPath());
			// Plain images come from atlas regions and scale-9 images from nine-patches; either
			// lookup failing returns null for this node.
			if (!option.scale9Enable) {
				TextureAtlas.AtlasRegion ar = Assets.findRegion(imageName);
				if (ar == null) {
					System.out.println("cant find region: " + imageName + " in coco parse");
					return null;
				}
				if (option.isFlipX() || option.isFlipY()) {
					// Flips a copy so the shared atlas region stays unflipped for its other users.
					ar = new TextureAtlas.AtlasRegion(ar);
					ar.flip(option.isFlipX(), option.isFlipY());
				}
				if (option.touchAble) {
					actor = new KImage(ar);
					((KImage) actor).setTouchAction();
				} else
					actor = new Image(ar);
			} else {
				NinePatch patch = Assets.findPatch(imageName);
				if (patch == null) {
					System.out.println("cont find patch " + imageName + " in coco parse ");
					return null;
				}
				if (option.touchAble) {
					actor = new KImage(patch);
				} else {
					actor = new Image(patch);
					actor.setTouchable(Touchable.disabled);
				}
			}
			// Names starting with ImageView take the image name instead, so lookups use the asset
			// name.
			if (actorName.startsWith("ImageView")) {
				actorName = imageName;
			}
		} else if (className.equals("LabelBMFont")) {
			String fnt = option.fileNameData.getPath();
			// Any font path containing GUI is swapped for e22.fnt.
			if (fnt.contains("GUI")) {
				fnt = "e22.fnt";
			}
			actor = new Label(option.getText(), Assets.getStyle(fnt));
			((Label) actor).setFontScale(option.scaleX, option.scaleY);
			((Label) actor).setAlignment(Align.center);
			actor.setTouchable(Touchable.disabled);
		} else if (className.equals("LabelAtlas")) {
			String num = option.stringValue;
			int n = 0;
			try {
				// A missing or non-numeric value leaves the number at 0.
				n = Integer.parseInt(num);
			} catch (Exception e) {

			}
			actor = new Numb(n);
			actor.setTouchable(Touchable.disabled);
		} else if (className.equals("Panel")) {
			actor = new Group();
			CCNodeData backGroundImage = option.getBackGroundImageData();
			if (backGroundImage != null) {
				String name = getName(backGroundImage.getPath());
				TextureRegion dr = Assets.findRegion(name);
				if (dr != null) {
					Image image = new Image(dr);
					image.setName(name);
					// The background fills the panel at any panel size.
					image.setFillParent(true);
					((Group) actor).addActor(image);
				}
			}
		}
		if (actor == null) {
			actor = null;
		} else {
			boolean isGroup = actor instanceof Group;
			// For non-groups the origin is the anchor point in local units, and the position is
			// shifted back by it; groups keep origin 0. For example, x 100, width 40 and anchor
			// 0.5 give origin 20 and a left edge at 80.
			float originX = isGroup ? 0 : option.getAnchorPointX() * option.getWidth();
			float originY = isGroup ? 0 : option.getAnchorPointY() * option.getHeight();

			actor.setPosition(option.getX() - originX, option.getY() - originY);
			if (!isGroup) {
				actor.setSize(option.getWidth(), option.getHeight());
			}
			actor.setOrigin(originX, originY);
			actor.setScale(option.getScaleX(), option.getScaleY());
			if (actor instanceof KImage) {
				((KImage) actor).initScale();
			}

			// The sign is flipped because scene2d rotation runs counterclockwise.
			actor.setRotation(-option.getRotation());
			actor.setVisible(option.isVisible());
			// Node colours are 0-255 and scene2d expects 0-1, so opacity 255 gives alpha 1.
			actor.setColor(option.getColorR() / 255f, option.getColorG() / 255f, option.getColorB() / 255f,
					option.getOpacity() / 255f);
			// A name already in the actor map gets the tag appended, so a second btn with tag 12
			// becomes btn12. Only the actor map is checked, not the group map.
			if (parseable.getActorMap().containsKey(actorName)) {
				actorName = actorName + option.getTag();
			}
			actor.setName(actorName);
			if (!isGroup) {
				parseable.getActorMap().put(actorName, actor);
			} else {
				Group group = (Group) actor;
				parseable.getGroupMap().put(actorName, group);
				// Only groups recurse into child nodes; children of non-group actors are not
				// built.
				for (CCNode childNode : node.getChildren()) {
					Actor child = parseCCNode(childNode, parseable);
					if (child != null) {
						group.addActor(child);
					}
				}
			}
		}
		return actor;
	}
}
