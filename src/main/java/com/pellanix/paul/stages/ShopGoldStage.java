/*
 * Shows a shop overlay with six gold packs, each labelled with a dollar price and tied by its
 * zero-based index to a purchase request. The constructor loads the "gold" layout, adds a gold
 * display that cannot be tapped, then calls init, which fills the price labels and attaches a
 * GoldListener to each pack group. A click only passes the pack's index to purchaseSKU.
 * buySuccess(index) plays the gain animation in that pack's group, using the same index.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.groups.GoldEntrance;
import com.pellanix.paul.groups.GoldUp;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class ShopGoldStage extends GameStage {

    /**
     * Parallel arrays indexed 0..5: pack i gives goldAmount[i] gold and is labelled with
     * goldPrice[i].
     */
    public static final int[] goldAmount = {50, 130, 270, 550, 1400, 3100};
    public static final float[] goldPrice = {1.99f, 4.99f, 9.99f, 19.99f, 49.99f, 99.99f};

    private CCGroup ccg;

    private Group[] buyGroups;

    private String source;
    private ShopGoldStage stage;

    public ShopGoldStage(GameScreen screen, String source) {
        this.screen = screen;
        this.source = source;
        stage = this;

        ccg = CocoStudioUIEditor.parseJsonFile("gold");
        addActor(ccg);

        goldGroup = new GoldEntrance(screen);
        addActor(goldGroup);
        // The gold display is shown here, but tapping it does nothing.
        goldGroup.setTouchable(Touchable.disabled);

        init();

        RiddleGame.flurryLogEvent("Gold_open", "type", source);

        ccg.setOrigin(400, 240);
        ccg.setScale(.1f);
        ccg.addAction(Actions.scaleTo(1, 1, .5f, Interpolation.pow3Out));
    }

    private void init() {
        buyGroups = new Group[8];
        // Layout names run from 1 to 6 while the arrays and SKU index run from 0 to 5. For
        // example, i = 1 labels p1 "$1.99", and a click on buy1 requests index 0.
        for (int i = 1; i < 7; i++) {
            Label l = (Label) ccg.findActor("p" + i);
            l.setText("$" + goldPrice[i - 1]);

            buyGroups[i - 1] = (Group) ccg.findActor("buy" + i);
            buyGroups[i - 1].addListener(new GoldListener(i - 1));
        }

        Image close = (Image) ccg.findActor("close");

        close.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.removeStage(stage);
            }
        });

    }

    /**
     * index must be 0..5 to match a filled group. The animation shows goldAmount[index], for
     * example 130 for index 1.
     */
    public void buySuccess(int index) {
        GoldUp gu = new GoldUp(goldAmount[index], 50, 100);
        gu.toFront();
        buyGroups[index].addActor(gu);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The result of super is ignored. Every touch, drag and scroll is reported as handled.
        super.touchDown(screenX, screenY, pointer, button);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        super.touchUp(screenX, screenY, pointer, button);
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        super.touchDragged(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean scrolled(float amountX, float amount) {
        super.scrolled(amountX, amount);
        return true;
    }

    class GoldListener extends ClickListener {

        private int index;

        public GoldListener(int index) {
            this.index = index;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            RiddleGame.getDoodle().purchaseSKU(index);
        }

    }

}
