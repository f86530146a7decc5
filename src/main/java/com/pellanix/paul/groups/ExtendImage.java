/*
 * Draws a region across a length, either stretched once or tiled side by side.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 可延伸的图片，用放缩或重复的图片显示出不同长度
 *
 */
public class ExtendImage extends Actor {
	private TextureRegion region;
	private float length;//长度
	private boolean extendable;//true 放缩,false重复
	private int count;//长度上重复次数
	public ExtendImage(TextureRegion region,float length,boolean extendable) {
		this.extendable=extendable;
		this.length=length;
		this.region=region;
		// Tile count is set here only: length 250 over width 100 gives 3 tiles, 300 wide;
		// setLength changes only the stretched mode.
		count=(int)(length/region.getRegionWidth()+1);
	}
	
	public void setLength(float length) {
		this.length = length;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color c=getColor();
		c.a*=parentAlpha;
		batch.setColor(c);
		if (extendable) {//放缩一次就行了
			// Stretched: rotation pivots on the left edge at mid-height. Tiled: each tile rotates
			// about its own bottom centre.
			batch.draw(region, getX(), getY(), 0, region.getRegionHeight()/2, 
					length, region.getRegionHeight(), 1, 1,
					getRotation());
		}else {
			for (int i = 0; i < count; i++) {
				batch.draw(region, region.getRegionWidth()*i+getX(), getY(), region.getRegionWidth()/2, 0, 
						region.getRegionWidth(), region.getRegionHeight(), 1, 1,
						getRotation());
			}
		}
	}

}
