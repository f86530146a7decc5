/*
 * A full-screen 800x480 actor that draws a mask region through a shader fed a circle centre and
 * radius, and animates that radius. run shows the actor, lets a CircleAction move the radius from
 * its start value to its end value over the duration, then hides it again. While shown it takes
 * every touch, so actors below get none.
 */
package com.pellanix.paul.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RelativeTemporalAction;
import com.pellanix.paul.assets.Assets;

public class FieldOfDepth extends Actor{
	private ShaderProgram shader;
	public TextureRegion mask;
	private float centerX,centerY,radius,duration;
	public FieldOfDepth(TextureRegion mask,Stage stage){
		this.shader=createShader("default.vert","FieldOfDepth.frag");
		this.mask = mask;
		this.setColor(0, 0, 0, 1);
		stage.addActor(this);
		this.setBounds(0, 0, 800, 480);
		this.setVisible(false);
	}
	public FieldOfDepth(Stage stage){
		// The default mask is the floor1 region, centred on the middle of the 800x480 bounds.
		this(new TextureRegion(Assets.findRegion("floor1")),stage);
		this.setCenter(400, 240);
	}
	public void run(){
		// Radius goes from 800 down to -2 in 0.35 s, easing out.
		this.run(800, -2, 0.35f, Interpolation.pow3Out);
	}
	public void setCenter(float centerX,float centerY){
		this.centerX=centerX;
		this.centerY=centerY;
	}
	public float getDuration() {
		return duration;
	}
	public void run(float radiusFrom,float radiusTo,float duration,Interpolation interpolation){
		// toFront draws it above the other actors, and clearActions drops any animation still
		// running so a new run replaces it.
		this.toFront();
		this.clearActions();
		this.duration = duration;
		CircleAction circleAction = new CircleAction(this);
		circleAction.setRadius(radiusFrom,radiusTo);
		circleAction.setDuration(duration);
		circleAction.setInterpolation(interpolation);
		this.addAction(Actions.sequence(Actions.show(),circleAction,Actions.hide()));
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setShader(this.shader);
		batch.setColor(this.getColor());
		this.shader.setUniformf("centerX", this.centerX);
		this.shader.setUniformf("centerY", this.centerY);
		this.shader.setUniformf("radius", this.radius);
		batch.draw(this.mask, this.getX(), this.getY(), this.getWidth(), this.getHeight());
		// Flushes so the queued quad is drawn with this shader and its uniforms before the default
		// shader is restored.
		batch.flush();
		batch.setShader(null);
	}
	 @Override
	public Actor hit (float x, float y, boolean touchable) {
	  // x and y are ignored, so any point hits and this actor takes every touch over it while
	  // visible and touchable.
	  if (!isVisible() || touchable && getTouchable() != Touchable.enabled) return null;
	  return this;
	 }
	 class CircleAction extends RelativeTemporalAction{
		 private FieldOfDepth fieldOfDepth;
		 private float radiusFrom;
		 private float radiusTo;
		 private CircleAction(FieldOfDepth fieldOfDepth) {
			super();
			this.fieldOfDepth=fieldOfDepth;
		 }
		 private void setRadius(float radiusFrom,float radiusTo){
			 this.radiusFrom=radiusFrom;
			 this.radiusTo=radiusTo;
			 // Sets the radius at once, so the first frame already shows radiusFrom.
			 this.fieldOfDepth.radius =radiusFrom;
		 }
		 @Override
		 protected void updateRelative(float percentDelta) {
			 // The percentDelta values over the whole action add up to 1, so the radius ends at
			 // radiusTo: going from 800 to -2, a frame with 0.1 subtracts 80.2.
			 this.fieldOfDepth.radius += (this.radiusTo-this.radiusFrom)*percentDelta;
		 }
		 
	 }
	 public static final ShaderProgram createShader(String vertName, String fragName) {
		    return new ShaderProgram(Gdx.files.internal("shader/" + vertName), Gdx.files.internal("shader/"+fragName));
		}
}
