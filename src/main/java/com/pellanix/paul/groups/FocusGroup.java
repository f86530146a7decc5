/*
 * Darkens the whole t_width by t_height area except one rectangle. It uses four black translucent
 * strips around the rectangle and a center image over it. setFocus moves the rectangle and resizes
 * every piece, and show and hide switch all five images between initAlpha and full transparency.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.assets.Assets;

public class FocusGroup extends Group {
	public static final float initSh = 60, initSw = 60;
	public static float t_width = 800, t_height = 480, initAlpha = 0.7f;
	private Stepable stepable;
	private Image left, right, top, bottom;
	public Image center;
	private float sx, sy, sWidth, sHeigth;

	public FocusGroup(Stepable stepable) {
		this(0, 0, 0, 0, stepable);
	}

	public FocusGroup(float sx, float sy, Stepable stepable) {
		this(sx, sy, initSw, initSh, stepable);
	}

	public FocusGroup(float sx, float sy, float sw, float sh, Stepable stepable) {
		this.stepable = stepable;
		left = new Image(Assets.findPatch("white"));
		left.setColor(new Color(Color.BLACK));
		right = new Image(Assets.findPatch("white"));
		right.setColor(new Color(Color.BLACK));
		top = new Image(Assets.findPatch("white"));
		top.setColor(new Color(Color.BLACK));
		bottom = new Image(Assets.findPatch("white"));
		bottom.setColor(new Color(Color.BLACK));
		center = new Image(Assets.findRegion("heiquan"));
		// new Color() is transparent black, so only its alpha is raised to initAlpha here.
		center.setColor(new Color());
		center.getColor().a = initAlpha;
		setFocus(sx, sy, sw, sh);
		left.getColor().a = initAlpha;
		right.getColor().a = initAlpha;
		top.getColor().a = initAlpha;
		bottom.getColor().a = initAlpha;
		addActor(top);
		addActor(bottom);
		addActor(right);
		addActor(left);
		addActor(center);
	}

	public void setFocus(float sx, float sy) {
		setFocus(sx, sy, initSw, initSh);
	}

	public void setFocus(float sx, float sy, float sw, float sh) {
		this.sx = sx;
		this.sy = sy;
		sWidth = sw;
		sHeigth = sh;
		// A zero width or height leaves alpha as it was; the constructor raises it right after
		// this call anyway.
		if (sw != 0 && sh != 0) {
			show();
		}
		// The left and right strips span the full height, while top and bottom cover only the
		// rectangle's column. With sx=100, sy=50 and sw=sh=60 on 800x480, left is 100x480 at 0,
		// right is 640x480 at 160, top is 60x370 at (100,110) and bottom is 60x50 at (100,0).
		left.setSize(sx, t_height);
		right.setSize(t_width - sx - sw, t_height);
		right.setPosition(sx + sw, 0);
		top.setSize(sw, t_height - sy - sh);
		top.setPosition(sx, sy + sh);
		bottom.setSize(sw, sy);
		bottom.setPosition(sx, 0);

		center.setSize(sw, sh);
		center.setPosition(sx, sy);
		center.layout();
		left.layout();
		right.layout();
		top.layout();
		bottom.layout();
	}

	public Circle getTouchableCircle() {
		// The circle is centered on the rectangle with a radius of half its longer side, so 60x40
		// gives radius 30.
		return new Circle(new Vector2(sx + sWidth / 2, sy + sHeigth / 2),
				Math.max(sHeigth, sWidth) / 2);
	}

	public void hide() {
		left.getColor().a = 0;
		right.getColor().a = 0;
		top.getColor().a = 0;
		bottom.getColor().a = 0;
		center.getColor().a = 0;
	}

	public void show() {
		left.getColor().a = initAlpha;
		right.getColor().a = initAlpha;
		top.getColor().a = initAlpha;
		bottom.getColor().a = initAlpha;
		center.getColor().a = initAlpha;
	}
}
