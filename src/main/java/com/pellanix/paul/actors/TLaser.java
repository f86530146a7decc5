/*
 * Draws a beam as a strip of textured quads rebuilt each frame, so the texture appears to scroll
 * along the beam at the given speed. setLaserAttr must run before the first act, since act reads
 * the start point. act adds the distance moved to elapsed, takes its remainder over one texture
 * width as the scroll offset, and splits the beam length into a leading piece of that width, whole
 * tiles and a trailing piece. updateH or updateV turns these into vertex data, and draw hands the
 * array to the batch in one call. The beam's direction along its axis follows the sign of speed.
 */
package com.pellanix.paul.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TLaser extends Actor {

	private TextureRegion region;
	// 每次更新都要重新计算顶点
	private float[] vertices;
	// 图片相关
	private float regionWidth, regionHeight;
	/**
	 * Corner texture coordinates of the region; u runs along the beam and v across it.
	 */
	private float startU, startV, endU, endV;

	// 激光相关, 枪口的坐标
	private Vector2 start;
	/**
	 * length is the beam length in world units; elapsed is the total distance scrolled, which only
	 * grows since act adds the absolute speed.
	 */
	private float length, elapsed;
	// 移动的速度, 可以是负的
	private float speed;
	// 激光的方向
	private boolean isHorizontal;

	public TLaser (TextureRegion region) {
		this.region = region;
		regionWidth = region.getRegionWidth();
		regionHeight = region.getRegionHeight();
		startU = region.getU();
		startV = region.getV();
		endU = region.getU2();
		endV = region.getV2();
	}

	/**
	 * Stores the given vector itself, so later changes to it move the beam's start.
	 */
	public void setLaserAttr (float length, Vector2 pos, float speed, boolean isH) {
		this.length = length;
		this.start = pos;
		this.speed = speed;
		this.isHorizontal = isH;
	}

	/**
	 * Starts the beam at the origin (0, 0).
	 */
	public void setLaserAttr (float length, float speed, boolean isH) {
		setLaserAttr(length, new Vector2(), speed, isH);
	}

	/**
	 * Interpolates linearly between startU and endU: offset 0 gives startU, regionWidth gives
	 * endU, and a quarter width gives a quarter of the way.
	 */
	public float getU (float offset) {
		float t = offset / regionWidth;
		return startU * (1-t) + endU * t;
	}

	@Override
	public void act (float delta) {
		elapsed += Math.abs(speed) * delta;
		// Offset is elapsed modulo regionWidth: with width 64 and elapsed 150, offset = 150 - 2*64
		// = 22.
		float offset = elapsed - (int)(elapsed / regionWidth)*regionWidth;
		// 中间图片的数量, 最后一部分图片的宽度
		int middleNum = (int) ((length - offset) / regionWidth);
		// With length 200: middleNum = (200-22)/64 = 2 and the last width = 200-22-128 = 50, so
		// 22+128+50 covers the beam.
		float lastRegionWidth = length - offset - middleNum*regionWidth;

		// Actor color packed into one float and written into every vertex.
		float color = getColor().toFloatBits();
		if (isHorizontal) {
			updateH(offset, middleNum, lastRegionWidth, color);
		} else {
			updateV(offset, middleNum, lastRegionWidth, color);
		}

		super.act(delta);
	}

	// 水平激光
	private void updateH (float offset, int middleNum, float lastRegionWidth, float color) {
		// Short beam: the leading piece already reaches the full length, so a single quad of width
		// length is emitted and the loop and tail are skipped.
		final boolean isShort = (offset >= length);
		int idx = 0;
		float x = start.x;
		// Each quad takes 20 floats, four corners of x, y, packed color, u and v; the count covers
		// the head, the middle tiles and the tail.
		vertices = new float[(2+middleNum)*20];

		// Head quad: corners go top then bottom at the start, then bottom then top at the far
		// edge; the beam is regionHeight thick, centred on start.y.
		vertices[idx++] = x; 													// x1
		vertices[idx++] = start.y + regionHeight/2.0f; 							// y1
		vertices[idx++] = color; 												// color
		// The head shows the last offset units of the texture, from regionWidth-offset to endU, so
		// it joins the next whole tile and the pattern shifts as offset grows.
		vertices[idx++] = getU(regionWidth-offset);								// u1
		vertices[idx++] = startV; 												// v1

		vertices[idx++] = x; 													// x2
		vertices[idx++] = start.y - regionHeight/2.0f;							// y2
		vertices[idx++] = color;												// color
		vertices[idx++] = getU(regionWidth-offset);								// u2
		vertices[idx++] = endV;													// v2

		// Positive speed extends the beam toward +x, zero or negative speed toward -x.
		x += (isShort ? length : offset) * (this.speed > 0 ? 1 : -1); 			// x3
		vertices[idx++] = x;
		vertices[idx++] = start.y - regionHeight/2.0f;							// y3
		vertices[idx++] = color;												// color
		// In the short case u ends at regionWidth-offset+length instead of at the texture edge.
		vertices[idx++] = isShort ? getU(regionWidth-offset+length) : endU;		// u3
		// 上面计算出了如果激光很短的情况
		vertices[idx++] = endV;													// v3

		vertices[idx++] = x; 													// x4
		vertices[idx++] = start.y + regionHeight/2.0f;							// y4
		vertices[idx++] = color;												// color
		vertices[idx++] = isShort ? getU(regionWidth-offset+length) : endU;		// u4
		vertices[idx++] = startV;												// v4

		if (isShort) {
			return;
		}

		// Whole tiles, each one texture width long with the full u range.
		for (int i = 0; i < middleNum; i++) {
			vertices[idx++] = x; 													// x1
			vertices[idx++] = start.y + regionHeight/2.0f; 							// y1
			vertices[idx++] = color; 												// color
			vertices[idx++] = startU; 										// u1
			vertices[idx++] = startV; 												// v1

			vertices[idx++] = x; 													// x2
			vertices[idx++] = start.y - regionHeight/2.0f;							// y2
			vertices[idx++] = color;												// color
			vertices[idx++] = startU;										// u2
			vertices[idx++] = endV;													// v2

			x += (this.speed > 0 ? 1 : -1) * regionWidth; 		// x3
			vertices[idx++] = x;
			vertices[idx++] = start.y - regionHeight/2.0f;							// y3
			vertices[idx++] = color;												// color
			vertices[idx++] = endU;												// u3
			vertices[idx++] = endV;													// v3

			vertices[idx++] = x; 													// x4
			vertices[idx++] = start.y + regionHeight/2.0f;							// y4
			vertices[idx++] = color;												// color
			vertices[idx++] = endU;												// u4
			vertices[idx++] = startV;												// v4
		}

		// Tail quad of width lastRegionWidth shows the start of the texture, u from startU to
		// getU(lastRegionWidth), cut off at the beam end.
		vertices[idx++] = x; 													// x1
		vertices[idx++] = start.y + regionHeight/2.0f; 							// y1
		vertices[idx++] = color; 												// color
		vertices[idx++] = startU; 												// u1
		vertices[idx++] = startV; 												// v1

		vertices[idx++] = x; 													// x2
		vertices[idx++] = start.y - regionHeight/2.0f;							// y2
		vertices[idx++] = color;												// color
		vertices[idx++] = startU;												// u2
		vertices[idx++] = endV;													// v2

		x += (this.speed > 0 ? 1 : -1) * lastRegionWidth; 		// x3
		vertices[idx++] = x;
		vertices[idx++] = start.y - regionHeight/2.0f;							// y3
		vertices[idx++] = color;												// color
		vertices[idx++] = getU(lastRegionWidth);										// u3
		vertices[idx++] = endV;													// v3

		vertices[idx++] = x; 													// x4
		vertices[idx++] = start.y + regionHeight/2.0f;							// y4
		vertices[idx++] = color;												// color
		vertices[idx++] = getU(lastRegionWidth);										// u4
		vertices[idx++] = startV;												// v4
	}

	// 垂直激光
	private void updateV (float offset, int middleNum, float lastRegionWidth, float color) {
		final boolean isShort = (offset >= length);
		int idx = 0;
		float y = start.y;
		vertices = new float[(2+middleNum)*20];

		vertices[idx++] = start.x + regionHeight/2.0f; 							// x1
		vertices[idx++] = y;													// y1
		vertices[idx++] = color; 												// color
		vertices[idx++] = getU(regionWidth-offset);								// u1
		vertices[idx++] = startV; 												// v1

		vertices[idx++] = start.x - regionHeight/2.0f; 							// x2
		vertices[idx++] = y;													// y2
		vertices[idx++] = color;												// color
		vertices[idx++] = getU(regionWidth-offset);								// u2
		vertices[idx++] = endV;													// v2

		// Positive speed grows the beam toward +y, zero or negative speed toward -y.
		y += (isShort ? length : offset) * (this.speed > 0 ? 1 : -1); 			// y3
		vertices[idx++] = start.x - regionHeight/2.0f; 							// x3
		vertices[idx++] = y;													// y3
		vertices[idx++] = color;												// color
		vertices[idx++] = isShort ? getU(regionWidth-offset+length) : endU;		// u3
		vertices[idx++] = endV;													// v3

		vertices[idx++] = start.x + regionHeight/2.0f; 							// x4
		vertices[idx++] = y; 													// y4
		vertices[idx++] = color;												// color
		vertices[idx++] = isShort ? getU(regionWidth-offset+length) : endU;		// u4
		vertices[idx++] = startV;												// v4

		if (isShort) {
			return;
		}

		for (int i = 0; i < middleNum; i++) {
			vertices[idx++] = start.x + regionHeight/2.0f; 							// x1
			vertices[idx++] = y;													// y1
			vertices[idx++] = color; 												// color
			vertices[idx++] = startU; 												// u1
			vertices[idx++] = startV; 												// v1

			vertices[idx++] = start.x - regionHeight/2.0f; 							// x2
			vertices[idx++] = y;													// y2
			vertices[idx++] = color;												// color
			vertices[idx++] = startU;												// u2
			vertices[idx++] = endV;													// v2

			y += (this.speed > 0 ? 1 : -1) * regionWidth; 							// y3
			vertices[idx++] = start.x - regionHeight/2.0f; 							// x3
			vertices[idx++] = y;													// y3
			vertices[idx++] = color;												// color
			vertices[idx++] = endU;												// u3
			vertices[idx++] = endV;													// v3

			vertices[idx++] = start.x + regionHeight/2.0f; 							// x4
			vertices[idx++] = y;													// y4
			vertices[idx++] = color;												// color
			vertices[idx++] = endU;												// u4
			vertices[idx++] = startV;												// v4
		}

		vertices[idx++] = start.x + regionHeight/2.0f; 							// x1
		vertices[idx++] = y;													// y1
		vertices[idx++] = color; 												// color
		vertices[idx++] = startU; 												// u1
		vertices[idx++] = startV; 												// v1

		vertices[idx++] = start.x - regionHeight/2.0f; 							// x2
		vertices[idx++] = y;													// y2
		vertices[idx++] = color;												// color
		vertices[idx++] = startU;												// u2
		vertices[idx++] = endV;													// v2

		y += (this.speed > 0 ? 1 : -1) * lastRegionWidth; 						// y3
		vertices[idx++] = start.x - regionHeight/2.0f; 							// x3
		vertices[idx++] = y;													// y3
		vertices[idx++] = color;												// color
		vertices[idx++] = getU(lastRegionWidth);											// u3
		vertices[idx++] = endV;													// v3

		vertices[idx++] = start.x + regionHeight/2.0f; 							// x4
		vertices[idx++] = y;													// y4
		vertices[idx++] = color;												// color
		vertices[idx++] = getU(lastRegionWidth);											// u4
		vertices[idx++] = startV;												// v4
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		// Nothing is drawn before the first act fills the vertices.
		if (vertices == null) {
			return;
		}

		// Draws all quads from one texture in a single call, reading 20 floats per quad.
		batch.draw(region.getTexture(), vertices, 0, vertices.length);
	}
}
