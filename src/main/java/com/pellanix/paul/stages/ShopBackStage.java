/*
 * Shows a shop overlay where gold is spent on sand at one of four fixed price tiers, and during
 * the first 24 hours after first play it turns the fourth tier into a timed sale. The constructor
 * loads the "shop" layout, adds the gold display, then calls init, which replaces the layout's
 * placeholder buttons with GoldButtons that each carry a SandListener. Each frame, act counts the
 * sale down and restores the regular fourth tier once it runs out. A SandListener either sends the
 * player to the gold shop or deducts the gold, adds the sand and updates the shown sand count.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.groups.GoldButton;
import com.pellanix.paul.groups.GoldEntrance;
import com.pellanix.paul.groups.GoldUp;
import com.pellanix.paul.groups.Numb;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;
import com.pellanix.paul.ui.KImage;

public class ShopBackStage extends GameStage {

    /**
     * Parallel to sandPrice by row index 0..3, so row i gives sandAmount[i] sand for sandPrice[i]
     * gold. An amount of 1073741823 sets sand to that exact value instead of adding to it, and
     * greys out every buy button.
     */
    public static final int[] sandAmount = {10, 50, 99, 1073741823};
    public static final int[] sandPrice = {30, 140, 250, 800};

    private CCGroup ccg;
    private Numb sandNum;
    private Image sandBg;

    private GoldButton[] buyButtons;
    private String source;
    private ShopBackStage stage;
    private Group limit;
    /**
     * Seconds left in the sale, recomputed in act and also read by SandListener to log the minutes
     * left when the sale is bought.
     */
    private long dif;
    private long firstTime;
    private Label timer;

    public ShopBackStage(GameScreen screen, String source) {
        this.screen = screen;
        this.source = source;
        stage = this;

        ccg = CocoStudioUIEditor.parseJsonFile("shop");
        addActor(ccg);

        goldGroup = new GoldEntrance(screen);
        addActor(goldGroup);

        init();

        RiddleGame.flurryLogEvent("Shop_open", "type", source);

        // Pops the panel in around (400, 240), growing from a tenth of its size to full size over
        // half a second.
        ccg.setOrigin(400, 240);
        ccg.setScale(.1f);
        ccg.addAction(Actions.scaleTo(1, 1, .5f, Interpolation.pow3Out));
    }

    private void init() {
        // Layout images buy0..buy3 are only placeholders: each is removed and a GoldButton is
        // added at its x/y inside the same row group g.
        Actor[] tmpButtons = new Actor[5];

        buyButtons = new GoldButton[5];
        for (int i = 0; i < 4; i++) {
            Group g = (Group) ccg.findActor("g" + i);

            tmpButtons[i] = (KImage) ccg.findActor("buy" + i);

            GoldButton gb = new GoldButton(sandPrice[i]);
            gb.addListener(new SandListener(sandAmount[i], sandPrice[i], g));
            tmpButtons[i].remove();

            buyButtons[i] = gb;

            gb.setPosition(tmpButtons[i].getX(), tmpButtons[i].getY());
            g.addActor(gb);
        }

        Label l = (Label) ccg.findActor("des");
        l.setText("Use the Undo to erase your mistake or even save your life!");
        l.setWrap(true);

        Image close = (Image) ccg.findActor("close");

        // The sand box is placed relative to goldGroup, so the constructor must create goldGroup
        // before calling init.
        sandBg = (Image) ccg.findActor("sandAmount");

        sandBg.setPosition(goldGroup.getX(), goldGroup.getY() - sandBg.getHeight() + 13);

        sandNum = new Numb(RiddleState.getSand());
        // Centres the count inside the sand box, then shifts it 10 right and 3 down.
        sandNum.setPosition(sandBg.getX() + (sandBg.getWidth() - sandNum.getWidth()) / 2f + 10, sandBg.getY() + (sandBg.getHeight() - sandNum.getHeight()) / 2f - 3);
        ccg.addActor(sandNum);

        close.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.removeStage(stage);
            }
        });

        // Limited-time sale offer during the first 24 hours after first play, as long as its countdown
        if (System.currentTimeMillis() - RiddleState.getFirstPlayTime() < 60 * 60 * 1000 * 24) {
            limit = (Group) ccg.findActor("limit");
            limit.setVisible(true);
            firstTime = RiddleState.getFirstPlayTime();
            timer = (Label) limit.findActor("timer");

            buyButtons[3].clearListeners();

            buyButtons[3].addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, .5f, Interpolation.pow3Out), Actions.scaleTo(1f, 1f, .3f, Interpolation.pow3In))));

            buyButtons[3].setNum(560);
            buyButtons[3].addListener(new SandListener(1073741823, 560, limit));

            buyButtons[3].setGoldColor(true);
        }
    }

    @Override
    public void act(float delta) {
        // timer is non-null only while the sale is running. Setting it to null on expiry stops
        // this block from running again.
        if (timer != null) {
            // Seconds remaining of the 24-hour sale countdown
            dif = System.currentTimeMillis() - firstTime;
            dif = dif / 1000;
            dif = 86400 - dif;
            // Hides the sale panel, stops the pulse, and resets the shown number, colour and the
            // button's listener to the regular row.
            if (dif < 0) {
                limit.remove();
                buyButtons[3].clearListeners();
                // The regular row-3 listener is rebuilt against group g3, because the sale
                // listener pointed at the limit panel.
                buyButtons[3].addListener(new SandListener(sandAmount[3], sandPrice[3], (Group) ccg.findActor("g3")));
                buyButtons[3].clearActions();
                buyButtons[3].setNum(sandPrice[3]);
                buyButtons[3].setGoldColor(false);
                timer = null;
            } else {
                // Continuing the example, 82700 s gives h = 22, m = 1378 % 60 = 58 and s = 20,
                // shown as "22:58:20". Values below 10 get a leading zero.
                int h = (int) (dif / 3600);
                int m = (int) (dif / 60 % 60);
                int s = (int) (dif % 60);
                timer.setText((h > 9 ? ("" + h) : ("0" + h)) + ":" + (m > 9 ? ("" + m) : ("0" + m)) + ":" + (s > 9 ? ("" + s) : ("0" + s)));
            }
        }

        // Runs after the countdown so that actions such as the pulse still advance each frame.
        super.act(delta);
    }

    @Override
    public void refresh() {
        // Re-reads the sand balance, which may have changed elsewhere while this stage was open.
        sandNum.setNum(RiddleState.getSand());

        super.refresh();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The result of super is ignored. Every touch, drag and scroll is reported as handled
        // whatever the actors did with it.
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

    /**
     * Buys one row of sand. A price of exactly 560 marks the sale offer, and that choice sets the
     * analytics event, the shop source tag and the gold type.
     */
    class SandListener extends ClickListener {

        private int amount;
        private int price;
        private Group group;

        public SandListener(int amount, int price, Group g) {
            this.amount = amount;
            this.price = price;
            this.group = g;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (price == 560) {
                RiddleGame.flurryLogEvent("Sale_click");
            }
            // When gold is short, nothing is deducted. The gold shop opens, tagged "sale" or
            // "back".
            if (RiddleState.getGold() < price) {
                if (price == 560) {
                    screen.displayShop(GameScreen.ShopType.gold, "sale");
                } else {
                    screen.displayShop(GameScreen.ShopType.gold, "back");
                }
            } else {
                RiddleGame.getAudios().playSound("se_collect");
                if (price == 560) {
                    // Example: with 200 gold, the row-1 tier (140) leaves 60 gold and adds 50
                    // sand.
                    RiddleState.addGold(price * -1, RiddleState.AddGoldType.sale);
                } else {
                    RiddleState.addGold(price * -1, RiddleState.AddGoldType.back);
                }

                // Amounts below 1073741823 are added to the balance. The top amount sets the
                // balance outright and disables all four buttons, so no further purchase can be
                // made from this stage.
                if (amount < 1073741823) {
                    RiddleState.setSand(RiddleState.getSand() + amount);
                } else {
                    RiddleState.setSand(1073741823);

                    for (int i = 0; i < 4; i++) {
                        buyButtons[i].setColor(Color.GRAY);
                        buyButtons[i].setTouchable(Touchable.disabled);
                    }

                    if (price == 560) {
                        buyButtons[3].clearActions();
                        RiddleGame.flurryLogEvent("sale_buy", "time", "" + dif / 60);
                    }
                }

                // Sale purchases use the limit group, so only regular-row purchases log
                // "Buy_back".
                if (group != limit) {
                    RiddleGame.flurryLogEvent("Buy_back", "day", "" + RiddleState.getContiDay(), "type", source);
                }

                sandNum.setNum(RiddleState.getSand());
                // Recentres the count after its width changes, with a 13 shift right.
                sandNum.setPosition(sandBg.getX() + (sandBg.getWidth() - sandNum.getWidth()) / 2f + 13, sandBg.getY() + (sandBg.getHeight() - sandNum.getHeight()) / 2f - 3);

                // Shows the gained amount in sand form, animated inside the row or sale panel that
                // was clicked.
                GoldUp gu = new GoldUp(amount, 50, 100);
                gu.changeToSand();
                group.addActor(gu);
            }
        }

    }

}
