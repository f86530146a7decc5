/*
 * Tile marker made of a base image with an arrow bobbing above it, shown by show for a set time.
 * While hidden, act and draw return early, so the bob pauses instead of running. show places the
 * marker at a tile position scaled by the map block size and schedules the hide.
 */
package com.pellanix.paul.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.tools.MapLoader;

public class Tap extends Group {

    private boolean isShowing;

    public Tap() {
        Image arrow = new Image(Assets.findRegion("jiantou (2)"));
        Image bottom = new Image(Assets.findRegion("weizhi"));
        addActor(bottom);
        addActor(arrow);
        // The arrow is centred over the base, raised 10 above half its height, and dips 10 and
        // back every 0.5 s.
        arrow.setPosition((bottom.getWidth() - arrow.getWidth())/2, bottom.getHeight()/2 + 10);

        // arrow
        arrow.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(0, -10, 0.25f),
                Actions.moveBy(0, 10, 0.25f)
        )));
    }

    @Override
    public void act(float delta) {
        if (!isShowing) {
            return;
        }

        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isShowing) {
            return;
        }

        super.draw(batch, parentAlpha);
    }

    public void show(int x, int y, float delay) {
        // Clearing actions cancels any pending hide, so a repeated show restarts the countdown.
        this.clearActions();
        setPosition(x*MapLoader.BLOCK_WIDTH, y*MapLoader.BLOCK_HEIGHT);
        this.clearActions();
        isShowing = true;
        addAction(Actions.delay(delay, new RunnableAction() {
            @Override
            public void run() {
                isShowing = false;
            }
        }));
    }
}
