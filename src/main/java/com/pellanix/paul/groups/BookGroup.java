/*
 * Builds the collection book: it loads the collectBook panel, uses its row1 group as the template
 * for RowGroup, then removes row1 and shows a vertically scrolling list with one RowGroup per
 * Collection, plus a digit image for total.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.CollectConfig;
import com.pellanix.paul.config.Collection;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class BookGroup extends Group {

	private float RowH=115;
	private CollectConfig collectConfig=RiddleGame.getInstance().getCollectConfig();
	private Group gloableGroup; 
	private ScrollPane pane;

	public BookGroup(int total){
		
		gloableGroup = (Group) CocoStudioUIEditor.parseJsonFile("collectBook").findActor("Panel");
		
		gloableGroup.findActor("bgTrans").setTouchable(Touchable.enabled);
		
		// RowGroup.init runs only while RowGroup.inited is false, and before the template is
		// removed from the panel.
		if(!RowGroup.inited){
			RowGroup.init((Group)gloableGroup.findActor("row1"));
		}
		Image back = (Image) gloableGroup.findActor("back");
		back.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove();
			}
			
		});
		Group row1 = (Group)gloableGroup.findActor("row1");
		row1.remove();
		
		Group sg=init();
		
		pane = new ScrollPane(sg);
		// The view is three rows high, 345 units; scroll percent 0 after layout starts at the top.
		pane.setBounds(55, 30, 750, RowH*3);
		pane.setScrollingDisabled(true, false);
		pane.layout();
		pane.setScrollPercentY(0);
		
		addActor(gloableGroup);
		addActor(pane);
		
		Image num = (Image) gloableGroup.findActor("num");
		// Only the last digit picks the image: total 7 uses collection7, total 10 uses collection0
		// and also shows num10.
		TextureRegion tr=Assets.findRegion("collection"+total%10);
		num.setDrawable(new TextureRegionDrawable(tr));
		num.setSize(tr.getRegionWidth(), tr.getRegionHeight());
		num.layout();
		
		if(total==10){
			gloableGroup.findActor("num10").setVisible(true);
		}
	}
	
	public Group init(){
		int order=0;
		Group parentGroup = new Group();
		
		int total = collectConfig.getCollectionList().size();
		for(Collection c : collectConfig.getCollectionList()){
			RowGroup rg = new RowGroup(c.getMaterialIdList(),total-1-order);
			rg.setResult(c.getPicId(), c.getName());
			// Rows stack upward from y 0, so the last collection sits at the top; the height,
			// count times 115, sets the scrollable extent.
			rg.setPosition(0, order*RowH);
			order++;
			parentGroup.addActor(rg);
		}
		
		parentGroup.setHeight(order*RowH);
		return parentGroup;
	}
}
