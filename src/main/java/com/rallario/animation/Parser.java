/*
 * Parses the XML with libGDX XmlReader and copies it into the Xfl model in one pass. It reads the
 * document size and frame rate, then each DOMLayer under the first DOMTimeline, each layer's
 * DOMFrames in file order, and each frame's DOMSymbolInstances with their matrix and alpha. Layer
 * and keyframe order stay exactly as in the file, which FAnimation relies on for draw order and
 * tween pairing.
 */
package com.rallario.animation;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.rallario.animation.xfl.Color;
import com.rallario.animation.xfl.DOMFrame;
import com.rallario.animation.xfl.DOMLayer;
import com.rallario.animation.xfl.DOMSymbolInstance;
import com.rallario.animation.xfl.DOMTimeline;
import com.rallario.animation.xfl.Xfl;

import java.io.IOException;

/**
 * Reads an XFL DOMDocument: its first timeline's layers, keyframes and symbol instances. Other
 * elements are ignored; missing attributes take the XFL defaults.
 */
public class Parser {

	public Xfl parse(FileHandle file) throws IOException {
		Element doc;
		try {
			doc = new XmlReader().parse(file);
		} catch (SerializationException e) {
			// Parse errors are rethrown as IOException, so callers catch one checked type for both
			// unreadable files and malformed XML.
			throw new IOException(e);
		}
		Xfl xfl = new Xfl();
		xfl.width = doc.getFloatAttribute("width", 550);
		xfl.height = doc.getFloatAttribute("height", 400);
		xfl.frameRate = doc.getIntAttribute("frameRate", 24);
		xfl.timelines = new DOMTimeline();
		// Only the first DOMTimeline is read. The recursive search also finds DOMLayer elements
		// nested under a wrapper element such as layers.
		for (Element l : doc.getChildByNameRecursive("DOMTimeline").getChildrenByNameRecursively("DOMLayer")) {
			DOMLayer layer = new DOMLayer();
			for (Element f : l.getChildrenByNameRecursively("DOMFrame")) {
				DOMFrame frame = new DOMFrame();
				// index has no default, so a DOMFrame without it makes XmlReader throw a runtime
				// exception instead of reading 0.
				frame.index = f.getIntAttribute("index");
				frame.duration = f.getIntAttribute("duration", 1);
				frame.tweenType = f.getAttribute("tweenType", null);
				frame.acceleration = f.getIntAttribute("acceleration", 0);
				for (Element s : f.getChildrenByNameRecursively("DOMSymbolInstance")) {
					DOMSymbolInstance inst = new DOMSymbolInstance();
					inst.libraryItemName = s.getAttribute("libraryItemName");
					Element m = s.getChildByNameRecursive("Matrix");
					// With no Matrix child the instance keeps the identity set by the Matrix
					// constructor.
					if (m != null) {
						inst.matrix.a = m.getFloatAttribute("a", 1);
						inst.matrix.b = m.getFloatAttribute("b", 0);
						inst.matrix.c = m.getFloatAttribute("c", 0);
						inst.matrix.d = m.getFloatAttribute("d", 1);
						inst.matrix.tx = m.getFloatAttribute("tx", 0);
						inst.matrix.ty = m.getFloatAttribute("ty", 0);
					}
					Element c = s.getChildByNameRecursive("Color");
					if (c != null) {
						inst.color = new Color();
						// A Color child without alphaMultiplier gets 1, so it acts the same as
						// having no Color child.
						inst.color.alphaMultiplier = c.getFloatAttribute("alphaMultiplier", 1);
					}
					frame.elements.add(inst);
				}
				layer.frames.add(frame);
			}
			xfl.timelines.layers.add(layer);
		}
		return xfl;
	}
}
