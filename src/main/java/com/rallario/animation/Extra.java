/*
 * Holds a texture region that rides along with an animation layer, together with the layer
 * indices, per-axis stable flags and a pixel offset that FrameElement reads when it builds a
 * matrix for it. As a scene2d Image it draws the region unscaled at its actor position. Its scale
 * is kept in its own xScale and yScale, and setScale also multiplies the offsets.
 */
package com.rallario.animation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Extra extends Image {

	public static final int BOTTOM = -1;
	public static final int TOP = Integer.MAX_VALUE;

	public int followLayer;
	public String name;
	public int uponLayer;
	public boolean isXStable;
	public boolean isYStable;
	public TextureRegion region;

	public int offsetX;
	public int offsetY;

	public Extra(int followLayer, int uponLayer, boolean isXStable,
			boolean isYStable, TextureRegion region, int offsetX, int offsetY, String name) {

		this.followLayer = followLayer;
		this.uponLayer = uponLayer;

		this.isXStable = isXStable;
		this.isYStable = isYStable;
		this.region = region;

		this.offsetX = offsetX;
		this.offsetY = offsetY;
		
		// xScale and yScale are declared at the end of the class; tx and ty get no value here and
		// start at 0.
		this.xScale = 1.0f;
		this.yScale = 1.0f;
		
		this.name = name;
	}

	public int getIndex() {
		return followLayer;
	}

	public void setIndex(int index) {
		this.followLayer = index;
	}

	public int getUponIndex() {
		return uponLayer;
	}

	public void setUponIndex(int uponIndex) {
		this.uponLayer = uponIndex;
	}

	public boolean isXStable() {
		return isXStable;
	}

	public void setXStable(boolean isXStable) {
		this.isXStable = isXStable;
	}

	public boolean isYStable() {
		return isYStable;
	}

	public void setYStable(boolean isYStable) {
		this.isYStable = isYStable;
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * The copy takes the current offsets, which may already be scaled, but restarts with scale 1
	 * and tx, ty of 0.
	 */
	public Extra clone() {
		return new Extra(followLayer, uponLayer, isXStable, isYStable,
				region, offsetX, offsetY, name);
	}
	
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(region, getX(), getY());
	}


	/**
	 * Replaces Actor.setScale without calling it, so the actor's own scaleX and scaleY stay
	 * unchanged. Each call multiplies the int offsets again and truncates: offsetX 5 with
	 * setScale(1.5f) gives 7, and a second call gives 10.
	 */
	public void setScale(float xScale, float yScale){

		this.xScale = xScale;
		this.yScale = yScale;
		this.offsetX *= xScale;
		this.offsetY *= yScale;
	}
	public void setScale (float xyScale) {

		this.xScale = xyScale;
		this.yScale = xyScale;
		this.offsetX *= xyScale;
		this.offsetY *= xyScale;
	}

	/**
	 * Fixed position that FrameElement uses on an axis marked stable, instead of following the
	 * element.
	 */
	public float tx, ty;
	public float xScale, yScale;
}
