/*
 * Holds one widget's options as read from the export: the field initialisers are the values kept
 * whenever the JSON leaves a key out, and callers read them through getters. The fields declared
 * without private (the scale pair, scale9Enable, touchAble, stringValue and fileNameData) can also
 * be reached directly by other classes of this package.
 */
package com.pellanix.paul.ui;

/**
 * The "options" of a widget. A key left out keeps the CocoStudio default: anchor 0.5, scale 1,
 * visible, opaque and white (colours and opacity are 0-255).
 */
public class CCOption {

	private String classname;
	private String name;
	private float x, y, width, height;
	/**
	 * These initialisers carry the defaults. Without them an omitted anchor would read 0 instead
	 * of the centre, and an omitted scale, visibility, opacity or colour would read 0 or false.
	 */
	private float anchorPointX = 0.5f, anchorPointY = 0.5f;
	float scaleX = 1, scaleY = 1;
	private float rotation;
	private boolean visible = true;
	private int opacity = 255;
	private int colorR = 255, colorG = 255, colorB = 255;
	private int tag;
	private boolean flipX, flipY;
	boolean scale9Enable;
	boolean touchAble;
	private String text;
	String stringValue;
	CCNodeData fileNameData;
	private CCNodeData backGroundImageData;

	public String getClassname() {
		return classname;
	}

	public String getName() {
		return name;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getAnchorPointX() {
		return anchorPointX;
	}

	public float getAnchorPointY() {
		return anchorPointY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getRotation() {
		return rotation;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getOpacity() {
		return opacity;
	}

	public int getColorR() {
		return colorR;
	}

	public int getColorG() {
		return colorG;
	}

	public int getColorB() {
		return colorB;
	}

	public int getTag() {
		return tag;
	}

	public boolean isFlipX() {
		return flipX;
	}

	public boolean isFlipY() {
		return flipY;
	}

	public String getText() {
		return text;
	}

	public CCNodeData getFileNameData() {
		return fileNameData;
	}

	public CCNodeData getBackGroundImageData() {
		return backGroundImageData;
	}
}
