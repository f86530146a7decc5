/*
 * Full-screen limited-time offer: a 24-hour countdown from the first play time, a close button and
 * a gold price button that replaces the layout's "buy" actor. Paying the price deducts the gold,
 * sets sand to a fixed value, refreshes the screen and removes this stage. If the player has too
 * little gold, the gold shop opens instead. The stage also removes itself from act() once the 24
 * hours have passed.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.groups.GoldButton;
import com.pellanix.paul.groups.GoldUp;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.LevelsScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class LimitedStage extends GameStage {
    private Label timer;
    private long firstTime;
    private long dif;
    public static final int LIMITED_HOUR = 24; 
    public static final int price = 560;
	/**
	 * Holds this stage for the anonymous listeners, where "this" would refer to the listener
	 * itself.
	 */
	private LimitedStage stage;
    public LimitedStage(GameScreen screen){
		this.screen = screen;
		stage = this;
		CCGroup ccg = CocoStudioUIEditor.parseJsonFile("limited");
		addActor(ccg);
		timer = (Label) ccg.findActor("timer");
		timer.setColor(Color.BLACK);
		Label text = (Label) ccg.findActor("text");
		text.setText("Allow you to erase your mistake and save your life unlimited.");
		text.setWrap(true);
		Actor close = ccg.findActor("close");
		close.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				screen.removeStage(stage);
				if (screen instanceof LevelsScreen) {
					((LevelsScreen)screen).limitedClosed();
				}
			}
		});
		firstTime = RiddleState.getFirstPlayTime();
		Actor buy = ccg.findActor("buy");
		// The layout's buy actor is removed and serves only as a position for the GoldButton.
		buy.remove();
		GoldButton gb = new GoldButton(price);
		gb.setGoldColor(true);
		gb.setPosition(buy.getX(), buy.getY());
		addActor(gb);
		gb.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				RiddleGame.flurryLogEvent("Sale_click");
				// With fewer than 560 gold the player is sent to the gold shop and the offer stays
				// open; otherwise the purchase completes and the offer closes.
				if (RiddleState.getGold()<price) {
					screen.displayShop(GameScreen.ShopType.gold,"sale");
				}else{  
					RiddleGame.getAudios().playSound("se_collect");
					RiddleState.addGold(-price,RiddleState.AddGoldType.sale);
					RiddleState.setSand(1073741823);
					GoldUp gu = new GoldUp(1073741823, 400, 200);
					gu.changeToSand();
					addActor(gu);
					screen.refresh();
					screen.removeStage(stage);
				}
			}
		});
		
		// The button pulses endlessly: it grows to 1.1x over 0.5 s, then shrinks back over 0.3 s.
		gb.addAction(Actions.forever(Actions.sequence(
			Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.pow3Out),
			Actions.scaleTo(1, 1, 0.3f,Interpolation.pow3In)
		)));
		
		
	}
    @Override
    public void act(float arg0) {
		// Same countdown as the levels bar: 86400 s minus the seconds since first play; a negative
		// remainder closes the offer instead of updating the label.
		dif = System.currentTimeMillis()-firstTime;
		dif = dif/1000;
		dif = 24*60*60 - dif;
		if (dif<0) {
			dif = 0;
			screen.removeStage(this);
		}else{
			int h = (int) (dif/3600);
			int m = (int) (dif/60)%60;
			int s = (int) dif%60;
			
			timer.setText((h>9?(h+""):("0"+h))+":"+(m>9?(m+""):("0"+m))+":"+(s>9?(s+""):("0"+s)));
		}
		

		super.act(arg0);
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
