/*
 * Supplies a stone obstacle whose texture is chosen by level band and mirrored horizontally at
 * random; its grid placement comes from the base constructor.
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.assets.Assets;

public class Barrier extends GameEvent {

	public Barrier(int eventId, int i, int j, boolean Hflip, boolean Vflip,
			Vector2 direction) {
		super(eventId, i, j, Hflip, Vflip, direction);
	}

	@Override
	public TextureRegion initRegion() {
		// Each band covers 30 levels: level 45 gives (45 - 1) / 30 + 1 = 2, so the region "stone2"
		// is used.
		int place = (RiddleGame.level - 1) / 30 + 1;
		boolean flip = MathUtils.randomBoolean();
		// Flipping a new TextureRegion leaves the region returned by the atlas lookup unflipped
		// for other stones.
		TextureRegion tr = new TextureRegion(Assets.findRegion("stone"+place));
		if (flip) {
			tr.flip(true, false);
		}
		return tr;
	}

}
