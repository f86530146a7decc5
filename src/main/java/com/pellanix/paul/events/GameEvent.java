/*
 * Base actor for every object on the level grid: it keeps the cell (i, j), sort keys, behaviour
 * flags, direction, flips and texture region. Its constructor places the actor at i * 50, j * 45
 * and sizes it from initRegion, which subclasses override. createEventById maps ids to subclasses,
 * falling back to ItemEvent for the item id range. Laser and bomb hits both go to die, and tools
 * are tested with getTool(int) and then applied with getTool(int, float).
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.rallario.animation.FAnimation;
import com.pellanix.paul.groups.Item;
import com.pellanix.paul.stages.PlayStage;

public class GameEvent extends Actor implements Comparable<Object> {
	public int eventId;
	public float deltaTime;
	/**
	 * i is the column and j the row; the pixel position is i * 50, j * 45.
	 */
	public int i, j;
	/**
	 * Sort keys used by compareTo; they start as (j, i) and setBack moves them off the grid.
	 */
	public int cRow, cCol;
	public boolean isCrossable=false;
	public boolean isAvoid=false;
	public boolean isLaserTrans=false;
	public boolean hited=false;// 是否被hit过
	public boolean isWet=false;//判断石头是否被水浸过
	public Vector2 direction=new Vector2(0,1);// 0=上
	public boolean Hflip;
	public boolean Vflip;
	public FAnimation fAnimation;
	public TextureRegion region;

	public final static int ID_START = 1;
	public final static int ID_END = 2;
	public final static int ID_BARRIER_1 = 3;   // 大石块
	public final static int ID_ICE = 4;
	public final static int ID_GRASS = 5; // 草
	public final static int ID_FRAGMENT =6; // 碎片
	
	public static final int ID_STAR = 11; // 星星
	public static final int ID_MIRROR = 21; // 平面镜
	public static final int ID_GUN = 22; // 大炮
	public static final int ID_BOMB = 23;// 炸弹
	public static final int ID_IVY = 24;// 藤
	
	public static final int ID_ITEM_MIRROR = 31;// 镜子道具
	public static final int ID_ITEM_GUN = 32;// 大炮
	public static final int ID_ITEM_BOMB = 33;// 炸弹道具
	public static final int ID_ITEM_BANSHOU = 41;// 搬手
	public static final int ID_ITEM_TORCH = 42;// 火把
	public static final int ID_ITEM_WATER = 44;// 水
	public static final int ID_ITEM_HAMMER = 45;// 锤子

	// 这个区间是关卡中可编辑的物品道具
	private final static int ITEM_EVENT_START = ID_ITEM_MIRROR - 1;
	private final static int ITEM_EVENT_END = ID_ITEM_BANSHOU;
	// 表示stack内的所有道具，包括镜子、炸弹、大炮及其他功能道具
	private final static int ITEM_END = 50;

	public GameEvent() {

	}

	public GameEvent(int i, int j) {
	};

	/**
	 * initRegion runs before subclass field initializers, so overrides must not read subclass
	 * fields; flips and direction are set first and can be read.
	 */
	public GameEvent(int eventId, int i, int j, boolean Hflip, boolean Vflip,
			Vector2 direction) {
		this.eventId = eventId;
		this.i = i;
		this.j = j;
		cRow = j;
		cCol = i;
		setFlip(Hflip, Vflip);
		setDirection(direction);
		region = initRegion();
		if (region != null) {
			setSize(region.getRegionWidth(), region.getRegionHeight());
		} else {
			// With no region the actor takes the size of one 50×45 cell.
			setSize(50, 45);
		}
		setPosition(i * 50, j * 45);
		setTouchable(Touchable.disabled);
	}

	public TextureRegion initRegion() {
		return null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		// A missing region prints a message and draws nothing.
		if (region == null) {
			System.out.println("no such region when draw the GameEvent :"
					+ eventId);
		} else {
			batch.draw(region, getX(), getY(), getWidth(), getHeight());
		}
	}

	/**
	 * Argument order differs from the constructors (direction before flips). ids with no case
	 * outside 31 to 50 return null, ID_START included; 44 gives an ItemEvent.
	 */
	public static GameEvent createEventById(int eventId, int i, int j,
			Vector2 direction, boolean Hflip, boolean Vflip) {
		GameEvent event;
		switch (eventId) {
		case ID_STAR:
			event = new Star(eventId, i, j, Hflip, Vflip, direction);
			break;
		case ID_BOMB:
			event = new Bomb(eventId, i, j, Hflip, Vflip, direction);
			break;
		case ID_MIRROR:
			event = new Mirror(eventId, i, j, Hflip, Vflip, direction);
			break;
		case ID_ICE:
			event = new Ice(eventId, i, j, Hflip, Vflip, direction);
			break;
		case ID_GUN:
			event = new Gun(eventId, i, j, Hflip, Vflip, direction);
			break;
		case ID_END:
			event = new LevelEnd(eventId, i, j, Hflip, Vflip, direction);
			break;
		case ID_BARRIER_1:
			event = new Barrier(eventId, i, j, Hflip, Vflip, direction);
			break;
		case ID_GRASS:
			event = new Grass(eventId, i, j, Hflip, Vflip, direction);
			break;
		case ID_IVY:
			event = new Ivy(eventId, i, j, Hflip, Vflip, direction);
			break;			
		case ID_FRAGMENT:
			event = new CollectionFrag(eventId, i, j, Hflip, Vflip, direction);
			break;
		default:
			if (isItemId(eventId)) {
				event = new ItemEvent(eventId, i, j, Hflip, Vflip, direction);
			} else {
				System.out.println("error gameevent id:" + eventId);
				event = null;
			}
			break;
		}
		return event;
	}

	public static GameEvent createEventByItem(Item item, int i,int j){
		int eventId=item.corrEventId;
		// Builds the event from the item's corrEventId, direction and flips.
		return createEventById(eventId, i, j,item.direction,  item.Hflip,item.Vflip);
	}
	
	public void laserHit() {
		// Laser and bomb hits both end in die, which does nothing unless a subclass overrides it.
		die(); 
	}

	public void bombHit() {
		die();
	}

	public void die() {

	}

	public void setFlip(boolean Hflip, boolean Vflip) {
		this.Hflip = Hflip;
		this.Vflip = Vflip;
	}

	public void setDirection(Vector2 direction) {
		this.direction = direction;
	}

	
	//在stack中的道具
	public static boolean isItemId(int id) {
		// e.g. 45 (hammer) gives true and 30 gives false.
		return id > ITEM_EVENT_START && id <= ITEM_END;
	}
	
	//是否是stack区的道具
	public boolean isItem(){
		return eventId>ITEM_EVENT_START;
	}
	
	//地编道具，不含火把 水 锤子
	public static boolean isEventItemId(int id){
		// Upper bound 41 excludes BANSHOU and the torch, water and hammer tools.
		return id>ITEM_EVENT_START&&id<ITEM_EVENT_END;
	}
	
	
	public void reset() {
		// Clearing actions cancels anything pending, such as a lit bomb's fuse.
		clearActions();
	}

	/**
	 * Applies a tool after getTool(int) accepted it; the base ignores tools.
	 */
	public void getTool(int id, float f) {

	}

	public boolean getTool(int id) {
		return false;
	}

	public boolean equals(GameEvent obj) {
		// An overload, not an override of Object.equals, so collections do not use it; direction
		// is compared by reference.
		return obj.direction == direction && obj.isLaserTrans == isLaserTrans;
	}

	public PlayStage getPlaystage() {
		// null when the actor is on no stage or on one other than a PlayStage.
		return ((getStage() instanceof PlayStage) ? ((PlayStage) getStage())
				: null);
	}

	@Override
	public int compareTo(Object o) {
		if (o instanceof GameEvent) {
			GameEvent ge = (GameEvent) o;
			if(ge.cRow!=cRow){
				return ge.cRow-cRow;
			}else{
				return ge.cCol-cCol;
			}
		} else {
			System.out.println("exception event" + o);
		}
		return -1;
	}
	public void setBack(){
		// These keys exceed every valid cell index, so compareTo sorts such events first.
		cCol=PlayStage.WORLD_WIDTH;
		cRow=PlayStage.WORLD_HEIGHT;
	}
	public boolean isBack(){
		return cCol==PlayStage.WORLD_WIDTH&&cRow==PlayStage.WORLD_HEIGHT;
	}
	

}
