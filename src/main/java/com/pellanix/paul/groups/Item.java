/*
 * An inventory icon for a tool or event item, whose texture region is chosen from its event id,
 * its flips and, for a gun, its direction. Event items also carry corrEventId, which is their id
 * minus 10. Only the ItemEvent constructor, or clone of an item that has listeners, attaches the
 * click listener. That listener toggles the stage's single selection, swaps the icon to its "_y"
 * region and asks the stage to show or remove highlights. selected and deselected find their
 * regions through the actor name that initRegion sets.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.ItemConfig;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.events.ItemEvent;
import com.pellanix.paul.stages.PlayStage;

public class Item extends Image {
	public enum types {
		TOOL, EVENT
	}

	/**
	 * Gap between an event item's id and the id of the event it maps to, as used by
	 * getCorrEventId.
	 */
	public static final int EVENT_ITEM_OFFSET = 10;
	public types type;
	public int eventId;
	/**
	 * Set only for EVENT items; for TOOL items it stays 0.
	 */
	public int corrEventId;
	public Vector2 direction;
	public boolean Hflip;
	public boolean Vflip;
	public int count;
	
	private TextureRegion region;

	
	
	public Item(ItemConfig ig) {
		// Element 0 of the config direction is read as x and element 1 as y. A null array becomes
		// (0,1) in the delegated constructor.
		this(
				ig.getEventId(), ig.isHflip(), ig.isVflip(),
				ig.getDirection()==null?null:new Vector2(ig.getDirection()[0], ig.getDirection()[1])
				);
	}

	public Item(int eventId, boolean Hflip, boolean Vflip, Vector2 direction) {

		this.eventId = eventId;
		if (GameEvent.isEventItemId(eventId)) {
			type = types.EVENT;
			corrEventId = getCorrEventId(eventId);
		} else {
			type = types.TOOL;
		}
		// A null direction defaults to (0,1), which for a gun selects "item_Laser_back".
		if(direction==null)
			this.direction=new Vector2(0,1);
		else
			this.direction = direction;
		this.Hflip = Hflip;
		this.Vflip = Vflip;
		
		// Must run after direction and both flips are set, because the gun, wrench and mirror
		// cases read them. For a right-facing gun it also overwrites Hflip and Vflip.
		region = initRegion();

		
		setDrawable(new TextureRegionDrawable(region));
		setSize(region.getRegionWidth(), region.getRegionHeight());
		// A centred origin makes the 1.2 selection scale grow around the middle of the icon.
		setOrigin(getWidth() / 2, getHeight() / 2);
		

	}

	public Item(ItemEvent itemEvent) {
		this(itemEvent.eventId,itemEvent.Hflip,itemEvent.Vflip,itemEvent.direction);
		
		// Only this constructor makes the item clickable. The other constructors leave it inert
		// until initListener is called.
		initListener();
	}

	public void initListener() {
	
		addListener(new ItemClickedListener(this));
	}

	public int getCorrEventId(int eventId) {
		return eventId - EVENT_ITEM_OFFSET;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// slightly enlarged touch area
		if (x >= -10f && x < getWidth() + 10f
				&& y >= -5f && y < getHeight()) {
			return this;
		}
		return null;
	}

	/**
	 * Only the fields change. The drawn region keeps its old flip until selected or deselected
	 * rebuilds it.
	 */
	public void setFlip(boolean hflip,boolean vflip) {
		this.Hflip = hflip;
		this.Vflip = vflip;
	}

	public TextureRegion initRegion() {
		TextureRegion region;
		
		// Every named case sets the actor name to its region's name, which selected and deselected
		// reuse later. Wrench and mirror copy the atlas region into a new TextureRegion before
		// flipping it.
		switch (eventId) {
		case GameEvent.ID_ITEM_BOMB:
			region = Assets.findRegion("item_Laser_bomb");
			setName("item_Laser_bomb");

			break;
		case GameEvent.ID_ITEM_GUN:
			region = setGunRegion(direction);
			break;

		case GameEvent.ID_ITEM_TORCH:
			region = Assets.findRegion("item_torch");
			setName("item_torch");
			break;
		case GameEvent.ID_ITEM_BANSHOU:
			region = new TextureRegion(Assets.findRegion("item_banshou2"));
			setName("item_banshou2");
			region.flip(Hflip, Vflip);
			break;
		case GameEvent.ID_ITEM_HAMMER:
			region=Assets.findRegion("item_hammer");
			setName("item_hammer");

			break;
		case GameEvent.ID_ITEM_MIRROR:
			region = new TextureRegion(Assets.findRegion("item_mirror"));
			setName("item_mirror");
			region.flip(Hflip, Vflip);
			break;
		case GameEvent.ID_ITEM_WATER:
			region = Assets.findRegion("tiem_Laser_water");
			setName("tiem_Laser_water");
			break;
		default:
			System.out.println(" no item region when init a Item");
			region = new TextureRegion();
		}
		return region;
	}

	/**
	 * The direction components are cut to ints. x = 0 with y = 1 gives "back"; x = 0 with any
	 * other y gives "front"; x = 1 gives "left" mirrored; any other x, such as -1, gives "left"
	 * unflipped.
	 */
	private TextureRegion setGunRegion(Vector2 direction) {
		TextureRegion region;
		int x = (int) direction.x;
		int y = (int) direction.y;
		if (x == 0) {
			if (y == 1) {
				region = Assets.findRegion("item_Laser_back");
				setName("item_Laser_back");
			} else {
				region = Assets.findRegion("item_Laser_front");
				setName("item_Laser_front");
			}
		} else if (x == 1) {
			// right-facing gun reuses the left region, mirrored
			region = new TextureRegion(Assets.findRegion("item_Laser_left"));
			setName("item_Laser_left");
			// Storing the forced flip lets selected and deselected reapply the mirror to the "_y"
			// and plain regions.
			Hflip=true;
			Vflip=false;
			region.flip(Hflip, Vflip);
		} else {
			region = Assets.findRegion("item_Laser_left");
			setName("item_Laser_left");
		}
		return region;
	}

	class ItemClickedListener extends ClickListener {
		Item item;

		public ItemClickedListener(Item item) {
			this.item = item;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			// The cast expects a PlayStage. With no stage, or with Paul dying or trapped, the
			// click is ignored before any sound plays.
			PlayStage stage =(PlayStage) getStage();
			if(stage==null||stage.paul.state==Paul.PaulStates.DYING
					||stage.paul.state==Paul.PaulStates.TRAPED)return;
			RiddleGame.getAudios().playSound("se_choose");
			if (stage.isItemSelected) {
				Item last = stage.itemCurrentSelect;
				

				// Items are compared by id, flips and direction rather than by reference. Clicking
				// any item equal to the current selection in these fields therefore deselects it.
				if (eventId==last.eventId&&Hflip==last.Hflip&&Vflip==last.Vflip
						&&Item.this.direction.equals(last.direction)) {
					// remove selected state
					stage.itemCurrentSelect.setScale(1f);
					stage.isItemSelected = false;
					stage.itemCurrentSelect.deselected();
					stage.removeHighlight();
				} else {
					// deselect last, select this
					stage.itemCurrentSelect.setScale(1f);
					stage.itemCurrentSelect.deselected();
					stage.itemCurrentSelect = item;
					stage.itemCurrentSelect.setScale(1.2f);
					item.selected();
					stage.showHighlight();
				}
			} else {
				stage.isItemSelected = true;
				stage.itemCurrentSelect = item;
				// This is the outer Item's setScale, and that Item is the same object as item.
				setScale(1.2f);
				item.selected();
				stage.showHighlight();
			}
		}

	}

	
	@Override
	protected Item clone() throws CloneNotSupportedException {
		// Rebuilds the item from its attributes alone. Scale, position and the current region
		// state are not carried over, and a listener is added only if the source has one.
		Item i = new Item(eventId, Hflip, Vflip, direction);
		if(getListeners().size>0){
			i.initListener();
		}
		return i;
	}

	
	public void selected() {
		// Looks up the "_y" variant by the name set in initRegion, with both flips reapplied.
		region = new TextureRegion(Assets.findRegion(getName()+"_y"));
		region.flip(Hflip, Vflip);
		setDrawable(new TextureRegionDrawable(region));
		// The size is reset because the "_y" region may differ in size. The origin set in the
		// constructor is left unchanged.
		setSize(region.getRegionWidth(), region.getRegionHeight());
	}
	
	public void deselected() {
		// The plain region is unflipped in the atlas, so both flips are applied again.
		region = new TextureRegion(Assets.findRegion(getName()));
		region.flip(Hflip, Vflip);
		setDrawable(new TextureRegionDrawable(region));
		setSize(region.getRegionWidth(), region.getRegionHeight());
	}
	

}
