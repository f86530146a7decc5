/*
 * A beam image stretched from the center of a start grid cell toward an end cell, or 800 units
 * toward the edge when there is no end cell. Cells are treated as 50 by 45 here, and vertical
 * beams are turned 90 degrees.
 */
package com.pellanix.paul.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.groups.ExtendImage;

public class Laser extends ExtendImage {
	private int halfHeight;
	private int w, h;

	public Laser(TextureRegion region, float length, boolean extendable) {
		super(region, length, extendable);
		halfHeight = region.getRegionHeight() / 2;
		w = 50;
		h = 45;
	}

	public Laser(GameEvent startEvent, GameEvent endEvent, Vector2 direction) {
		this(Assets.findRegion("jiguang"), 0, true);
		initLaser(startEvent, endEvent, direction);
	}

	private void initLaser(GameEvent startEvent, GameEvent endEvent, Vector2 direction) {
		int i1 = startEvent.i, j1 = startEvent.j;
		int len;
		// 射向边界，修改最大长度
		if (endEvent == null) {
			// The direction components scale 800 directly, so (0, -1) gives a length of -800.
			len = (int) (direction.x * 800 + direction.y * 800);
			if(direction.y != 0)
				rotateBy(90);
		} else if (direction.x != 0) // 横向
			len = (endEvent.i - i1) * w;
		else {
			len = (endEvent.j - j1) * h;
			rotateBy(90);
		}

		setLength(len);
		setPosition(w * i1 + w / 2, h * j1 + h / 2);
	}
}
