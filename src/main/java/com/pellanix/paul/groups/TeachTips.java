/*
 * Tutorial tip box: a background image with a label placed 30,20 inside it, centred on x 400 using
 * the background's width. Setters change the text, background size or font scale after
 * construction.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pellanix.paul.assets.Assets;

/**
 * Riddle Project: com.pellanix.paul.groups
 */
public class TeachTips extends Group {

	private Label label;
	private Image bg;

	public TeachTips(String text) {
		bg = new Image(Assets.findRegion("tutorial_tips"));
		label = new Label(text, Assets.getStyle("e28.fnt"));

		label.setPosition(30, 20);
		// Centring uses the region's initial width, so later setBgSize calls do not recentre the
		// group.
		setX(400 - bg.getWidth()/2);
		setWidth(bg.getWidth());

		addActor(bg);
		addActor(label);
	}
	
	public void setText(String text) {
		label.setText(text);
	}
	
	public void setBgSize(float width, float height) {
		bg.setSize(width, height);
	}
	
	public void setTextScale(float fontScale) {
		label.setFontScale(fontScale);
	}
}
