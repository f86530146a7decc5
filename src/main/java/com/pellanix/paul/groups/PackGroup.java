/*
 * Builds the backpack bar from the pack layout. Template slots m1 and m2 give the slot size, the
 * start position and the spacing, and are then removed. extendBg adds one slot image per owned
 * pack and widens the background to match, and add places material icons in those slots, counting
 * from the same start.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.ui.CocoStudioUIEditor;

import java.util.ArrayList;
import java.util.List;

public class PackGroup extends Group {
	private float sx,sy,offsetX;
	private Image bg;
	private Group group;
	private int pCount,mCount;
	private Image m1;
	private int packCount;
	private Label priceLabel;
	private List<MaterilTips> fragList;
	public PackGroup(){
		group=(Group) CocoStudioUIEditor.parseJsonFile("pack").findActor("Panel");
		m1=(Image) group.findActor("m1");
		Image m2=(Image) group.findActor("m2");
		sx=m2.getX();
		sy=m2.getY(); 
		// Slot n sits at sx − offsetX·n, so slot 0 is where m2 was.
		offsetX=m2.getX()-m1.getX();
		addActor(group);
		bg=(Image) group.findActor("bg");
		bg.setTouchable(Touchable.enabled);
		packCount=RiddleState.getPackCount();
		m1.remove();
		m2.remove();
		// The background first loses the width of both template slots. Each extendBg call then
		// gives one slot width back and shifts it by one spacing.
		bg.setWidth(bg.getWidth()-offsetX*2);
		bg.setX(bg.getX()+offsetX*2);
		priceLabel=(Label) group.findActor("packPrice");
		priceLabel.setText(""+RiddleState.PACK_PRICE[1+RiddleState.getPackCount()]);
		while(packCount-->0){
			extendBg();
		}
		fragList=new ArrayList<MaterilTips>();
	}
	public void add(int id){
		MaterilTips i=new MaterilTips(id,1);
		// Fits the icon to the slot with 0.1 taken off the scale as a margin. A 100×50 icon in an
		// 80×80 slot gets min(0.8, 1.6) − 0.1 = 0.7, giving 70×35, centered in slot mCount.
		float sl=Math.min(1f*m1.getWidth()/i.getWidth(), 1f*m1.getHeight()/i.getHeight())-.1f;
		i.setScale(sl);
		float w=sl*i.getWidth();
		float h=sl*i.getHeight();
		float rx=sx-offsetX*mCount+m1.getWidth()/2-w/2;
		float ry=sy+m1.getHeight()/2-h/2;
		i.setBounds(rx,ry, w, h); 
		addActor(i);
		fragList.add(i);
		mCount++;
	} 
	
	public int getMcount(){ 
		return mCount;
	}
	public void extendBg(){
		bg.setWidth(bg.getWidth()+offsetX);
		bg.invalidate();
		Image temp=new Image(Assets.findRegion("Backpack_item2"));
		temp.setPosition(sx-offsetX*pCount, sy);
		addActor(temp);
		bg.setX(bg.getX()-offsetX);
		pCount++;
		// The label shows PACK_PRICE[1 + stored pack count], so the next price appears only if the
		// stored count was updated before this call. At 5 or more packs the add button is hidden.
		priceLabel.setText(""+RiddleState.PACK_PRICE[1+RiddleState.getPackCount()]);
		if(RiddleState.getPackCount()>=5)
			group.findActor("add").setVisible(false);
	}
	public boolean isFull() { 
		return mCount >= RiddleState.getPackCount();
	}
	public void clearMaterial() {
		mCount=0;
		for(MaterilTips i: fragList) i.remove();
		fragList.clear();
	}
}
