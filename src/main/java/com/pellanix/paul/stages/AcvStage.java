/*
 * Builds a pop-up achievements panel from the "achieve" layout, filling a horizontal scroll pane
 * with one card per configured achievement. Each card comes from the "acvUnit" layout and is
 * greyed out with a placeholder picture until RiddleState reports that achievement as earned. The
 * panel zooms in from a tenth of its size, and its close button only hides the stage.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.Achievement;
import com.pellanix.paul.config.AcvConfig;
import com.pellanix.paul.groups.Numb;
import com.pellanix.paul.screens.LevelsScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

import java.util.ArrayList;

public class AcvStage extends GameStage {
	/**
	 * Width of one card's background, written by each createUnit call and read after the loop to
	 * size the row.
	 */
	private float w;

	public AcvStage(LevelsScreen screen) {
		super();
		this.screen = screen;
		CCGroup ccg=CocoStudioUIEditor.parseJsonFile("achieve");
		Image scrollBg=(Image) ccg.findActor("scrollBg");
		Image close=(Image) ccg.findActor("close");
		close.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				visible=false;
			}
		});
		AcvConfig acc=RiddleGame.getInstance().getAcvConfig();
		ArrayList<Achievement> list=acc.getAcvList();
		Group acvList=new Group();
		for (int i=0;i<list.size();i++){
			Group g=createUnit(list.get(i));
			// Cards sit side by side, each offset by its own width: with 150-pixel cards the third
			// starts at x = 300.
			g.setPosition(i*g.getWidth(), 0);
			acvList.addActor(g);
		}
		// Count times card width plus two pixels; with no achievements w stays 0 and the row is 2
		// pixels wide.
		acvList.setWidth((list.size()*w)+2);
		ScrollPane pane=new ScrollPane(acvList);
		acvList.setPosition(0,0);
		// The pane takes the placeholder background's exact bounds, after which the placeholder is
		// removed.
		pane.setBounds(scrollBg.getX(),scrollBg.getY(),scrollBg.getWidth(),scrollBg.getHeight());
		pane.layout();
		ccg.addActor(pane);
		scrollBg.remove();
		addActor(ccg);
		ccg.setOrigin (400,240);
		ccg.setScale(0.1f);
		ccg.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.pow3Out));
	}
	private Group createUnit(Achievement achievement){
		CCGroup ccg=CocoStudioUIEditor.parseJsonFile("acvUnit");
		Label name=(Label) ccg.findActor("name");
		Label des=(Label) ccg.findActor("des");
		Image pic=(Image) ccg.findActor("pic");
		Image got=(Image) ccg.findActor("got");
		
		Image coin=(Image) ccg.findActor("coin");
		Image bg=(Image)ccg.findActor("bg");
		Numb gold=new Numb(achievement.getGold());
		gold.setPosition(coin.getX()+coin.getWidth()+10, coin.getY());
		Group g=(Group)ccg.findActor("Panel_11");
		g.addActor(gold);
		// The coin amount was added to the panel above, so a locked card greys it too.
		if (!RiddleState.getAcv(achievement.getId())){
			for (Actor aa:g.getChildren()){
				aa.setColor(Color.GRAY);
			}
			pic.setDrawable(new TextureRegionDrawable(Assets.findRegion("chengjiuwei")));
			got.setVisible(false);
		}else{
			got.toFront();
			// Earned cards show the atlas region named after the achievement id.
			pic.setDrawable(new TextureRegionDrawable(Assets.findRegion(achievement.getId()+"")));
		}
		name.setText(achievement.getName());
		des.setText(achievement.getDecr());
		des.setWrap(true);
		ccg.setSize(bg.getWidth(), bg.getHeight());
		name.setWrap(true);
		w=bg.getWidth();
		return ccg;
	}
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) { 
		super.touchDown(screenX, screenY, pointer, button);
		return true;
	}
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) { 
		super.touchUp(screenX, screenY, pointer, button);
		return true;
	}
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		super.touchDragged(screenX, screenY, pointer);
		return true;
	}
	@Override
	public boolean scrolled(float amountX, float amount) {
		super.scrolled(amountX, amount);
		return true;
	}
}
