/*
 * Draws a pulsing marker over every grid cell that the currently selected item can act on. The
 * constructor lines the group up with the stage's play group and builds the markers at once.
 * showHighligt can be called again to rebuild them after the selection changes. It reads the
 * stage's selected item, Paul's state and the event grid, and the group never takes touches.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.events.Bomb;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.events.Ivy;
import com.pellanix.paul.stages.PlayStage;
import com.pellanix.paul.tools.MapLoader;

import java.util.ArrayList;
import java.util.HashSet;

public class HighlightGroup extends Group{

	private PlayStage stage;

	public HighlightGroup(){
		
	}
	/**
	 * stage.itemCurrentSelect must be non-null here, because showHighligt reads its eventId
	 * straight away.
	 */
	public HighlightGroup(PlayStage stage) {
		this.stage=stage;
		setPosition(stage.playGroup.getX(), stage.playGroup.getY());
		showHighligt();
		setTouchable(Touchable.disabled);
	}

	public void showHighligt(){
		Item item = stage.itemCurrentSelect;
		// Drops the markers from any earlier call, so that repeated calls don't stack markers on
		// top of each other.
		clear();
		// event ids the selected item can be used on; 1 stands for Paul himself
		HashSet<Integer> targetId=new HashSet<>();
		// Any item id without a case leaves the set empty, so no markers are drawn at all.
		switch (item.eventId) {
		case GameEvent.ID_ITEM_BANSHOU:
			targetId.add(GameEvent.ID_GUN);
			targetId.add(GameEvent.ID_MIRROR);
			break;
		case GameEvent.ID_ITEM_TORCH:
			targetId.add(GameEvent.ID_BOMB);
			targetId.add(GameEvent.ID_IVY);
			// Torch and hammer can target Paul only while he is frozen. Water can target him only
			// while he is neither wet nor frozen.
			if (stage.paul.state == Paul.PaulStates.FROZEN) {
				targetId.add(1);
			}
			break;
		case GameEvent.ID_ITEM_WATER:
			targetId.add(GameEvent.ID_BOMB);
			targetId.add(GameEvent.ID_IVY);
			if(!stage.paul.isWet&&stage.paul.state!=Paul.PaulStates.FROZEN)
				targetId.add(1);
			break;
		case GameEvent.ID_ITEM_HAMMER:
			targetId.add(GameEvent.ID_GUN);
			targetId.add(GameEvent.ID_BOMB);
			targetId.add(GameEvent.ID_MIRROR);
			targetId.add(GameEvent.ID_IVY);
			if (stage.paul.state == Paul.PaulStates.FROZEN) {
				targetId.add(1);
			}
			break;

		default:
			break;
		}
		ArrayList<Vector2> list=new ArrayList<Vector2>();
		if(!targetId.isEmpty()){
			for (int i = 0; i < PlayStage.WORLD_WIDTH; i++) {
				for (int j = 0; j < PlayStage.WORLD_HEIGHT; j++) {
					GameEvent ge = stage.events[i][j];
					// The two extra clauses only filter when the item is water: a bomb must be
					// isFireing and an ivy must be isLaserTrans. For every other item both clauses
					// are true. Each cast runs only after its eventId has matched.
					if(ge!=null && targetId.contains(ge.eventId) &&
							(item.eventId!=GameEvent.ID_ITEM_WATER||ge.eventId!=GameEvent.ID_BOMB||((Bomb)ge).isFireing) &&
							(item.eventId!=GameEvent.ID_ITEM_WATER||ge.eventId!=GameEvent.ID_IVY||((Ivy)ge).isLaserTrans))
					{
						list.add(new Vector2(i,j));
					}
				}
			}
			if(targetId.contains(1)){
				// Paul's cell is added after the scan, so an event that also matched on his cell
				// gets a second marker there.
				list.add(new Vector2(stage.paul.i, stage.paul.j));
			}
			if(!list.isEmpty())
				for (Vector2 v : list) {
					showHighlightBlock(v);
				}
		}
	}
	public void showHighlightBlock(Vector2 v){
		Image hl=new Image(Assets.findRegion("xuankaung"));
		hl.setPosition(v.x*MapLoader.BLOCK_WIDTH, v.y*MapLoader.BLOCK_HEIGHT);
		hl.setSize(MapLoader.BLOCK_WIDTH, MapLoader.BLOCK_HEIGHT);
		hl.setTouchable(Touchable.disabled);
		// The marker pulses from scale 1 to 1.2 and back over 0.5 s each way, repeating forever
		// about the fixed origin (25,22).
		hl.setOrigin(25, 22);
		hl.addAction(Actions.forever(Actions.sequence(Actions
				.scaleTo(1.2f, 1.2f, 0.5f),
				Actions
						.scaleTo(1f, 1f, 0.5f))));
		addActor(hl);
	}
	

}
