/*
 * Shows a short weather burst of 25 particle images chosen by a y coordinate: rising bubbles low
 * down, falling snow in a middle band, and falling, spinning leaves high up. show maps y to a type
 * through getTypeFromY, clears earlier children and actions, and builds new images through
 * initType only when the type changed, then calls reset. reset puts each particle at a random x on
 * the type's start line with a random scale and delay, starts endless vertical and sideways moves,
 * and schedules the whole group to fade and hide after about six seconds.
 */
package com.pellanix.paul.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.assets.Assets;

/**
 * 天气效果, 比如下雪, 飘雨, 落叶
 */
public class Snow extends Group {

    /**
     * Start heights per type; initType copies one into inity, so a change here takes effect at the
     * next type rebuild.
     */
    public static float snowY = 1156.0f;
    public static float bubbleY = -30.0f;
    public static float leafY = 1788.0f;

    public enum SnowType { snow, bubble, leaf, none }

    private SnowType type;
    private float inity;
    // 粒子数量
    private static final int count = 25;
    /**
     * Sign of the vertical move: -1 sends particles down 550 units per cycle, 1 sends them up.
     */
    private int upDown = 1;

    Image[] snowArray = new Image[count + 1];

    /**
     * Sets the start y, direction and texture for the type, then fills the first 25 array slots
     * with newly created images instead of reusing the old ones.
     */
    private void initType(SnowType type) {
        String name = "";

        switch (type) {
            case snow:
                this.inity = snowY;
                name = "snow";
                upDown = -1;
                break;
            case bubble:
                this.inity = bubbleY;
                name = "rain";
                upDown = 1;
                break;
            case leaf:
                this.inity = leafY;
                name = "leaf";
                upDown = -1;
                break;
        }

        // 创建粒子
        for (int i = 0; i < count; i++) {
            snowArray[i] = new Image(Assets.findRegion(name));
        }
    }

    /**
     * Ranges are open: y = 900 gives snow, while y = 400 or y = 836 falls in a gap and gives none.
     */
    public static SnowType getTypeFromY(float y) {
        return
            y < 356.0f ? SnowType.bubble:
            y > 836.0f && y < 952.0f? SnowType.snow:
            y > 1432.0f ? SnowType.leaf:
            SnowType.none;
    }

    public void reset() {

        // Undoes the group fade-out left at alpha 0 by the previous run.
        getColor().a = 1.0f;

        for (int i = 0; i < count; i++) {

            final Image snow = snowArray[i];
            snow.setVisible(false);
            snow.setTouchable(Touchable.disabled);
            snow.clearActions();
            // Centres the origin so scaling and the leaf spin happen about the middle of the
            // image.
            snow.setOrigin(snow.getWidth()/2.0f, snow.getHeight()/2.0f);
            // scale 0.4-1.0
            float scale = MathUtils.random(0.4f, 1.0f);
            snow.setScale(scale);
            snow.setPosition(MathUtils.random(15, 775), inity);

            if (this.type == SnowType.leaf) {
                float delay = MathUtils.random(0.0f, 3.0f);
                RunnableAction action = Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        snow.setVisible(true);
                    }
                });

                RepeatAction forever = Actions.forever(Actions.sequence(Actions.moveBy(0, upDown * 550, MathUtils.random(4.0f, 6.0f))));
                int rotation = MathUtils.random(180, 360);
                // After a 0-3 s delay the leaf appears, moves 550 units every 4-6 s, spins 180-360
                // degrees in a random direction every 2 s, and sways 35 units left and back over 4
                // s, all repeating forever.
                snow.addAction(Actions.delay(delay, Actions.parallel(action, forever,
                        Actions.forever(Actions.rotateBy((MathUtils.randomBoolean() ? -1 : 1) * rotation, 2.0f)),
                        Actions.forever(Actions.sequence(
                                Actions.moveBy(-35.0f, 0.0f, 2.0f),
                                Actions.moveBy(35.0f, 0.0f, 2.0f)
                        ))
                )));
            } else {
                // Same as the leaf branch without rotation; bubbles rise and snow falls.
                snow.addAction(Actions.delay(MathUtils.random(0.0f, 3.0f), Actions.parallel(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                snow.setVisible(true);
                            }
                        }),
                        Actions.forever(Actions.sequence(Actions.moveBy(0, upDown * 550, MathUtils.random(4.0f, 6.0f)))),
                        Actions.forever(Actions.sequence(
                                Actions.moveBy(-35.0f, 0.0f, 2.0f),
                                Actions.moveBy(35.0f, 0.0f, 2.0f)
                        ))
                )));
            }

            addActor(snow);
        }

        // Ends the burst for the whole group: full opacity for 5.5 s, a 0.7 s fade, then hidden.
        this.addAction(Actions.sequence(
                Actions.delay(5.5f),
                Actions.fadeOut(0.7f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                    }
                })));
    }

    public void show(float y) {
        SnowType type = getTypeFromY(y);
        // 相机范围没有这个粒子
        if (type == SnowType.none) {
            return;
        }

        // 结束之前的动作
        clear();

        // 创建粒子
        if (type != this.type) {
            this.type = type;
            initType(type);
        }

        reset();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
