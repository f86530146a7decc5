/*
 * Traces laser beams across the event grid from every gun and turns each straight run into a
 * pooled LaserGroup. The constructor chooses a pool by stage type, clears it and traces once.
 * refreshAll takes down the old lasers, resets hited and traces again. A beam steps cell by cell
 * until it meets a mirror, where it continues in the mirror's output direction; a non-transmitting
 * event, where it stops; or the grid edge. Empty cells and transmitting events on the way are
 * marked in hited, and each non-mirror event the beam reaches gets laserHit.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.math.Vector2;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.events.Gun;
import com.pellanix.paul.events.Mirror;
import com.pellanix.paul.stages.LaserGroup;
import com.pellanix.paul.stages.PlayStage;
import com.pellanix.paul.tools.LaserPool;

import java.util.ArrayList;
import java.util.List;

public class LaserGenerator {
	/**
	 * Holds the stage's own array, not a copy, so a refresh sees later changes to the grid.
	 */
	private GameEvent[][] events;

	private LaserPool pool;

	public ArrayList<LaserGroup> laserList;
	/**
	 * Cells the beam crosses. The cell where a beam stops and any mirror cell are never marked.
	 */
	private boolean[][] hited;
	


	public LaserGenerator(PlayStage stage) {

		events = stage.events;
		if(stage.stageType==PlayStage.PlayStageType.Hint){
			pool = RiddleGame.getInstance().laserPool2;
		}else{
			pool = RiddleGame.getInstance().laserPool1;
		}
		pool.clearAll();
		laserList = new ArrayList<LaserGroup>();
		hited = new boolean[PlayStage.WORLD_WIDTH][PlayStage.WORLD_HEIGHT];
		refreshAll();
	}

	public void clearAll(){
		pool.clearAll();
	}
	public boolean hited(int i, int j) {
		return hited[i][j];
	}

	public void refreshAll() {
		pool.refreshAll();
		for (LaserGroup l : laserList) {
			// Takes the old segments off the screen before the list is replaced.
			l.remove();
		}
		laserList = new ArrayList<LaserGroup>();
		for (int i = 0; i < PlayStage.WORLD_WIDTH; i++) {
			for (int j = 0; j < PlayStage.WORLD_HEIGHT; j++) {
				hited[i][j] = false;
			}
		}

		creatLaser();
	}

	public void creatLaser() {
		// Each gun is traced on its own, in column-then-row order.
		for (int i = 0; i < PlayStage.WORLD_WIDTH; i++) {
			for (int j = 0; j < PlayStage.WORLD_HEIGHT; j++) {
				if (events[i][j] != null
						&& events[i][j].eventId == GameEvent.ID_GUN
				) {
					Gun gun = (Gun) events[i][j];
					creatLaserFromGun(gun, gun.direction,gun);
				}
			}
		}

	}

	private void creatLaserFromGun(GameEvent startEvent,Vector2 direction, Gun gun) {
		int i = startEvent.i;
		int j = startEvent.j;
		int offsetX = (int) direction.x;
		int offsetY = (int) direction.y;

		// The direction is cut to ints. offsetY = 0 means the beam steps along i by offsetX;
		// otherwise it steps along j by offsetY.
		if (offsetY == 0) {
			for (int k = i + offsetX; k < PlayStage.WORLD_WIDTH && k > -1; k += offsetX) {
				if (events[k][j] != null) {

					GameEvent temp = events[k][j];
					if (temp.eventId == GameEvent.ID_MIRROR) {
						Mirror m = (Mirror) temp;
						// One segment ends at the mirror, then tracing starts again from the
						// mirror cell. All segments keep the original gun.
						createLaser( startEvent, m, direction,gun);

						// find the output direction
						// recursion
						creatLaserFromGun( m, m.getOutputDirection(direction),gun);
						return;
					} else {
						temp.laserHit();
						if (!temp.isLaserTrans) {
							createLaser( startEvent, temp, direction,gun);
							return;
						} else {
							// A transmitting event is hit and marked, but the beam keeps going.
							hited[k][j] = true;

						}
					}
				} else {
					hited[k][j] = true;
				}
			}
			// nothing found, then create a laser through the whole screen
			createLaser(startEvent, null, direction,gun);
		} else {
			for (int h = j + offsetY; h < PlayStage.WORLD_HEIGHT && h > -1; h += offsetY) {
				if (events[i][h] != null) {
					GameEvent temp = events[i][h];
					if (temp.eventId == GameEvent.ID_MIRROR) {
						Mirror m = (Mirror) temp;
						createLaser(startEvent, m, direction,gun);
						// find the output direction
						// recursion
						creatLaserFromGun( m, m.getOutputDirection(direction),gun);
						return;
					} else {
						temp.laserHit();
						if (!temp.isLaserTrans) {
							createLaser(startEvent, temp, direction,gun);
							return;
						} else {
							hited[i][h] = true;

						}
					}
				} else {
					hited[i][h] = true;
				}
			}
			createLaser(startEvent, null, direction,gun);
		}
	}

	private void createLaser( GameEvent startEvent,GameEvent endEvent,
			Vector2 direction,  Gun gun ){
		//get laser from pool, define start pos and length
		int width=50,height=45;
		int i=startEvent.i;
		int j=startEvent.j;
		// Cell centre in pixels. Cell (3,2) gives (3·50+25, 2·45+22) = (175,112), where 45/2 is
		// integer division.
		Vector2 position=new Vector2(i*width+width/2
				,j*height+height/2);
		boolean isHorizental=false;
		int len;
		// create a laser
		if(endEvent==null){
			if(direction.x!=0){
				//horizental
				isHorizental=true;
				if(direction.x >0){
					//from left
					len=(int) ((PlayStage.WORLD_WIDTH-startEvent.i-0.5f)*50f);
				}else{
					if(startEvent.eventId==GameEvent.ID_MIRROR){
						//from right
						len=(int) ((startEvent.i+0.5f)*50f);
					}else{
						//from a gun
						len=(int) ((startEvent.i-1+0.5f)*50f);
					}
				}
			}else{
				//vertical
				len=(int) (800* direction.x +800*direction.y);
			}
		}else{
			//stop cause event
			if (direction.x != 0) {
				// horizontal
				len=(endEvent.i-i)*width;
				isHorizental=true;
				//stop half a cell early unless the end is a mirror
				if(direction.x==1&&endEvent.eventId!=GameEvent.ID_MIRROR)
				{
					len=(int) (len-width*0.5f);
				}
				
			} else {
				// vertical	
				len=(endEvent.j-j)*height;
			}
		}

		// Moves a gun's start out to its muzzle. Upward beams start 22 higher and lose 14 length;
		// downward beams start 2 higher and gain 6; sideways beams move 25 px toward the beam and
		// 8 up. Going right, len drops by 25: the example above gives 100 from x = 100, so the
		// beam ends at 200, the left edge of cell 4.
		if (startEvent.eventId==GameEvent.ID_GUN) {
			if (direction.y == 1) {
				position.y+=22;
				len-=22;
				len+=8;
			}
			if (direction.y == -1) {
				position.y+=2;
				len+=6;
			}
			if (direction.x != 0) {

				position.x+=direction.x*25;
				position.y+=8;
				len=(int) (len+ -1*direction.x*width/2);
			}
		} 
		if (startEvent.eventId==GameEvent.ID_MIRROR){
			position.y+=8;
		}

		if(endEvent!=null&&endEvent.eventId==GameEvent.ID_MIRROR){
			
		}
		
		// Leftward and downward runs come out negative here, so only the magnitude is passed on.
		if(len<0)len*=-1;
		LaserGroup lg = pool.findFreeLaser();
		lg.setGun(gun);
		lg.setPosition(position.x, position.y);
		lg.setStart(startEvent);
		lg.setEnd(endEvent);
		lg.setAttr(direction, len, isHorizental);

		// Recorded so that refreshAll can remove this segment.
		laserList.add(lg);
	
	}

	/**
	 * Keeps guns in insertion order and allows duplicates. removeGun drops only the first equal
	 * entry.
	 */
	class GunRecorder {
		ArrayList<Gun> gunList = new ArrayList<Gun>();

		public GunRecorder() {

		}

		public void removeGun(Gun gun) {
			if (gunList.contains(gun))
				gunList.remove(gun);
		}

		public void clearGun() {
			gunList.clear();
		}

		public List<Gun> getGunlist() {
			return gunList;
		}

		public void addGun(Gun gun) {
			gunList.add(gun);
		}

	}
}
