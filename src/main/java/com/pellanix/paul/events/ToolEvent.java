/*
 * A one-shot actor that plays the tool-use animation for an item id at a given point, with that
 * item's sound, and removes itself once the animation ends; getDuration lets callers time effects
 * against it.
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.rallario.animation.FAnimation;
import com.rallario.animation.KFrame;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.assets.Assets;

/**
 * 获取道具的行为
 *
 */
public class ToolEvent extends Actor {
	float time;
	FAnimation fAnimation;
	public ToolEvent(int id,float x,float y) {
		String name=null;
		switch (id) {
		case GameEvent.ID_ITEM_BANSHOU:
			name="banshou";
			RiddleGame.getAudios().playSound("se_twist");
			break;
		case GameEvent.ID_ITEM_TORCH:
			name="torch";
			break;
		case GameEvent.ID_ITEM_WATER:
			name="water";
			RiddleGame.getAudios().playSound("se_pour");
			x+=15;
			y+=30;
			break;
		case GameEvent.ID_ITEM_HAMMER:
			name="hammer";
			RiddleGame.getAudios().playSound("se_hammer");
			break;

		// Any other id prints a message and returns before any animation is loaded or position
		// set.
		default:
			System.out.println("no toolevent animation ，id ="+id);
			return;
		}
		fAnimation=Assets.loadXfl(name, 0);
		if (name.equals("water")) {//令水滴膨胀的节奏变快
			fAnimation.setFramePerSecond(36);
		}
		setPosition(x, y);
	}

	public void reverse(){
		fAnimation.setPlayMode(1);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Time runs off the frame delta in draw, not act. The frame is drawn at (x - 75, y + 122):
		// x 100, y 50 draws at 25, 172.
		time+=Gdx.graphics.getDeltaTime();
		KFrame kframe=fAnimation.getKeyFrame(time);
		kframe.draw(batch, 25+(getX()-100), 22+(getY()+100), 0, 0);
		if (fAnimation.isAnimationFinished(time)) {
			remove();
		}
		
	}
	
	public float getDuration() {
		return fAnimation.getAnimationDuration();
	}
}
