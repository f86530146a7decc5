/*
 * Daily reward popup that zooms in from 0.1 scale. It builds either a single gift box, once the
 * bonus count has passed 7 days, or a seven-day login calendar. In the calendar each reachable day
 * that has not been claimed wobbles and, when tapped, grants its gold and on days 3 and 7 extra
 * sand. The close handlers cast the screen to LevelsScreen, so this stage is expected to be shown
 * on that screen.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.groups.GoldEntrance;
import com.pellanix.paul.groups.GoldUp;
import com.pellanix.paul.groups.Numb;
import com.pellanix.paul.groups.Prize;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.LevelsScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class LoginStage extends GameStage {
	private Actor box;

	private Image boxBot;

	private Image boxTop;
	/**
	 * Gold granted for login days 1 to 7, indexed by day minus one; for example, day 4 gives 10.
	 */
	int[] dailyGod = { 5, 5, 5, 10, 10, 10, 15 };
	 int day3Time = 2;
	int day7Time = 10;
	private Image boxLight;
	private Label text;
	private LoginStage stage = this;
	Group[] groups;
	private CCGroup ccg;

	public LoginStage(GameScreen screen) {
		this.screen = screen;
		// The gift box is used for a bonus count of 7 or more, except for exactly 7 with a streak
		// of 7, which still shows the calendar; for example, a count of 7 with a streak of 8 shows
		// the box.
		if (RiddleState.getDailyBonceCount()>=7&& !(RiddleState.getDailyBonceCount()==7&&RiddleState.getContiDay()==7)) {
			ccg = CocoStudioUIEditor.parseJsonFile("gift");
			initGift(ccg);
		} else { 
			// groups must be allocated before initDaily, which fills one entry per day.
			groups = new Group[7];
			ccg = CocoStudioUIEditor
					.parseJsonFile("denglu");
			initDaily(ccg);
		}
		addActor(ccg);
		goldGroup = new GoldEntrance(screen);
		addActor(goldGroup);
		// The scale pivot is set before scaling, so the popup grows out of (400, 240).
		ccg.setOrigin(400, 240);
		ccg.setScale(0.1f);
		ccg.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.pow3Out));
		
	}

	private void initGift(CCGroup gift) {
		Actor close = gift.findActor("close");
		text = (Label) gift.findActor("text");
		box = gift.findActor("box");
		boxTop = (Image) gift.findActor("top");
		boxBot = (Image) gift.findActor("bot");
		boxLight = (Image) gift.findActor("light");
		box.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showGift();

			}
		});
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closing marks today's award as closed and lets the levels screen end the daily
				// flow.
				RiddleState.todayAwardClosed();
				((LevelsScreen) screen).levelStage.dailyOver();
				((LevelsScreen) screen).removeDaily();
			}
		});

	}

	protected void showGift() {
		// The box opens only while today's award is not yet taken, so repeated taps do nothing.
		if (!RiddleState.isTodayAwardGot()) {
			text.remove();
			RiddleState.setDailyBonceGot(); 
			Prize p = new Prize();
			p.setPosition(400-p.getWidth()/2, 240-p.getHeight()/2);
			addActor(p);
			boxTop.setVisible(true);
			boxBot.setVisible(true);
			boxLight.setVisible(true);
			// The light starts spinning after 1 s at one turn per 4 s; the lid rises 100 px over 1
			// s and then fades, the base fades after 1 s, and the prize fades in from alpha 0
			// starting at 0.5 s.
			boxLight.addAction(Actions.delay(1, Actions.forever(Actions.rotateBy(360, 4))));
			boxTop.addAction(Actions.sequence(
					Actions.moveBy(0, 100,1),
					Actions.fadeOut(0.5f)
			));
			boxBot.addAction(Actions.delay(1,Actions.fadeOut(0.5f)));
			p.getColor().a = 0;
			p.addAction(Actions.delay(0.5f, Actions.fadeIn(1)));
		}
	}

	public void initDaily(final CCGroup ccg) {
		Group g = (Group) ccg.findActor("Panel");

		g.findActor("close").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				visible = false;
				RiddleState.todayAwardClosed();
				((LevelsScreen) screen).levelStage.dailyOver();
				((LevelsScreen) screen).removeDaily();
				screen.refresh();
			}
		});
		for (int i = 1; i < 8; i++) {
			Group dayGroup = (Group) g.findActor("g" + i);
			groups[i - 1] = dayGroup;
			Actor p = dayGroup.findActor("p" + i);
			p.remove();
			Numb gold = new Numb(dailyGod[i - 1]);
			// Single-digit amounts are shifted 9 px right instead of 3 px, so they sit centred on
			// the placeholder's spot.
			if (dailyGod[i - 1] < 10) {
				gold.setPosition(p.getX() + 9, p.getY()+3);
			} else {
				gold.setPosition(p.getX() + 3, p.getY()+3);
			}
			dayGroup.addActor(gold);
			// Days 3 and 7 show a second number, the sand amount that LogListener adds on those
			// days.
			if (i == 3) {
				Numb gold2 = new Numb(day3Time);
				gold2.setPosition(p.getX() + 70, p.getY()+3);
				dayGroup.addActor(gold2);
			}
			if (i == 7) {
				Numb gold2 = new Numb(day7Time);
				gold2.setPosition(p.getX() + 90, p.getY()+3);
				dayGroup.addActor(gold2);
				gold.setX(gold.getX()+10);
			}
			if (RiddleState.isLoginGot(i)) {
				dayGroup.findActor("get" + i).setVisible(true);
			} else {
				dayGroup.findActor("get" + i).setVisible(false);
				// Days beyond the current streak turn grey, except for labels.
				if (i>RiddleState.getContiDay()) {
					for (Actor a : dayGroup.getChildren()) {
						if (!(a instanceof Label)) {
							a.setColor(Color.GRAY);
						}
					}
				} 
				// Only unclaimed days within the streak become tappable and wobble.
				if (!RiddleState.isLoginGot(i) && i <= RiddleState.getContiDay()) {
					Image bg = (Image) dayGroup.findActor("bg" + i);

					dayGroup.addListener(new LogListener(dayGroup, i));

					dayGroup.setOrigin(bg.getWidth() / 2, bg.getHeight() / 2);
					float d = 5f;
					// Each cycle rotates +5, -10, +5 degrees three times, which nets to zero, then
					// pauses 1 s before repeating.
					dayGroup.addAction(Actions
							.forever(Actions.sequence(
									Actions.rotateBy(d, 0.1f),
									Actions.rotateBy(-2 * d, 0.2f),
									Actions.rotateBy(d, 0.1f),
									Actions.rotateBy(d, 0.1f),
									Actions.rotateBy(-2 * d, 0.2f),
									Actions.rotateBy(d, 0.1f),
									Actions.rotateBy(d, 0.1f),
									Actions.rotateBy(-2 * d, 0.2f),
									Actions.rotateBy(d, 0.1f),
									
									Actions.delay(1)
									
									)));
				}
			}

		}
	}

	class LogListener extends ClickListener {
		int i;
		Group g;

		public LogListener(Group g, int i) {
			this.i = i;
			this.g = g;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			// The claimed check stops a second tap from granting the reward twice.
			if (!RiddleState.isLoginGot(i)) {
				g.findActor("get" + i).setVisible(true);
				g.clearActions();
				g.setRotation(0);
				RiddleState.setDailyBonceGot();
				RiddleState.setLoginGot(i);
				// The gold comes from dailyGod; for example, day 7 grants 15 gold, 10 sand and the
				// helm item.
				RiddleState.addGold(dailyGod[i - 1],RiddleState.AddGoldType.login);
				g.addActor(new GoldUp(dailyGod[i - 1], 65, 83));
				if (i == 3) {
					RiddleState.setSand(RiddleState.getSand() + day3Time);
				}
				if (i == 7) { 
					RiddleState.setSand(RiddleState.getSand() + day7Time);
					RiddleState.addHelm(10900, stage, "login");
				}
			}
		}

	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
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
}
