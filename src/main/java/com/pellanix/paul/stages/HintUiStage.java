/*
 * Shows a paid hint panel over a play stage and replays the current level's recorded taps on that
 * stage as simulated clicks. The constructor reads the level's hint coordinates. If there are any,
 * it builds the panel and, after 0.1 s, pauses the play stage and queues a chain of
 * click-then-wait actions on it. The play button switches the play stage's shared stageStatus
 * between ALL_PAUSE and NORMAL, charging INIT_PRICE gold on the first resume. hintOver clears and
 * resets the play stage and queues the same chain again, so the hint replays from the start.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.Coord;
import com.pellanix.paul.groups.GoldEntrance;
import com.pellanix.paul.groups.Numb;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.PlayScreen;
import com.pellanix.paul.ui.CocoStudioUIEditor;

import java.util.ArrayList;

public class HintUiStage extends GameStage {

    private Image hintPlay;
    private Group hintUIGroup;
    private ArrayList<Coord> hintList;
    private SequenceAction hintSequence;
    private PlayStage hintPlayStage;
    private boolean isHintPayed;
    private Group money;
    private Image play;
    public static final int INIT_PRICE = 15;

    public HintUiStage(PlayScreen _screen, PlayStage _playStage) {
        screen = _screen;
        hintPlayStage = _playStage;
        // RiddleGame.level is 1-based here, so level 1 reads list index 0. A null hint list skips
        // building the panel and queuing any clicks.
        hintList = RiddleGame.getInstance().getLevelConfig().getLevelList().get(RiddleGame.level - 1).getHints();

        if (hintList != null) {
            initHintUI();
            // The pause and the click chain are queued as this stage's own action, so they run 0.1
            // s later, during this stage's act.
            addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                public void run() {
                    hintPlayStage.stageStatus = PlayStage.Status.ALL_PAUSE;
                    addSequence();
                }
            })));
        }

    }

    private void initHintUI() {

        goldGroup = new GoldEntrance(screen);

        hintUIGroup = (Group) CocoStudioUIEditor.parseJsonFile("hint").findActor("Panel");
        this.addActor(hintUIGroup);

        money = (Group) hintUIGroup.findActor("money");
        hintPlay = (Image) hintUIGroup.findActor("playpic");
        Label price = (Label) hintUIGroup.findActor("price");
        // A Numb showing INIT_PRICE takes the place of the "price" label, at the label's position
        // raised by 5.
        Numb numb = new Numb(INIT_PRICE);
        numb.setPosition(price.getX(), price.getY() + 5);
        price.remove();
        money.addActor(numb);
        // The icon images ignore touches, so taps on them reach the "play" and "close" actors that
        // carry the listeners.
        hintPlay.setTouchable(Touchable.disabled);
        hintUIGroup.findActor("closepic").setTouchable(Touchable.disabled);
        play = (Image) hintUIGroup.findActor("play");
        Image close = (Image) hintUIGroup.findActor("close");

        play.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While paused, a click either resumes or tries to pay. While running, it pauses
                // again and restores the play icon.
                if (hintPlayStage.stageStatus == PlayStage.Status.ALL_PAUSE) {
                    if (isHintPayed) {
                        hintPlay.setDrawable(new TextureRegionDrawable(Assets.findRegion("hint_Pause")));
                        hintPlayStage.stageStatus = PlayStage.Status.NORMAL;
                    } else {
                        // For example, with 20 gold, 20 >= 15, so 15 is taken, leaving 5, and the
                        // replay resumes. With 10 gold, the gold shop opens and the stage stays
                        // paused.
                        if (RiddleState.getGold() >= INIT_PRICE) {
                            money.setVisible(false);
                            RiddleState.addGold(-INIT_PRICE, RiddleState.AddGoldType.hint);
                            isHintPayed = true;
                            hintPlay.setDrawable(new TextureRegionDrawable(Assets.findRegion("hint_Pause")));
                            hintPlayStage.stageStatus = PlayStage.Status.NORMAL;
                            goldGroup.setVisible(false);
                            RiddleGame.flurryLogEvent("Buy_hint", "level", RiddleGame.level + "", "day", RiddleState.getContiDay() + "");

                            if (!RiddleState.isFirstHintUsed()) {
                                RiddleGame.flurryLogEvent("Buy_hint_first", "level", RiddleGame.level + "");
                                RiddleState.setFirstHintUsed();
                            }

                            // After payment the price and gold display are hidden and "bg" is
                            // removed. Later clicks take the isHintPayed branch, so the charge
                            // happens once per stage.
                            hintUIGroup.findActor("bg").remove();
                        } else
                            screen.displayShop(GameScreen.ShopType.gold, "hint");

                    }
                } else {
                    hintPlay.setDrawable(new TextureRegionDrawable(Assets.findRegion("hint_play")));
                    hintPlayStage.stageStatus = PlayStage.Status.ALL_PAUSE;
                }
            }
        });
        close.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This calls this class's remove(), which only pauses the play stage and resets
                // the icon. The screen is then told through removedHint.
                remove();
                ((PlayScreen) screen).removedHint();

            }
        });
        this.addActor(goldGroup);
    }

    public void remove() {
        hintPlayStage.stageStatus = PlayStage.Status.ALL_PAUSE;
        hintPlay.setDrawable(new TextureRegionDrawable(Assets.findRegion("hint_play")));
    }

    /**
     * Each call builds a new sequence. Level 51 gets an extra 0.8 s lead-in. For each Coord it
     * adds a click, then a wait of that Coord's time: times 1 and 2 give click, 1 s, click, 2 s.
     * The sequence is added to the play stage, so it advances with that stage's act.
     */
    private void addSequence() {
        hintSequence = Actions.sequence();
        if (RiddleGame.level == 51)
            hintSequence.addAction(Actions.delay(0.8f));
        for (int i = 0; i < hintList.size(); i++) {
            final Coord coord = hintList.get(i);
            hintSequence.addAction(new RunnableAction() {

                @Override
                public void run() {
                    // A new vector is made for each click because stageToScreenCoordinates
                    // overwrites it in place with screen coordinates before simulateClick receives
                    // it.
                    Vector2 vector2 = new Vector2(coord.getX(), coord.getY());
                    hintPlayStage.stageToScreenCoordinates(vector2);
                    hintPlayStage.simulateClick(vector2);


                }
            });
            hintSequence.addAction(Actions.delay(coord.getTime()));
        }
        hintPlayStage.addAction(hintSequence);
    }

    public void display() {
        hintPlayStage.retreatCountDetect();
    }

    /**
     * The play stage's tap is moved to (500, 0). clearAction and reset then run on the play stage.
     * A fresh pause and click chain is queued on this stage after 0.1 s, as in the constructor.
     */
    public void hintOver() {
        if (hintPlayStage.tap != null)
            hintPlayStage.tap.setPosition(500, 0);
        hintPlayStage.clearAction();
        hintPlayStage.reset();

        addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
            public void run() {
                hintPlayStage.stageStatus = PlayStage.Status.ALL_PAUSE;
                addSequence();
            }
        })));
        hintPlay.setDrawable(new TextureRegionDrawable(Assets.findRegion("hint_play")));
        hintPlayStage.rankZ(false);
    }

    @Override
    public void reset() {
        // hintOver runs before the base reset.
        hintOver();
        super.reset();
    }

    /**
     * Each input override forwards to the base stage and then returns true, whether or not an
     * actor handled the event. This reports every event as consumed to the code that dispatched
     * it.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        super.touchUp(screenX, screenY, pointer, button);
        return true;
    }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        super.touchDown(screenX, screenY, pointer, button);
        return true;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        super.touchDragged(screenX, screenY, pointer);
        return true;
    }

    public boolean scrolled(float amountX, float amount) {
        super.scrolled(amountX, amount);
        return true;
    }

}
