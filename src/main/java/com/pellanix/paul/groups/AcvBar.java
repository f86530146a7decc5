/*
 * An achievement pop-up: the constructor fills an acvBar layout from the AcvConfig entry for aid,
 * grants its gold, records the achievement and starts show. After its delay the bar spins in,
 * holds, spins out, then asks the GameStage to removeAcvBar and lowers its acvCount; clicking ends
 * it early with a fade that does the same cleanup.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.Achievement;
import com.pellanix.paul.config.AcvConfig;
import com.pellanix.paul.stages.GameStage;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class AcvBar extends Group{
	public static final int HEIGHT=110;//acvbar的长度 
	public static final float TIME_DRELAY=3f;//一个acvbar的时间间隔
	private int h=HEIGHT-60;//把bar透出来显示
	private float delay;//在显示acvBar的时候延迟显示
	private GameStage stage;
	private Label price;
	private Label descr;
	private Image biao;
	public AcvBar(int aid,int delayCount,GameStage stage) {
		this.stage=stage;
		CCGroup ccg=CocoStudioUIEditor.parseJsonFile("acvBar");
		price=(Label) ccg.findActor("price");
		descr=(Label) ccg.findActor("name");
		biao=(Image) ccg.findActor("biao");
		AcvConfig config=RiddleGame.getInstance().getAcvConfig();
		Achievement achiv=config.getAcvMap().get(aid);
		price.setText(achiv.getGold()+"");
		descr.setText(achiv.getName());
		biao.setDrawable(new TextureRegionDrawable(Assets.findRegion(achiv.getId()+"")));

		addActor(ccg);

		// Rotation pivots on (77, 110); the bar starts at (-160, 480).
		setOrigin(77,HEIGHT);
		setPosition(-160, 480);
		// Queued bars stagger by 3 s each: delayCount 2 waits 6 s. Each show lasts 0.7 + 1 + 0.7 =
		// 2.4 s, so one bar ends before the next starts.
		delay=delayCount*TIME_DRELAY;
		show();
		//添加点击关闭
		this.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clearing cancels the show sequence so its cleanup does not also run.
				clearActions();
				AcvBar.this.addAction(Actions.sequence(Actions.fadeOut(1, Interpolation.pow3In), new RunnableAction(){

					@Override
					public void run() {
						AcvBar.this.stage.removeAcvBar();
						AcvBar.this.remove();
						// acvCount is lowered only while positive, so it never goes negative.
						if(AcvBar.this.stage.acvCount>0)
							AcvBar.this.stage.acvCount--;
					}
					
				}));
				
			}
		});


		// Gold and the achievement are granted at construction, whether or not the bar is ever
		// shown.
		RiddleState.addGold(config.getAcvMap().get(aid).getGold(), RiddleState.AddGoldType.achieve);//加钱
		RiddleState.addAcv(aid);//添加成就
	}



	public void show(){
		// Each 720-degree turn is two full spins over 0.7 s.
		addAction(Actions.sequence(Actions.delay(delay),Actions.run(new Runnable(){
					@Override
					public void run() {
						RiddleGame.getAudios().playSound("se_achieve");
					}
				}),Actions.parallel(Actions.moveTo(322, h,.7f ,Interpolation.pow3Out),Actions.rotateBy(720,0.7f,Interpolation.pow3Out)),
				Actions.delay(1), Actions.parallel(Actions.moveTo(801, 480,.7f ,Interpolation.pow3In),Actions.rotateBy(720,0.7f,Interpolation.pow3In)),
				new RunnableAction(){

					@Override
					public void run() {
						stage.removeAcvBar();
						AcvBar.this.remove();
						if(stage.acvCount>0)
							stage.acvCount--;
					}
					
				}));
	}
}
