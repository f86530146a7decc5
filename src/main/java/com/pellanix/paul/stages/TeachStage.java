/*
 * Runs a scripted tutorial overlay on top of another stage. A step counter moves forward, and on
 * each frame act() compares it with the last step it ran, so runStep fires once for each change.
 * Each step first clears the overlay. Depending on the level and step, it then highlights a region
 * through the focus group, places the finger-tap hint, adds labels or a TeachAni, and attaches
 * one-shot click listeners that advance the counter. Steps also advance from delayed actions and
 * from outside callers of nextStep, gotoStep, playStageRetreat, addEvent and toolUsed.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.actors.BackgroundBlock;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.groups.FingerTap;
import com.pellanix.paul.groups.FocusGroup;
import com.pellanix.paul.groups.Item;
import com.pellanix.paul.groups.ItemGroup;
import com.pellanix.paul.groups.Stepable;
import com.pellanix.paul.groups.TeachAni;

public class TeachStage extends GameStage implements Stepable {
    /**
     * The TeachAni shown by the latest showBlank call; the previous one is removed from its parent
     * before it is replaced.
     */
    private TeachAni blank;

    /**
     * Sets at most one of the three stage references, based on the runtime type of gameStage, and
     * leaves the others null. Each level's steps must therefore use only the matching stage: level
     * 99 uses helmStage, level 100 uses levelUiStage, and the other levels use playStage.
     */
    public TeachStage(int level, GameStage gameStage) {
        // The private constructor builds the overlay actors before the stage references and level
        // are assigned.
        this();
        if (gameStage instanceof PlayStage) {
            this.playStage = (PlayStage) gameStage;
        }
        if (gameStage instanceof LevelsUiStage) {
            this.levelUiStage = (LevelsUiStage) gameStage;
        }
        if (gameStage instanceof HeadwareStage) {
            this.helmStage = (HeadwareStage) gameStage;
        }
        this.level = level;
    }

    private PlayStage playStage;
    private LevelsUiStage levelUiStage;
    private HeadwareStage helmStage;
    public int level;
    public int step = 0;
    /**
     * Starting lastStep at -1 while step is 0 makes the first act() run step 0.
     */
    public int lastStep = -1;
    /**
     * Gives the inner listener classes a direct handle on the outer stage.
     */
    private TeachStage teachStage = this;

    private TeachStage() {
        // The focus group is added before showGroup, so the tap hint and labels draw above the
        // focus overlay.
        this.fg = new FocusGroup(this);
        this.showGroup = new Group();
        this.tap = new FingerTap();
        tap.setY(481);
        showGroup.addActor(tap);
        addActor(fg);
        addActor(showGroup);
    }

    @Override
    public void nextStep() {
        // Only moves the counter; the step itself runs on the next act().
        step++;
    }

    public void gotoStep(int step) {
        // Also deferred to act(); setting the value that lastStep already holds does not re-run
        // the step.
        this.step = step;
    }

    /**
     * The animation joins showGroup one second after the call, and its click listener is added
     * duration + 1 seconds after the call. For a 2-second animation, it appears at 1 s and becomes
     * clickable at 3 s. The focus is collapsed to zero size and hidden while it plays.
     */
    private void showBlank(int type) {
        showGroup.setVisible(true);
        if (blank != null) {
            blank.remove();
        }
        blank = new TeachAni(type);
        // the animation only accepts a click once it has finished playing
        addAction(Actions.delay(blank.getDuraion() + 1, Actions.run(new Runnable() {

            @Override
            public void run() {
                blank.addListener(new NextStepListener());
            }
        })));
        addAction(Actions.delay(1, Actions.run(new Runnable() {
            @Override
            public void run() {
                showGroup.addActor(blank);
            }
        })));

        this.fg.setFocus(0, 0, 0, 0);
        fg.hide();
    }

    private FocusGroup fg;
    private Group showGroup;

    private FingerTap tap;

    private void showTap(Actor target) {
        // Centres the tap horizontally on the target and sets its y to the target's vertical
        // centre minus the tap's height. A 40x60 target at (100,200) with a 30-high tap gives
        // (120,200).
        showTap(target.getX() + target.getWidth() / 2, target.getY() + (target.getHeight() / 2 - tap.getHeight()));
    }

    private void showTap(float x, float y) {
        showGroup.setVisible(true);
        tap.setVisible(true);
        tap.setPosition(x, y);
    }

    /**
     * Hides showGroup and every child but keeps them attached, so labels from earlier steps stay
     * hidden; the tap becomes visible again only through showTap.
     */
    public void clearScreen() {
        showGroup.setVisible(false);
        clearAction();
        for (Actor a : showGroup.getChildren()) {
            a.setVisible(false);
        }

        if (blank != null) {
            blank.remove();
        }
        this.fg.setFocus(-100, -100, 1024, 640);
        fg.hide();
    }

    @Override
    public void act(float delta) {
        // Runs the pending step before super.act, so actions the step queues are processed in this
        // same frame.
        if (lastStep != step) {
            this.runStep(step);
            lastStep = step;
        }

        // While Paul is dead, the overlay is cleared on every frame, so no hint stays visible.
        if (playStage != null && playStage.paul.state == Paul.PaulStates.DEAD) {
            clearScreen();
        }
        super.act(delta);
    }

    protected void tapHelmBuy() {
        // Every call adds another listener. Because each is one-shot, listeners from earlier steps
        // stay attached to the button but do nothing.
        helmStage.buy.addListener(new NextStepListener());
    }

    private void tapHelm(int pos) {
        helmStage.hList.get(pos).addListener(new NextStepListener());
    }

    private void tapItem(int pos) {
        // With pos 0, the focus is a 55x55 square at (195,10) and the tap sits at x = 185 plus
        // half the tap width. The focus is set even when no items are picked, but the listener and
        // tap need a non-empty list.
        fg.setFocus(195 + pos * ItemGroup.ITEM_GROUP_WIDTH, 10, 55, 55);
        if (playStage.itemPickedList.size() != 0) {
            ItemGroup itemGroup = playStage.itemPickedList.get(pos);
            if (itemGroup != null) {
                itemGroup.addListener(new NextStepListener());
            }

            showTap(185 + pos * ItemGroup.ITEM_GROUP_WIDTH + tap.getWidth() / 2, -10);
        }
    }

    private void stepBlock(int x, int y) {
        stepBlock(x, y, true);
    }

    /**
     * Uses the same tap offset as tapBlock, 15 right of and 20 below the block's corner, but adds
     * no click listener.
     */
    private void stepBlock(int x, int y, boolean showTap) {
        playStage.monitorBlock(x, y);
        if (showTap) {
            Vector2 pos = getBlockPosition(x, y);
            showTap(pos.x + 15, pos.y - 20);
        }
    }

    /**
     * The listener is attached only when isFocus is true and the block exists. Level 1 uses a
     * 60x55 focus shifted 5 down and left, and other levels use a 50x45 focus on the cell itself.
     */
    private void tapBlock(int x, int y, boolean isFocus) {
        Vector2 pos = getBlockPosition(x, y);
        BackgroundBlock blocks[][] = playStage.blocks;

        if (blocks[x][y] != null && isFocus) {
            blocks[x][y].addListener(new NextStepListener());
        }
        showTap(pos.x + 15, pos.y - 20);
        if (isFocus) {
            if (level == 1) {
                fg.setFocus(pos.x - 5, pos.y - 5, 60, 55);
            } else {
                fg.setFocus(pos.x, pos.y, 50, 45);
            }
        }
    }

    /**
     * Cells are 50 wide and 45 high from the play group's origin; for example, block (2,6) maps to
     * the origin plus (100,270).
     */
    private Vector2 getBlockPosition(int x, int y) {
        float _x = playStage.playGroup.getX();
        float _y = playStage.playGroup.getY();
        _x += x * 50;
        _y += y * 45;
        return new Vector2(_x, _y);
    }

    private void runStep(int i) {
        // Each step starts from an empty overlay. Retreat is switched off everywhere except level
        // 4, whose step 2 switches it on through showTapUndo.
        clearScreen();
        if (playStage != null && level != 4) {
            playStage.disableRetreat();
        }
        // Levels with no case here, such as level 2, get no scripted steps and react only through
        // addEvent and toolUsed.
        switch (level) {
            case 1:
                switch (i) {
                    case 0:
                        // Steps at the start of a level are delayed half a second before the block
                        // hint and label appear.
                        addAction(Actions.delay(0.5f, Actions.run(new Runnable() {

                            @Override
                            public void run() {

                                stepBlock(7, 7);

                                Vector2 v = getBlockPosition(2, 6);
                                Label tapMove = new Label("TAP TO MOVE...", Assets.getStyle("e28.fnt"));
                                tapMove.setPosition(v.x, v.y);
                                showGroup.addActor(tapMove);
                            }
                        })));

                        break;
                    case 1:
                        showBlank(2);
                        break;
                    case 2:
                        tapItem(0);
                        break;
                    case 3:
                        tapBlock(8, 4, true);
                        break;
                    case 4:
                        addAction(Actions.delay(1.0f, Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                stepBlock(10, 4);
                            }
                        })));

                        break;
                    case 5:
                        showBlank(1);
                        break;
                    case 6:
                        tapItem(0);
                        break;
                    case 7:
                        tapBlock(12, 5, true);
                        break;
                    case 8:
                        playStage.word(4, 0, "OPEN THE TREASURE!");
                        stepBlock(2, 1);
                        break;
                    case 9:
                        // Only this final step records the level's tutorial as played.
                        RiddleState.teachPlayed(level);
                        break;
                }
                break;
            case 3:
                switch (i) {
                    case 0:
                        addAction(Actions.delay(0.5f, Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                stepBlock(2, 5, true);
                                // The tap is shown over block (2,5) without a focus or a listener;
                                // the second call only repositions the same hint.
                                tapBlock(2, 5, false);
                            }
                        })));
                        break;
                    case 1:
                        showBlank(3);
                        break;
                    case 2:
                        tapItem(0);
                        break;
                    case 3:
                        tapBlock(5, 2, true);
                        break;
                    case 4:
                        addAction(Actions.delay(2.0f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                stepBlock(13, 5, true);
                                // In this level, the played flag is recorded two seconds after
                                // step 4 begins, along with the last hint.
                                RiddleState.teachPlayed(level);
                            }
                        })));
                        break;
                }
                break;
            case 4:
                switch (i) {
                    case 0:
                        // Level 4 starts with no visible hint; step 2 shows the undo prompt.
                        playStage.retreatCountDetect();
                        playStage.monitorItemUse(new Vector2(11, 1));
                        break;
                    case 1:
                        RiddleState.teachPlayed(level);
                        break;
                    case 2:
                        showTapUndo();
                        break;
                }
                break;
            case 5:
                switch (i) {
                    case 0:
                        stepBlock(13, 2);
                        break;
                    case 1:
                        showBlank(4);
                        break;
                    case 2:
                        tapItem(0);
                        break;
                    case 3:
                        tapBlock(12, 6, true);
                        break;
                    case 4:

                        // A timed step: the focus is collapsed and shown, and after five seconds
                        // it is reset to the full clear rectangle and the tutorial moves on
                        // without any tap.
                        fg.setFocus(0, 0, 0, 0);
                        fg.show();
                        addAction(Actions.delay(5, Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                fg.setFocus(-100, -100, 1024, 640);
                                nextStep();

                            }
                        })));


                        break;
                    case 5:
                        stepBlock(9, 4);
                        break;
                    case 6:
                        showBlank(5);
                        break;
                    case 7:
                        tapItem(0);
                        break;
                    case 8:
                        tapBlock(4, 4, true);
                        break;
                    case 9:
                        RiddleState.teachPlayed(level);
                        break;
                }
                break;
            case 99:
                switch (i) {
                    case 0:
                        fg.setFocus(150, 235, 100, 100);
                        showTap(200, 215);
                        // The focus circle and tap are shown even when the helmet actor is null,
                        // but then no listener can advance the step.
                        Actor teachHelm = helmStage.teachHelm;
                        if (teachHelm != null) {
                            teachHelm.addListener(new NextStepListener());
                        }
                        break;
                    case 1:
                        // Steps 1 and 2 hide the focus briefly and then re-highlight the buy
                        // button, so a second buy tap is also prompted.
                        this.fg.setFocus(0, 0, 0, 0);
                        fg.hide();
                        addAction(Actions.delay(1f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                fg.show();
                                fg.setFocus(650, 280, 120, 60);
                                showTap(650 + 120 / 2, 270);
                                tapHelmBuy();
                            }
                        })));
                        break;
                    case 2:
                        this.fg.setFocus(0, 0, 0, 0);
                        fg.hide();
                        addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                fg.show();
                                fg.setFocus(650, 280, 120, 60);
                                showTap(650 + 120 / 2, 270);
                                tapHelmBuy();
                            }
                        })));
                        break;
                    case 3:
                        addAction(Actions.delay(0.5f, Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                fg.setFocus(0, 0, 70, 70);
                                showTap(35, -20);
                            }
                        })));
                        // Recorded at once, while the final hint appears half a second later.
                        RiddleState.teachPlayed(level);
                        break;
                    default:
                        break;
                }
                break;
            case 100:
                switch (i) {
                    case 0:
                        fg.setFocus(80, 0, 80, 80);
                        showTap(120, -20);
                        Actor helmButton = levelUiStage.collect;
                        if (helmButton != null) {
                            helmButton.addListener(new NextStepListener());
                        }
                        break;
                    case 1:
                        // Uses 100 directly; it equals level inside this case.
                        RiddleState.teachPlayed(100);
                        break;
                }
                break;
            default:
                break;
        }

    }

    private void showTapUndo() {
        // Enabling retreat here is what lets the player act on the prompt. runStep disables
        // retreat for other levels, and addEvent and toolUsed call this method for level 2.
        playStage.enableRetreat();
        Label tapMove = new Label("TAP TO UNDO...", Assets.getStyle("jiabian.fnt"));
        tapMove.setColor(new Color(0xffd200ff));
        // Blinks forever in a 0.6-second cycle: fade out 0.2 s, fade in 0.2 s, hold 0.2 s. Each
        // call adds a new label.
        tapMove.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.2f),
                Actions.fadeIn(0.2f), Actions.delay(0.2f))));
        Vector2 v = getBlockPosition(10, 0);
        tapMove.setPosition(v.x, v.y);
        showGroup.addActor(tapMove);
        showGroup.setVisible(true);
        showTap(680, 0);
    }


    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // The parent handles the event first, so overlay actors still get clicks. The return value
        // reports the event as handled only outside the focus group's touchable circle.
        super.touchUp(screenX, screenY, pointer, button);
        Vector2 v = new Vector2(screenX, screenY);
        screenToStageCoordinates(v);
        return !fg.getTouchableCircle().contains(v);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        super.touchDown(screenX, screenY, pointer, button);
        Vector2 v = new Vector2(screenX, screenY);
        screenToStageCoordinates(v);
        return !fg.getTouchableCircle().contains(v);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        super.touchDragged(screenX, screenY, pointer);
        Vector2 v = new Vector2(screenX, screenY);
        screenToStageCoordinates(v);
        return !fg.getTouchableCircle().contains(v);
    }

    @Override
    public boolean scrolled(float amountX, float amount) {
        super.scrolled(amountX, amount);
        // Scroll input is always reported as handled.
        return true;
    }

    @Override
    public void reset() {
        // Setting lastStep to -1 forces step 0 to run on the next act() even when step is already
        // 0.
        lastStep = -1;
        step = 0;
        clearScreen();
        if (playStage != null) {
            playStage.disableRetreat();
        }

    }


    public void playStageRetreat() {
        // Levels 1 and 4 step back two, clamped at zero. From step 3 the counter goes to 1, which
        // differs from lastStep 3, so step 1 re-runs; from step 1 it goes to -1 and is clamped to
        // 0.
        if (level == 1) {
            step -= 2;
        }
        if (level == 2) {
            clearScreen();
        }
        if (level == 4) {
            step -= 2;
        }
        if (step < 0) {
            step = 0;
        }
        // Level 3 restarts instead: the play stage is reset and step 0 is forced to re-run, which
        // overrides the clamp above.
        if (level == 3) {
            lastStep = -1;
            playStage.reset();
            step = 0;
        }
        if (level != 4) {
            playStage.disableRetreat();
        }
    }

    /**
     * Fires nextStep on the first click only; later clicks on the same actor are ignored.
     */
    class NextStepListener extends ClickListener {
        boolean used = false;

        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (!used) {
                teachStage.nextStep();
                used = true;
            }
        }
    }

    /**
     * One-shot like NextStepListener, but jumps to a fixed step instead of the next one.
     */
    class SpeacilStepListener extends ClickListener {
        boolean used = false;
        private int step;

        public SpeacilStepListener(int step) {
            this.step = step;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (!used) {
                teachStage.gotoStep(step);
                used = true;
            }
        }
    }

    /**
     * Only level 2 reacts here. A mirror event that ends anywhere except column 3, row 3 brings up
     * the undo prompt; other events and levels are ignored.
     */
    public void addEvent(int eventId, int endColumn, int endRow) {
        switch (level) {
            case 2:
                if (eventId == GameEvent.ID_MIRROR) {

                    if (endColumn != 3 || endRow != 3) {
                        showTapUndo();
                    }
                }
                break;
            default:
                break;
        }


    }

    /**
     * Only level 2 reacts here. The ID_ITEM_BANSHOU item used anywhere except column 7, row 6
     * brings up the undo prompt.
     */
    public void toolUsed(Item itemCurrentSelect, int endColumn, int endRow) {
        switch (level) {
            case 2:
                if (itemCurrentSelect.eventId == GameEvent.ID_ITEM_BANSHOU) {
                    if (endColumn != 7 || endRow != 6) {
                        showTapUndo();
                    }
                }
                break;
            default:
                break;
        }
    }
}
