/*
 * A star event that is crossable and lets the laser through; it bobs up and down until shine stops
 * the motion and starts drawing a particle effect over its sprite. One pooled effect is taken at
 * construction and kept in pList for draw.
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.assets.Assets;

import java.util.ArrayList;

//可以被激光打通
public class Star extends GameEvent {
	private ParticleEffect particle;
	private ParticleEffectPool particlepool;
	private ParticleEffectPool.PooledEffect tem;
	private ArrayList<ParticleEffectPool.PooledEffect> pList;
	private boolean isShining;


	public Star(int eventId,int i, int j,boolean Hflip,boolean Vflip,Vector2 outputDirection) {
		super(eventId,i, j,Hflip,Vflip,outputDirection);
		isCrossable=true;
		isLaserTrans =true;

		// Touch is disabled so the star never receives input.
		setTouchable(Touchable.disabled);
		particle=new ParticleEffect();
		particle.load(Gdx.files.internal("particles/shouji.p"), Assets.playAtl);
		particlepool = new ParticleEffectPool(particle, 1, 5);
		tem=particlepool.obtain();
		pList=new ArrayList<ParticleEffectPool.PooledEffect>();
		pList.add(tem);
		//初始上下移动
		float r=MathUtils.random(0.25f,0.5f);
		// Each half of the bob lasts 0.5 to 0.75 s, randomised per star so stars move out of step.
		addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 5, 0.25f+r), Actions.moveBy(0, -5, 0.25f+r))));
	}
	@Override
	public TextureRegion initRegion() {
		return Assets.findRegion("star");
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Particles advance by the frame delta inside draw and are skipped on small screens.
		if(isShining&&!RiddleGame.isSmallScreen){
			for (ParticleEffectPool.PooledEffect tem : pList) {
				tem.setPosition(getX()+25,getY()+22);
				tem.draw(batch, Gdx.graphics.getDeltaTime());
				if (tem.isComplete()) {
					tem.free();
				}
			}
		}
	}
	/**
	 * Empty override: neither super.reset nor any state change runs.
	 */
	@Override
	public void reset() {

	}

	public void shine(){
		isShining=true;
		clearActions();//停止运动，产生粒子
	}
}
