/*
 * Builds a level-select button and its star display. The static init parses the "box" layout once
 * and keeps its background and three star images as templates, and every instance copies its size
 * and star positions from them. The constructor calls init on first use. passed attaches the three
 * star images and hides the unearned ones, while bulingbuling replays them with a staggered
 * bounce. A click listener shrinks the button while it is pressed and restores it on release.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;
import com.pellanix.paul.ui.KImage;

public class Wood extends Group{
	public KImage wood;
	public static Image bg;
	public Image star1,star2,star3;
	public static Image s1,s2,s3;
	public static boolean inited = false;
	/**
	 * The templates are only measured, never added to this group, so all Wood instances share the
	 * same size and star layout.
	 */
	public static void init(){
		CCGroup temp = CocoStudioUIEditor.parseJsonFile("box");
		bg = (Image) temp.findActor("wood");
		s1 = (Image) temp.findActor("star1");
		s2 = (Image) temp.findActor("star2");
		s3 = (Image) temp.findActor("star3");
		inited = true;
	}
	
	/**
	 * The number is centred on the template width, shifted 3 units left, and set 25 units above
	 * the bottom.
	 */
	public void addNum(int level){
		Numb numb = new Numb(level);
		numb.setPosition((bg.getWidth()-numb.getWidth())/2-3, 25);
		addActor(numb);
	}
	private int starCount;
	public Wood(int level){
		if(!inited) init();
		setName("Level"+level);
		setWidth(bg.getWidth());
		setHeight(bg.getHeight());
		wood = new KImage(Assets.findRegion("biao"));
		wood.setPosition(bg.getX(), bg.getY());
		addActor(wood);
		addNum(level);
		star1 = new Image(Assets.findRegion("biao chengongstar"));
		star2 = new Image(Assets.findRegion("biao chengongstar"));
		star3 = new Image(Assets.findRegion("biao chengongstar"));
		star1.setPosition(s1.getX(),s1.getY());
		star2.setPosition(s2.getX(),s2.getY());
		star3.setPosition(s3.getX(),s3.getY());
		// With the origin at the bottom centre, a star grows upward from its base when scaled.
		star1.setOrigin(star1.getWidth()/2, 0);
		star2.setOrigin(star2.getWidth()/2, 0);
		star3.setOrigin(star3.getWidth()/2, 0);
		// Scaling pivots on the board's bottom centre, 5 units up, so the press effect shrinks it
		// toward its base.
		setOrigin(wood.getWidth()/2,5);
		ClickListener effectLisener = new ClickListener(){
			ScaleToAction huanyuan,suoxiao;
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				// A press shrinks the whole Wood to 0.8 over 0.1 s.
				suoxiao= Actions.scaleTo(scaleFactor, scaleFactor, 0.1f);
				addAction(suoxiao);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
				// hit returns null when the release point is outside this group. In that case the
				// button bounces back to full size over 0.4 s, once its other actions end.
				if(hit(x,y, true)==null){
					huanyuan = Actions.scaleTo(1f, 1f, 0.4f,Interpolation.bounceOut);
					addAction(Actions.after(huanyuan));
				}else{
					// A release inside the group drops every action and snaps straight back to
					// scale 1, so a finished tap shows no bounce.
					removeAction(suoxiao);
					clearActions();
					setScale(1f, 1f);
				}
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				RiddleGame.getAudios().playSound("se_button");
			}
		};
		addListener(effectLisener);
	}
	private static float scaleFactor = 0.8f;
	private static float bulingFactor = 1.5f;
	
	/**
	 * For example, starCount 2 hides only star3, and 0 hides all three. This is the only place the
	 * stars are added to the group.
	 */
	public void passed(int starCount){
		this.starCount = starCount;
		if(starCount<1)star1.setVisible(false);
		if(starCount<2)star2.setVisible(false);
		if(starCount<3)star3.setVisible(false);
		addActor(star1);
		addActor(star2);
		addActor(star3);
	}
	
	/**
	 * Only visibility and scale change here, so the stars appear only if passed has already added
	 * them. Each star starts at 0.3 scale, bounces to 1.5 over 0.5 s, then settles to 1 over 0.5
	 * s. The 0.25 s and 0.5 s delays mean three stars finish at 1.5 s.
	 */
	public void bulingbuling(int starCount){
		this.starCount = starCount;
		star1.setVisible(false);
		star2.setVisible(false);
		star3.setVisible(false);
		if(starCount>0){
			star1.setVisible(true);
			star1.setScale(0.3f);
			star1.addAction(Actions.sequence(
					Actions.scaleTo( bulingFactor, bulingFactor, 0.5f,Interpolation.bounceOut),
					Actions.scaleTo( 1f, 1f, 0.5f,Interpolation.bounceOut)));
		}
		if(starCount>1){
			star2.setVisible(true);
			star2.setScale(0.3f);
			star2.addAction(Actions.sequence(Actions.delay(0.25f),
					Actions.scaleTo( bulingFactor, bulingFactor, 0.5f,Interpolation.bounceOut),
					Actions.scaleTo( 1f, 1f, 0.5f,Interpolation.bounceOut)));
		}
		if(starCount>2){
			star3.setVisible(true);
			star3.setScale(0.3f);
			star3.addAction(Actions.sequence(Actions.delay(0.5f),
					Actions.scaleTo( bulingFactor, bulingFactor, 0.5f,Interpolation.bounceOut),
					Actions.scaleTo( 1f, 1f, 0.5f,Interpolation.bounceOut)));
		}
	}
	
	public void unlocked(){
		wood.setDrawable(new TextureRegionDrawable(Assets.findRegion("biao_jihuo")));
	}
}
