/*
 * Runs the level map, with a LevelsStage under a LevelsUiStage and popups stacked on top. The
 * constructor records today's login, starts music if it is not playing, and opens at most one
 * popup: the daily reward, or failing that the limited offer. refresh re-checks four achievement
 * ids and shows bars for unclaimed ones. Back is handled in priority order: the comic, the about
 * panel, then the topmost popup, with per-type follow-ups, and otherwise it leaves the screen.
 */
package com.pellanix.paul.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.groups.AllPassGroup;
import com.pellanix.paul.groups.ManhuaGroup;
import com.pellanix.paul.stages.AcvStage;
import com.pellanix.paul.stages.GameStage;
import com.pellanix.paul.stages.InviteStage;
import com.pellanix.paul.stages.LevelsStage;
import com.pellanix.paul.stages.LevelsUiStage;
import com.pellanix.paul.stages.LimitedStage;
import com.pellanix.paul.stages.LoginStage;
import com.pellanix.paul.stages.RateStage;
import com.pellanix.paul.stages.SettingStage;
import com.pellanix.paul.stages.TeachStage;

public class LevelsScreen extends GameScreen {
	public LevelsStage levelStage;
	public LimitedStage limitedStage;
	private InviteStage inviteStage;
	private AcvStage acvStage;
	public LoginStage logStage;
	private ManhuaGroup manhua;
	public LevelsUiStage uiStage;
	private int[] checkAcv = new int[] { 3001, 3002, 3003, 3004 };

	public LevelsScreen() {
		RiddleState.todayLoged();
		id = ID.LEVELSSCREEN;
		levelStage = new LevelsStage(this);
		uiStage = new LevelsUiStage(this);
		stageList.add(levelStage);
		stageList.add(uiStage);
		if(!RiddleGame.getInstance().isMusicPlaying()){
			RiddleGame.getInstance().playMusic();
		}
		// The daily popup needs today's award unclaimed and not dismissed, plus a streak above one
		// day. Otherwise the limited offer needs final level above 8, sand under the limit, and a
		// first play within 24*60*60*1000 = 86,400,000 ms.
		if(!RiddleState.isTodayAwardGot()&&RiddleState.getContiDay()>1&&!RiddleState.isTodayAwardClosed()){
			displayDaily();
		}else if(RiddleState.getFinalLevel()>8&&RiddleState.getSand()<1073741823&&(System.currentTimeMillis()-RiddleState.getFirstPlayTime())<24*60*60*1000)
			displayLimited();
	}

	@Override
	public void refresh() {
		super.refresh();
		RiddleState.todayLoged();
		// Each achievement's config key names a level, and its bar appears once level key+1 is
		// unlocked and the achievement is still unclaimed. For example, key 10 checks
		// isUnlock(11).
		for (int id : checkAcv) {
			if (RiddleState
					.isUnlock(RiddleGame.getInstance().getAcvConfig()
							.getAcvMap().get(id).getKey() + 1)
					&& !RiddleState.getAcv(id))
				uiStage.showAcvBar(id);
		}
		if(!RiddleGame.getInstance().isMusicPlaying()){
			RiddleGame.getInstance().playMusic();
		}
	}

	public void comeBack() {
		if(levelStage!=null)levelStage.comeBack();
		if(uiStage!=null)uiStage.comeback();
		// The all-pass group appears only when level 90 is passed, the current level is 90, and
		// the game has been rated.
		if(RiddleState.isLevelPassed(90)&&RiddleGame.level==90&&RiddleState.isGameRated()){
			uiStage.addActor(new AllPassGroup());
		}
	}

	public void displayDaily() {
		if(logStage!=null)stageList.remove(logStage);
		int day = RiddleState.getContiDay();
		logStage = new LoginStage(this);
		stageList.add(logStage);
		logStage.showAcvBar(3015,day);
		logStage.showAcvBar(3016,day);
		
	}
	/**
	 * On this path the limited offer needs final level exactly 9, unlike the constructor's above-8
	 * test.
	 */
	public void removeDaily(){
		
		if(logStage!=null){
			stageList.remove(logStage);
			logStage = null;
		}
		if(RiddleState.getFinalLevel()==9&&RiddleState.getSand()<1073741823&&(System.currentTimeMillis()-RiddleState.getFirstPlayTime())<24*60*60*1000)
			displayLimited();
		uiStage.refresh();
	}

	public void displayAcv() {
		if(acvStage!=null)stageList.remove(acvStage);
		acvStage = new AcvStage(this);
		stageList.add(acvStage);
	}

	/**
	 * Either branch ends with a fresh InviteStage at the top of the list for the given level.
	 */
	public void displayInvite(int level) {
		if(inviteStage==null){
			inviteStage = new InviteStage(this,level);
			stageList.add(inviteStage);
		}else{
			stageList.remove(inviteStage);
			inviteStage = new InviteStage(this,level);
			stageList.add(inviteStage);
			inviteStage.visible = true;
		}
		
	}
	
	@Override
	public boolean keyUp(int keycode) {
		super.keyUp(keycode);
		if(keycode == Keys.BACK||keycode == Keys.ESCAPE){
			// manhua is set immediately, but the group gets a parent only after showManhua's 0.1 s
			// delay, so Back during that delay skips this branch.
			if(manhua!=null&&manhua.getParent()!=null){
				manhua.remove();
				levelStage.manhuaOver(manhua.level);
				return false;
			}
			if(aboutPatch())
				return false;
			for (int i = stageList.size() - 1; i >= 0; i--) {
				GameStage gs = stageList.get(i);
				if (gs.visible){
					// Only the topmost visible popup closes per Back. Closing the daily popup
					// marks it dismissed, informs the level stage and may open the limited offer
					// through removeDaily.
					if( !(gs instanceof LevelsStage)&& !(gs instanceof LevelsUiStage) && !(gs instanceof TeachStage)){
						removeStage(gs);
						if(gs instanceof LoginStage){
							RiddleState.todayAwardClosed();
							levelStage.dailyOver();
							logStage=null;
							removeDaily();
						}
						if(gs instanceof RateStage){
							levelStage.rateOver();
						}
						if(gs instanceof LimitedStage){
							limitedClosed();
						}
						return false;
					}
				}
			}
			game.back();	
		}
		// Reached for every key except when Back was consumed above, including after game.back.
		levelStage.keyUp(keycode);
		return false;
	}	

	public void displayLimited(){
		limitedStage = new LimitedStage(this);
		stageList.add(limitedStage);
	}
	public void displaySetting(){
		removeStage(settingStage);
		settingStage = new SettingStage(this);
		stageList.add(settingStage);
	}
	public void showManhua(final ManhuaGroup mg){
		manhua = mg;
		uiStage.addAction(Actions.delay(0.1f,Actions.run(new Runnable(){
			@Override
			public void run() {
				uiStage.addActor(mg);
				mg.toFront();
			}
		})));
	}
	public void showTeach() {
		if(teachStage!=null)stageList.remove(teachStage);
		// The tutorial is appended last, so displayDialog later places dialogs beneath it.
		teachStage = new TeachStage(100, uiStage);
		stageList.add(teachStage);
	}
	
	public void removeTeach(){
		if(teachStage!=null)stageList.remove(teachStage);
		teachStage = null;
	}

	public void limitedClosed() {
		levelStage.limitedOver();
		uiStage.limitedClosed();
		limitedStage =null;
	}
}
