/*
 * Serializable root of a parsed animation, holding its timelines, stage size and frame rate, which
 * defaults to 24.
 */
package com.rallario.animation.xfl;

import java.io.Serializable;

public class Xfl implements Serializable {
	private static final long serialVersionUID = 1L;
	public DOMTimeline timelines;
	public float width;
	public float height;
	public int frameRate = 24;
}
