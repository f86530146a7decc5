/*
 * Draws a horizontal bar from three quads per texture region (two end caps and a stretched
 * middle), taken straight from 60-float vertex arrays: one array for the platform behind and one
 * for the bar in front. setPosition builds both arrays in full. setProgress and reset then rewrite
 * only the bar's x and u values, so its body grows with progress and its trailing cap follows the
 * body's end.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LoadingActor extends Actor {

	private TextureRegion platform, bar;
	/**
	 * Each array holds 12 vertices of 5 floats (x, y, packed color, u, v), so indices 0–19, 20–39
	 * and 40–59 are three quads in the Batch vertex layout. Until setPosition runs they are all
	 * zero, and the quads have no area.
	 */
	private float[] pvertices=new float[60];
	private float[] bvertices=new float[60];
	private Vector2 direction;
	/**
	 * This value is not clamped, so 1.5 would push the bar's cap past the actor's right edge.
	 */
	private float progress;

	public LoadingActor(TextureRegion background,TextureRegion bar,float width,float height) {
		setSize(width, height);

		this.platform = background;
		this.bar = bar;
		direction=new Vector2(1, 0);
	}

	/**
	 * The arrays are drawn exactly as prepared, so actor color, parentAlpha, scale and rotation
	 * have no effect on the result.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (platform != null) {
			batch.draw(platform.getTexture(), pvertices, 0, 60);
		}
		if (bar != null) {
			batch.draw(bar.getTexture(), bvertices, 0, 60);
		}
	}

	/**
	 * Only this overload rebuilds the vertices; setX, setY and setSize do not pass through here.
	 * The bar is rebuilt and then updated so its quads match the current progress rather than the
	 * full-width platform shape.
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		if (platform != null) {
			initVertex(platform, pvertices);
		}
		if (bar != null) {
			initVertex(bar, bvertices);
		}
		if (bar != null) {
			updateVertex(bar, bvertices);
		}
	}

	public void setDirection(Vector2 direction){
	}
	public void reset(){
		progress=0;
		if (bar != null) {
			updateVertex(bar, bvertices);
		}
	}
	/**
	 * Rewrites only the bar's x and u values; its y values stay as the last setPosition left them.
	 */
	public void setProgress(float progress){
		this.progress=progress;
		if (bar != null) {
			updateVertex(bar, bvertices);
		}
	}
	public float getProgress(){
		return progress;
	}
	/**
	 * With ww as half the region width, the left cap covers [x, x+ww] from the region's left half,
	 * a mirrored copy covers [x+width−ww, x+width], and the region's right half is stretched
	 * between them. v1 takes V2 so the region's bottom maps to the lower y.
	 */
	private void initVertex(TextureRegion region, float[] pvertices) {
		float ww=region.getRegionWidth()*0.5f;
		float color = Color.WHITE.toFloatBits();
		float x1 = getX();
		float y1 = getY();
		float x2 = x1 + ww;
		float y2 = y1 + getHeight();
		float x3 = getWidth() + x1 - ww;
		float x4 = x3 + ww;

		float u1 = region.getU();
		float u2 = region.getU2()*0.5f+region.getU()*0.5f;
		float u3 = region.getU2();
		float v1 = region.getV2();
		float v2 = region.getV();
		int i = 0;
		// left cap vertices
		pvertices[i++] = x1; // X
		pvertices[i++] = y1; // Y
		pvertices[i++] = color;// color
		pvertices[i++] = u1; // U
		pvertices[i++] = v1; // V

		pvertices[i++] = x1;
		pvertices[i++] = y2;
		pvertices[i++] = color;
		pvertices[i++] = u1;
		pvertices[i++] = v2;

		pvertices[i++] = x2;
		pvertices[i++] = y2;
		pvertices[i++] = color;
		pvertices[i++] = u2;
		pvertices[i++] = v2;

		pvertices[i++] = x2;
		pvertices[i++] = y1;
		pvertices[i++] = color;
		pvertices[i++] = u2;
		pvertices[i++] = v1;

		// right cap vertices (left half of the texture, mirrored)
		pvertices[i++] = x3;
		pvertices[i++] = y1;
		pvertices[i++] = color;
		pvertices[i++] = u2;
		pvertices[i++] = v1;

		pvertices[i++] = x3;
		pvertices[i++] = y2;
		pvertices[i++] = color;
		pvertices[i++] = u2;
		pvertices[i++] = v2;

		pvertices[i++] = x4;
		pvertices[i++] = y2;
		pvertices[i++] = color;
		pvertices[i++] = u1;
		pvertices[i++] = v2;

		pvertices[i++] = x4;
		pvertices[i++] = y1;
		pvertices[i++] = color;
		pvertices[i++] = u1;
		pvertices[i++] = v1;

		// middle vertices
		pvertices[i++] = x2;
		pvertices[i++] = y1;
		pvertices[i++] = color;
		pvertices[i++] = u2;
		pvertices[i++] = v1;

		pvertices[i++] = x2;
		pvertices[i++] = y2;
		pvertices[i++] = color;
		pvertices[i++] = u2;
		pvertices[i++] = v2;

		pvertices[i++] = x3;
		pvertices[i++] = y2;
		pvertices[i++] = color;
		pvertices[i++] = u3;
		pvertices[i++] = v2;

		pvertices[i++] = x3;
		pvertices[i++] = y1;
		pvertices[i++] = color;
		pvertices[i++] = u3;
		pvertices[i++] = v1;
	}

	/**
	 * Quad 20–39 becomes the filled body and quad 40–59 a mirrored cap after it, while quad 0–19
	 * keeps its left cap. Example: width 200, region 20 wide (ww 10), progress 0.5 gives w =
	 * 180·0.5 = 90, body x+10..x+100, cap x+100..x+110; at progress 1 the cap ends at x+200.
	 */
	private void updateVertex(TextureRegion region, float[] pvertices) {
		float ww = region.getRegionWidth()*0.5f;
		float w = (getWidth()-2.0f*ww)*progress;
		
		float x1 = getX()+ww;
		float x2 = x1 + w;
		float x3 = x2 + ww;
		
		float u1 = region.getU2()*0.5f+region.getU()*0.5f;
		float u2 = region.getU2();
		float u3 = region.getU();

		// cap placed right after the filled body
		pvertices[40] = x2;
		pvertices[43] = u1;
		pvertices[45] = x2;
		pvertices[48] = u1;
		pvertices[50] = x3;
		pvertices[53] = u3;
		pvertices[55] = x3;
		pvertices[58] = u3;

		// filled body, stretched by progress
		pvertices[20] = x1;
		pvertices[23] = u1;
		pvertices[25] = x1;
		pvertices[28] = u1;
		pvertices[30] = x2;
		pvertices[33] = u2;
		pvertices[35] = x2;
		pvertices[38] = u2;
	}
}
