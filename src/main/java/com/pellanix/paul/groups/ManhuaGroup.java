/*
 * Shows one comic page whose panels fade in one after another. Once the last panel is shown, a tap
 * prompt appears, and the next tap reports the level to the LevelsStage and removes the group. The
 * fade schedule, the prompt delay and getDuration all take the per-page panel count from
 * panelCounts.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.stages.LevelsStage;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class ManhuaGroup extends Group {

	/**
	 * Indexed by num−1, so num must be 1..9, and the page layout must contain images m_0 up to
	 * m_(count−1).
	 */
	private static int[]panelCounts={8,5,5,3,5,6,5,5,5};
	private Array<Image>array;
	public int level;
	private boolean contiue;
	private static final float DELAY=.5f;
	private static final float FADE_DELAY=.5f;
	public int num;
	private LevelsStage levelStage;
	public ManhuaGroup(int level,int num,LevelsStage stage) {
		this.level=level;
		levelStage=stage;
		this.num=num;
		CCGroup ccg=CocoStudioUIEditor.parseJsonFile("Manhua_"+num);
		array=new Array<Image>();
		for(int i=0;i<panelCounts[num-1];i++){
			Image image=(Image) ccg.findActor("m_"+i);
			array.add(image);
			image.getColor().a=0;
		}
		init();
		addActor(ccg);
		Image bg=new Image(Assets.findPatch("white"));
		bg.setSize(800, 480);
		bg.setColor(Color.BLACK);
		ccg.addActor(bg);
		// The backdrop is added after the panels, so it is moved to the back of ccg to sit behind
		// every panel.
		bg.toBack();
		// Panel i fades from 0.5·i s to 0.5·(i+1) s, so the prompt appears just as the last panel
		// becomes fully visible; page 1 with 8 panels reaches it at 4 s.
		addAction(Actions.delay(panelCounts[num-1]*DELAY,Actions.run(new Runnable() {
			
			@Override
			public void run() {
				FingerTap tap=new FingerTap();
				tap.setPosition(700, 30);
				Label l=new Label("TAP TO CONTINUE...",Assets.getStyle("e28.fnt"));
				l.setPosition(tap.getX()-200, tap.getY()-l.getHeight()+5);
				addActor(l);
				addActor(tap);
				contiue=true;
			}
		})));
		
		addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Taps made before the prompt appears are ignored.
				if(contiue){
					levelStage.manhuaOver(level);
					remove();
				}
			}
			
		});
	}

	private void init() {
		for(int i=0;i<array.size;i++){
			array.get(i).addAction(Actions.delay(DELAY*i,Actions.fadeIn(FADE_DELAY)));
		}
	}

	public float getDuration(){
		return panelCounts[num-1]*DELAY;
	}
}
