/*
 * A grass tile that can be walked over, lets lasers through and is drawn behind other actors.
 * After steped() it accepts clicks, and each click counts tapCount down. When the count drops
 * below zero, the stage releases paul, removes the blood bar and removes the grass. While idle it
 * sways by skewing the top of its drawn quad, and setType sorts it as trap, gold or material
 * grass.
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.actors.Anim;
import com.pellanix.paul.stages.PlayStage;

/**
 * 草，踩中后需要点击若干次才能脱身并移除。
 */
public class Grass extends GameEvent{
	
	/** 最大金币数量*/
	public static final int MAX_GOLD = 3;
	public static final int GoldValue = 1;
	public static final int GOLD_DECREASE = 40;
	
	/** 是否已被踩中*/
	public boolean isStepd = false;
	
	/**
	 * The grass is removed only once this goes below zero. From 0, one click is enough; after
	 * recover() sets it to 3, it takes four.
	 */
	private int tapCount = 0;
	
	/** 最大左右偏离长度 */
	private static final float MAX_OFFSEX = 5f;
	private float offsetx = MathUtils.random(-MAX_OFFSEX+1, MAX_OFFSEX-1);
	private float offsety;
	private int direc = -1;
	
	public enum GrassType{
		GOLD,
		METERIL,
		TRAP;
	}
	
	/** 是常规草，还是金币草、药草等*/
	public GrassType type;
	
	/** 药草类型时对应的物品ID*/
	public int metarilID;
	
	private float rec = 1;
	/**
	 * Lets the click listener, where this refers to the listener, pass the grass to removeEvent.
	 */
	private Grass grass;
	private Anim anim;
	
	public Grass(int eventId, int i, int j, boolean Hflip, boolean Vflip,
			Vector2 direction) {
		super(eventId, i, j, Hflip, Vflip, direction);
		isCrossable = true;
		isLaserTrans = true;
		grass = this;
		type = GrassType.TRAP;
		setTouchable(Touchable.disabled);
		addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (isStepd){
					RiddleGame.getAudios().playSound("se_trip_click");
					tapCount--;
					if (tapCount < 0){
						RiddleGame.getAudios().playSound("se_walk");
						PlayStage ps = (PlayStage) getStage();
						ps.paul.outTrap();
						ps.removeBloodBar();
						ps.removeEvent(grass);
					}	
				}
			} 
		});
		anim = new Anim(0.1f, "cao", 1, 7);
		anim.setPlayMode(0);
		// 将贴图在 50 宽的格子内水平居中
		setX(getX() - (anim.getKeyFrame(0).getRegionWidth() - 50) / 2); 
		setBack();
	}
	
	public void steped(){
		isStepd = true;
		rec = 1;
		setTouchable(Touchable.enabled);
		cRow = j;
		cCol = i-1;
	}
	
	public void recover(){
		// With rec = -1, act counts deltaTime down from the last frame, so the animation plays
		// backwards until draw clamps it at 0.
		rec = -1;
		deltaTime = anim.getDuration();
		tapCount = 3;
		setTouchable(Touchable.disabled);
	}
	
	@Override
	public void reset(){
		rec = 1;
		deltaTime = 0;
		isStepd = false;
		setTouchable(Touchable.disabled);
		super.reset();
	}
	
	@Override
	public void act(float delta) {
		if (isStepd){
			deltaTime += rec * delta;
		}
		// On frame 0, offsetx moves 0.5 per call and reverses at magnitude 5. From 0 it reaches -5
		// after ten calls, then +5 twenty calls later.
		if (anim.getFrameIndex(deltaTime) == 0){
			offsetx += direc * 0.5f;
			if (Math.abs(offsetx) >= MAX_OFFSEX){
				direc *= -1;
			}
		}else{
			offsetx = 0;
		}
		// offsetx was just zeroed by the else branch, so on frame 6 it is only ±1 while offsety
		// drifts 0.7 per call.
		if (anim.getFrameIndex(deltaTime) == 6){
			offsety += direc * 0.7f;
			offsetx += direc * 1.0f;
			if (Math.abs(offsety) >= MAX_OFFSEX){
				direc *= -1;
			}
		}
	}
	private float[] vertices = new float[20];
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (isStepd && deltaTime <= 0){
			deltaTime = 0;
		}
		TextureRegion tr = anim.getKeyFrame(deltaTime);
		int idx = 0;
		float x = getX();
		float y = getY();
		float color = getColor().toFloatBits();
		// The quad is built by hand, four vertices of x, y, color, u and v, so the top corners can
		// shift by offsetx and offsety while the bottom corners stay put.
		float fx2 = x + tr.getRegionWidth();
		float fy2 = y + tr.getRegionHeight();
		float u = tr.getU();
		float v = tr.getV2();
		float u2 = tr.getU2();
		float v2 = tr.getV();

		// bottom left
		vertices[idx++] = x;
		vertices[idx++] = y;
		vertices[idx++] = color;
		vertices[idx++] = u;
		vertices[idx++] = v;
		// top left
		vertices[idx++] = x - offsetx;
		vertices[idx++] = offsety + fy2;
		vertices[idx++] = color;
		vertices[idx++] = u;
		vertices[idx++] = v2;
		// top right
		vertices[idx++] = fx2 - offsetx;
		vertices[idx++] = offsety + fy2;
		vertices[idx++] = color;
		vertices[idx++] = u2;
		vertices[idx++] = v2;
		// bottom right
		vertices[idx++] = fx2;
		vertices[idx++] = y;
		vertices[idx++] = color;
		vertices[idx++] = u2;
		vertices[idx++] = v;
		batch.draw(tr.getTexture(), vertices, 0, 20);
	}
	
	public void setType(int efid){
		// Any other id makes material grass and is kept as its item id.
		if (efid == 199999){
			type = GrassType.TRAP;
		}else if(efid == 188888){
			type = GrassType.GOLD;
		}else{
			//yao cao
			type = GrassType.METERIL;
			metarilID = efid;
		}
	}
}
