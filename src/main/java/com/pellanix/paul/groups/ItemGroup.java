/*
 * An inventory slot that puts an Item together with a count badge and label, laid out from the
 * "item" UI layout. ItemGroup.init must run before setOrder, because it computes the static slot
 * width that setOrder uses to place slot n across the bar. The count starts at 1 through plusCount
 * in the constructor. It then changes through plusCount, minsCount and setCount, each of which
 * rewrites the label.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class ItemGroup extends Group {
	int count;
	Image redCirle;
	Item item;
	Label itemCount;
	public ItemGroup() {
		
	}
	public ItemGroup(Item item) {
		// The layout is parsed once per slot. Only the badge and label are added to the slot; the
		// item picture gives just the size.
		CCGroup cc = CocoStudioUIEditor.parseJsonFile("item");
		redCirle= (Image)cc.findActor("item_number");
		this.item=item;
		Image ccItem = (Image) cc.findActor("itemPic");
		itemCount=(Label)cc.findActor("count");
		// libGDX reads this int as a packed RGBA8888 colour.
		itemCount.setColor(new Color(1041891583));
		setSize(ccItem.getWidth(), ccItem.getHeight());
		addActor(item);
		addActor(redCirle);
		addActor(itemCount);
		redCirle.setTouchable(Touchable.disabled);
		itemCount.setTouchable(Touchable.disabled);
		// A new slot starts with a count of 1.
		plusCount();
		
	}
	public ItemGroup(Item item,int count){
		this(item);
		setCount(count);
	}
	@Override
	public ItemGroup clone() throws CloneNotSupportedException{
		// The count is copied, and the item is cloned with its listener if the original had one.
		return new ItemGroup(item.clone(), count);
	}
	

	
	public void plusCount() {
		count++;
		itemCount.setText(""+count);
		
	}

	public void minsCount() {
		// There is no lower bound, so the count can go below zero.
		count--;
		itemCount.setText(""+count);
	}
	
	public void setCount(int count) {
		this.count=count;
		itemCount.setText(""+count);
	}
	public void setLabelText(String s){
		itemCount.setText(s);
	}
	
	public int getCount(){
		return count;
	}
	
	public Item getItem(){
		return item;
	}
	
	public void setOrder(int order){
		// Example: order 2 is placed at x = 10 + 2·ITEM_GROUP_WIDTH, y = 3.
		this.setPosition(sx+order*ITEM_GROUP_WIDTH,sy);
	}
	
	public static float ITEM_GROUP_WIDTH;
	public static float ITEM_WIDITH;
	public static final int sx=10; 
	public static final int sy=3;
	public static void init(float w){
		
		CCGroup cc = CocoStudioUIEditor.parseJsonFile("item");
		
		Image ccItem = (Image)cc.findActor("itemPic");
		ITEM_WIDITH=ccItem.getWidth();
		// four items share the width, with three gaps between them
		float space=(w-sx*2-4*ccItem.getWidth())/3;
		
		ITEM_GROUP_WIDTH = ccItem.getWidth()+space;
	}
	public void swing() {
		 setOrigin(getWidth()/2, getHeight()/2);
		 // Clearing pending actions makes a repeated call restart the bounce from 0.8 instead of
		 // mixing it with the old one.
		 this.clearActions();
		 setScale(0.8f);
		addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.pow3Out),
				Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow3Out)));
	}
}
