/*
 * A treasure chest at the level end that can be walked over, lets lasers through and ignores
 * touch. open and close swap its drawn region between the opened and closed chest images, and draw
 * paints the current one at its own size.
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.pellanix.paul.assets.Assets;

public class LevelEnd extends GameEvent{

	public int nextPlace = 0;
	public int nextLevel = 0; 
	private TextureRegion cR;
	private TextureRegion oR;
	public LevelEnd(int eventId, int i, int j, boolean Hflip, boolean Vflip, Vector2 direction) {
		super(eventId, i, j, Hflip, Vflip, direction);
		isCrossable = true;
		isLaserTrans = true;
		setTouchable(Touchable.disabled);
		// Both chest images are mirrored copies, leaving the regions from Assets.findRegion
		// unflipped.
		oR = new TextureRegion(Assets.findRegion("treasure_open"));
		oR.flip(true, false);
	}
	
	@Override
	public TextureRegion initRegion() {
		cR = new TextureRegion(Assets.findRegion("treasure"));
		cR.flip(true, false);
		return cR;
	}
	
	public void shine(){
		
	}
	
	public void open(){
		region = oR;
	}
	
	public void close(){
		region = cR;
	}
	
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		batch.draw(region, getX(), getY(), region.getRegionWidth(),region.getRegionHeight());
	}
}
