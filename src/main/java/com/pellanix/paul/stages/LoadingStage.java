/*
 * Loading screen: a static book image and a caption, with a looping page-turn animation drawn over
 * the book each frame. The animation clock is advanced in act(), and draw() clears the screen to
 * black before drawing the stage and the current frame. loadOver() disposes the loading atlas.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class LoadingStage extends GameStage {
	float delta;
	private TextureAtlas loadingAtlas = new TextureAtlas(
			Gdx.files.internal("pic/loading.atlas"));
	private Animation<TextureRegion> anim;

	public LoadingStage() {
		Array<TextureRegion> keyFrames = new Array<TextureRegion>();
		// Frames 2 to 7 are flipped horizontally, then loading_book7 is appended as a seventh key
		// frame at 0.1 s each.
		for (int i = 2; i < 8; i++) {
			TextureRegion tr = loadingAtlas.findRegion("loading_book" + i);
			tr.flip(true, false);
			keyFrames.add(tr);
		}
		keyFrames.add(loadingAtlas.findRegion("loading_book7"));
		anim = new Animation(0.1f, keyFrames);
		anim.setPlayMode(Animation.PlayMode.LOOP);
		Image book = new Image(loadingAtlas.findRegion("loading_book1"));
		book.setPosition(298, 200);
		addActor(book);
		Image text = new Image(loadingAtlas.findRegion("loading_word"));
		text.setPosition(300, 150);
		addActor(text);
	}

	@Override
	public void act(float delta) {
		// The animation time accumulates here, because draw() receives no delta.
		this.delta += delta;
		super.act(delta);
	}

	@Override
	public void draw() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		super.draw();
		if (anim != null) {
			batch.begin();
			// Key frame 6 is not drawn, so during that 0.1 s only the static book at the same
			// position shows.
			if (anim.getKeyFrameIndex(delta) != 6) {
				batch.draw(anim.getKeyFrame(delta), 298, 200);
			}
			batch.end();
		}

	}

	public void loadOver() {
		if (loadingAtlas != null) {
			loadingAtlas.dispose();
			loadingAtlas = null;
		}

	}
}
