/*
 * An item lying on the map that can be walked over, lets lasers through and ignores touch. It is
 * sized 50 by 45, drawn behind other actors, and its picture is chosen from eventId.
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.pellanix.paul.assets.Assets;

/**
 * 场景中的道具
 */
public class ItemEvent extends GameEvent {
	
	public ItemEvent(int eventId, int i, int j, boolean Hflip, boolean Vflip, Vector2 direction) {
		super(eventId,i,j,Hflip,Vflip,direction);
		isCrossable = true;
		isLaserTrans = true;
		setTouchable(Touchable.disabled);
		setSize(50, 45);
		setBack();
	}
	
	@Override
	public TextureRegion initRegion() {
		TextureRegion r;
		switch (eventId) {
		case GameEvent.ID_ITEM_MIRROR:
			// The flip is applied to a new TextureRegion, so the region returned by
			// Assets.findRegion keeps its own orientation.
			r = new TextureRegion(Assets.findRegion("biao_mirror2"));
			r.flip(Hflip, Vflip);
			return r;
		case GameEvent.ID_ITEM_HAMMER:
			r = Assets.findRegion("biao_hammer");
			return r;
		case GameEvent.ID_ITEM_BOMB:
			r = Assets.findRegion("biao_bomb");
			return r;
		case GameEvent.ID_ITEM_GUN:
			r = setGunRegion(direction);
			return r;
		case GameEvent.ID_ITEM_BANSHOU:
			r = new TextureRegion(Assets.findRegion("biao_banshou2"));
			r.flip(Hflip, Vflip);
			return r;
		case GameEvent.ID_ITEM_WATER:
			r = Assets.findRegion("biao_water");
			return r;
		case GameEvent.ID_ITEM_TORCH:
			r = Assets.findRegion("biao_torch");
			return r;
		default:
			// Unknown ids log a message and get an empty TextureRegion.
			System.out.println(" no item region when init a ItemEvent");
			r = new TextureRegion();
			return r;
		}
	}
	
	private static TextureRegion setGunRegion(Vector2 direction){
		TextureRegion r;
		int x = (int) direction.x;
		int y = (int) direction.y;
		// Chooses the gun icon by facing: (0,1) uses the back image and any other x = 0 the front.
		// x = 1 uses the left image mirrored to face right, and anything else uses the left image
		// as is.
		if (x == 0) {
			if (y == 1) {
				r = Assets.findRegion("biao_Laser_back");
				return r;
			} else {
				r = Assets.findRegion("biao_Laser_front");
				return r;
			}
		} else if (x == 1) {
			r = new TextureRegion(Assets.findRegion("biao_Laser_left"));
			r.flip(true, false);
			return r;
		} else {
			r = Assets.findRegion("biao_Laser_left");
			return r;
		}
	}
}
