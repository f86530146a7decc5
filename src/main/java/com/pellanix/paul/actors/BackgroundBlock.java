/*
 * A floor tile actor placed at grid cell (i, j). The main constructor picks a numbered floor
 * region from a shared alternating counter, a random choice and the current level. The
 * three-argument constructor replaces that with one fixed region tinted by a number. breath and
 * stopBreath start and stop an endless alpha pulse.
 */
package com.pellanix.paul.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.tools.MapLoader;

public class BackgroundBlock extends GameEvent {
	/**
	 * count is shared by all blocks and grows once per construction, so consecutive blocks
	 * alternate between the set {1,3} and the set {2,4}.
	 */
	public static int count = 0;
	public int i, j, colorNum;
	TextureRegion region;
	private RepeatAction breath;

	public BackgroundBlock(int ii, int jj) {
		i = ii;
		j = jj;
		setBounds(i * MapLoader.BLOCK_WIDTH, j * MapLoader.BLOCK_HEIGHT, MapLoader.BLOCK_WIDTH,
				MapLoader.BLOCK_HEIGHT);

		boolean dark = count++ % 2 == 0 ? true : false;
		boolean r = MathUtils.randomBoolean();

		if (dark) {
			if (r) {
				colorNum = 1;
			} else {
				colorNum = 3;
			}
		} else {
			if (r) {
				colorNum = 2;
			} else {
				colorNum = 4;
			}
		}
		// Example: at level 32, place = 31/30 = 1 adds 12 and (32+2)%3 = 1 adds 4, so a first-set
		// block with r true becomes floor17; level 1 keeps the numbers 1 to 4.
		int place = (RiddleGame.level - 1) / 30;
		colorNum += place * 12;
		colorNum += (RiddleGame.level + 2) % 3 * 4;
		region = Assets.findRegion("floor" + colorNum);
	}

	public BackgroundBlock(int ii, int jj,int num) {
		// The main constructor runs first, so count still advances before the region and number
		// are overwritten; numbers other than 1 to 4 keep the current color.
		this(ii,jj);
		region = Assets.findRegion("floor2");
		colorNum = num;
		switch(colorNum){
		case 1:
			setColor(Color.WHITE);break;
		case 2:
			setColor(Color.RED);break;
		case 3:
			setColor(Color.BLUE);break;
		case 4:
			setColor(Color.YELLOW);break;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		// The origin is at the region's center, so scale and rotation pivot there.
		batch.draw(region, getX(), getY(), region.getRegionWidth() / 2,
				region.getRegionHeight() / 2, region.getRegionWidth(),
				region.getRegionHeight(), getScaleX(), getScaleY(),
				getRotation());
	}
	public void breath(){
		// clearActions drops every other running action too; each pulse fades to half alpha over
		// one second and back over one second.
		clearActions();
		breath = Actions.forever(Actions.sequence(Actions.alpha(.5f, 1), Actions.alpha(1, 1)));
		addAction(breath);
	}
	public void stopBreath(){
		if(breath != null){
			// The action is stopped mid-fade, so alpha is forced back to 1 while red, green and
			// blue are kept.
			breath.reset();
			removeAction(breath);
			setColor(getColor().r,getColor().g,getColor().b,1);
		}
		
	}
}
