/*
 * Draws a large character from four animations loaded as equip1 to equip4: fas[0] loops as idle,
 * fas[1] plays once each time the idle wait runs out, and fas[2] then fas[3] play when a hat is
 * put on, after which idle resumes. Each switch swaps fAnimation and resets stateTime, mostly from
 * delayed actions. getHat adds one hat, plus a second layer for two hat names, to all four
 * animations with different stable flags per animation.
 */
package com.pellanix.paul.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.rallario.animation.Extra;
import com.rallario.animation.FAnimation;
import com.rallario.animation.KFrame;
import com.pellanix.paul.assets.Assets;

public class BigPaul extends Actor {
	public static final int SPEED = 256;
	private float wait;
	private float stateTime;
	private FAnimation[] fas = new FAnimation[4];
	private FAnimation fAnimation;
	private boolean isGetHat;

	public BigPaul() {
		for (int i = 0; i < 4; i++) {
			fas[i] = Assets.loadXfl("equip" + (i + 1), 0);
			// 删掉绑定关系
			fas[i].removeAllextras();
		}
		fas[0].setPlayMode(FAnimation.LOOP);
		fAnimation = fas[0];
		// The wait before the extra animation is five lengths of the idle loop.
		wait = fas[0].getAnimationDuration() * 5;
	}

	@Override
	public void act(float delta) {
		stateTime += delta;
		// Resetting stateTime here restarts the wait count, and the delayed action returns to idle
		// once fas[1] has played through once.
		if (!isGetHat && stateTime > wait) {
			stateTime = 0;
			fAnimation = fas[1];
			addAction(Actions.delay(fAnimation.getAnimationDuration(),
					new RunnableAction() {
						@Override
						public void run() {
							stateTime = 0;
							fAnimation = fas[0];
						}
					}));
		}
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		KFrame frame = fAnimation.getKeyFrame(stateTime);
		frame.draw(batch, getX(), getY(), 0, 0);
	}

	public void removeHat() {
		// Clearing actions cancels any pending return to idle; the hat extras are then stripped
		// from all four animations.
		clearActions();
		for (FAnimation fa : fas) {
			fa.removeAllextras();
		}
	}

	public void getHat(Extra e) {
		// Clearing actions first keeps an earlier delayed switch from replacing the hat animation
		// partway through.
		clearActions();
		stateTime = 0;
		fAnimation = fas[2];
		Extra[] hats = new Extra[4];
		Extra[] secondLayers = new Extra[4];

		// 第一个默认
		hats[0] = e;
		// These two hat names get a second layer drawn from their "(4)" region at a fixed offset.
		if (e.name.equals("10500")) {
			secondLayers[0] = new Extra(e.followLayer, -1, e.isXStable, e.isYStable,
					Assets.findRegion("10500 (4)"), -12, 4, "10500 (4)");
		}
		if (e.name.equals("11300")) {
			secondLayers[0] = new Extra(e.followLayer, -1, e.isXStable, e.isYStable,
					Assets.findRegion("11300 (4)"), 13, 2, "11300 (4)");
		}

		for (int i = 1; i < 4; i++) {
			// Only hats[0] is the passed Extra; the other three are clones, so the per-animation
			// stable flags set below stay independent.
			hats[i] = hats[0].clone();
			if (e.name.equals("10500") || e.name.equals("11300")) {
				secondLayers[i] = secondLayers[0].clone();
			}
		}

		hats[1].setXStable(true);
		hats[1].setYStable(false);
		hats[2].setXStable(true);
		hats[3].setIndex(1); // 将最后一张图放置到最上层
		hats[3].setXStable(true);
		hats[3].setYStable(true);

		if (e.name.equals("10500") || e.name.equals("11300")) {
			secondLayers[1].setXStable(true);
			secondLayers[1].setYStable(false);
			secondLayers[2].setXStable(true);
			secondLayers[3].setIndex(1); // 将最后一张图放置到最上层
			secondLayers[3].setXStable(true);
			secondLayers[3].setYStable(true);
		}
		for (int i = 0; i < 4; i++) {
			fas[i].insertExtra(hats[i]);
			if (e.name.equals("10500") || e.name.equals("11300")) {
				fas[i].insertExtra(secondLayers[i]);
			}
		}
		// Runs in order: after one length of fas[2] it switches to fas[3], and after one length of
		// fas[3] it returns to the idle fas[0].
		addAction(Actions.sequence(
				Actions.delay(fas[2].getAnimationDuration(),
						new RunnableAction() {
							@Override
							public void run() {
								stateTime = 0;
								fAnimation = fas[3];
							}
						}),
				Actions.delay(fas[3].getAnimationDuration(),
						new RunnableAction() {
							@Override
							public void run() {
								stateTime = 0;
								fAnimation = fas[0];
							}
						})));
	}
}
