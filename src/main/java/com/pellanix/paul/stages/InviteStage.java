/*
 * Shows an unlock panel for a level with a 24-hour countdown. The level opens by inviting three
 * friends, paying 100 gold, or letting the countdown run out. Each path stores its own value
 * through RiddleState.setInvited ("2", "1" and "3" respectively) and then opens the level's intro
 * dialog. The static invitCount is passed to invitedSucces on construction to mark invited
 * friends, and is cleared once three have been reached. act recomputes the remaining time every
 * frame from the stored first-click time.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class InviteStage extends GameStage {

    private int level;
    private Label timeLabel;
    private long firstClickTime;
    private CCGroup ccg;
    /**
     * Self reference used inside the anonymous Runnable, where this would mean the Runnable.
     */
    private InviteStage inviteStage;
    public static int invitCount = 0;


    public InviteStage(GameScreen _screen, final int _level) {

        screen = _screen;
        level = _level;
        inviteStage = this;

        ccg = CocoStudioUIEditor.parseJsonFile("invite");
        addActor(ccg);

        Image close = (Image) ccg.findActor("close");

        close.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                visible = false;
            }

        });

        Image invite = (Image) ccg.findActor("invite");
        Image playnow = (Image) ccg.findActor("playnow");
        invite.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                RiddleGame.flurryLogEvent("FB_Invite");
                // After 0.1 s a connected user sends invites carrying the level number as a
                // string. Otherwise the login starts with the "unlock" tag.
                addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                    public void run() {
                        if (RiddleGame.android_app.isConnected()) {
                            RiddleGame.android_app.inviteFriends("Try the riddle game : Laser Quest", null, _level + "");
                            visible = false;
                        } else {
                            RiddleGame.login("unlock");
                        }
                    }
                })));
            }
        });
        playnow.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                // With 120 gold the level unlocks and 20 is left. With 99 the gold shop opens
                // instead.
                if (RiddleState.getGold() < 100)
                    screen.displayShop(GameScreen.ShopType.gold, "unlock");
                else {
                    RiddleState.addGold(-100, RiddleState.AddGoldType.unlock);
                    RiddleState.setInvited(level, "1");
                    screen.displayDialog(level, LevelDialog.Type.INTRO, 0, null);
                    visible = false;
                }
            }
        });

        timeLabel = (Label) ccg.findActor("time");
        firstClickTime = RiddleState.getCPTime(_level);

        for (int i = 1; i <= 3; i++) {
            Image f = (Image) ccg.findActor("f" + i);
            // All three friend slots start as "friend_invite". invitedSucces then marks the ones
            // already invited.
            f.setDrawable(new TextureRegionDrawable(Assets.findRegion("friend_invite")));
        }
        visible = false;
        invitedSucces(_level, invitCount);
        visible = true;
    }

    @Override
    public void act(float delta) {
        // 86400000 ms is 24 hours, so diff is the remaining time in whole seconds. For example,
        // 3,600,000 ms elapsed gives 82,800 s. The value goes negative once more than a day has
        // passed.
        Long diff = (Long) (86400000 - Long.valueOf(System.currentTimeMillis() - firstClickTime)) / 1000;
        // This fires only when the countdown has passed zero and isInvited(level) is false. diff
        // is clamped to 0, so the label shows 00:00:00.
        if (diff < 0 && !RiddleState.isInvited(level)) {
            diff = 0l;
            RiddleState.setInvited(level, "3");
            screen.displayDialog(level, LevelDialog.Type.INTRO, 0, null);
            visible = false;
        }
        // diff 3725 gives h 1, m 2 and s 5, shown as 01:02:05. Each field is zero-padded to two
        // digits.
        int h = (int) (diff / 3600);
        int m = (int) (diff / 60 % 60);
        int s = (int) (diff % 60);
        timeLabel.setText((h > 9 ? h + "" : "0" + h) + ":" + (m > 9 ? m + "" : "0" + m) + ":" + (s > 9 ? s + "" : "0" + s));
        super.act(delta);
    }

    /**
     * At three or more invites the level is stored as "2". After 1 s, invitCount returns to 0, the
     * intro opens, and this stage is removed from the screen.
     */
    public void invitedSucces(int _level, int invitedCount) {
        if (invitedCount >= 3) {
            RiddleState.setInvited(_level, "2");

            addAction(Actions.delay(1, Actions.run(new Runnable() {

                @Override
                public void run() {
                    invitCount = 0;
                    screen.displayDialog(level, LevelDialog.Type.INTRO, 0, null);
                    screen.removeStage(inviteStage);
                }
            })));
        }
        // Only the first min(count, 3) slots turn to "friend_ok". A count of 2 marks f1 and f2,
        // and f3 keeps "friend_invite".
        for (int i = 1; i <= Math.min(invitedCount, 3); i++) {
            Image f = (Image) ccg.findActor("f" + i);
            f.setDrawable(new TextureRegionDrawable(Assets.findRegion("friend_ok")));
        }

    }

    /**
     * Like the other input overrides, this forwards to the base stage and always reports the event
     * as handled.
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
