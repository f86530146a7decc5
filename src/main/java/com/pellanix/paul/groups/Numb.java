/*
 * Draws an int as a row of digit images, or as one single image when the value reaches
 * RiddleState.MAX_SAND. The actor is sized to the drawn width and height.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;

import java.util.ArrayList;
import java.util.List;

public class Numb extends Actor {

	private int num;
	private float w,h;
	List<TextureRegion>list;
	public Numb(int num) { 
		setNum(num);
	}
	public void setNum(int num){
		this.num = num;
		if(list!=null)list.clear();
		list=new ArrayList<TextureRegion>();
		// values this large are shown as "unlimited"
		if(num >= RiddleState.MAX_SAND){
			TextureRegion tr=Assets.findRegion("shop_wuxian");  
			list.add(tr); 
			// Size is set through setWidth/setHeight because setSize is overridden below to do
			// nothing.
			setHeight(tr.getRegionHeight());
			setWidth(tr.getRegionWidth());
		}else{
			w=0;
			// Digits are collected least significant first, and the do-while makes 0 produce one
			// digit. For 305 the list is 5, 0, 3, and the width is the sum of their region widths.
			do{ 
				TextureRegion tr=Assets.findRegion("biao"+num%10);  
				list.add(tr);
				w+=tr.getRegionWidth();
				num /= 10;
			}while(num!=0);
		
			h=Assets.findRegion("biao0").getRegionHeight();
			setHeight(h);
			setWidth(w);
		}
	}
	
	@Override
	public void setPosition(float x, float y) {
		 
		super.setPosition(x,y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		  
		// The actor's own alpha is overwritten with parentAlpha before the batch is tinted.
		getColor().a=parentAlpha;
		batch.setColor(getColor());  
		float w=0;
		// Walking the list backwards draws the most significant digit leftmost.
		for(int i=list.size()-1;0<=i; i--){ 
			batch.draw(list.get(i), getX()+w,getY()); 
			w+=list.get(i).getRegionWidth();
		}
	}
	@Override
	public void setSize(float width, float height) {  
	}

}
