package com.rallario.animation;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.ArrayList;

/**
 * One frame of an FAnimation: its elements bottom first, and the extras (helmets) built for it.
 */
public class KFrame {
	ArrayList<FrameElement> elements = new ArrayList<FrameElement>();
	ArrayList<FrameElement> extras = new ArrayList<FrameElement>();
	/**
	 * For each extra, the index of the element it is drawn right above.
	 */
	ArrayList<Integer> above = new ArrayList<Integer>();

	public void draw(Batch batch, float x, float y, float w, float h) {
		for (int i = 0; i < elements.size(); i++) {
			elements.get(i).draw(batch, x, y, w, h);
			for (int k = 0; k < extras.size(); k++) {
				if (above.get(k) == i)
					extras.get(k).draw(batch, x, y, w, h);
			}
		}
	}
}
