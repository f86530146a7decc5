/*
 * A fixed-texture ice tile that can be walked over, is flagged isAvoid, lets lasers through,
 * ignores touch and is drawn behind other actors.
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.pellanix.paul.assets.Assets;

public class Ice extends GameEvent {
	public Ice(int eventId, int i, int j, boolean Hflip, boolean Vflip, Vector2 direction) {
		super(eventId,i,j,Hflip,Vflip,direction);
		isCrossable = true;
		isAvoid = true;
		isLaserTrans = true;
		setTouchable(Touchable.disabled);
		setBack();
	}
	
	@Override
	public TextureRegion initRegion() {
		return Assets.findRegion("ice(22)");
	}
	
}
