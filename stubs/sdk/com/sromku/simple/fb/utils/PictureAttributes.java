/*
 * Stand-in for Simple Facebook's PictureAttributes: the shape and size asked of a profile picture.
 */
package com.sromku.simple.fb.utils;

public class PictureAttributes {
	public enum PictureType {
		SQUARE
	}

	private PictureType type;
	private int width;
	private int height;

	public void setType(PictureType type) {
		this.type = type;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public String toString() {
		return type + " " + width + "x" + height;
	}
}
