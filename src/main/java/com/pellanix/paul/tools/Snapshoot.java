/*
 * Captures the undoable state of a PlayStage and later writes it back onto that stage: Paul's
 * flags and cell, every non-grass event, cloned inventory groups and the star count. The
 * constructor records everything at once. restorePlayStage rebuilds the stage from it, reusing
 * event actors that still match and creating or removing the rest. Grass cells are skipped both
 * ways, so they keep their live state across a restore. Inventory is cloned on store and again on
 * each restore, so one snapshot can be restored many times.
 */
package com.pellanix.paul.tools;

import com.badlogic.gdx.math.Vector2;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.groups.Item;
import com.pellanix.paul.groups.ItemGroup;
import com.pellanix.paul.stages.PlayStage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Snapshoot {

	public class EventStatus {

		public int eventId;
		public int i;
		public int j;
		public Vector2 direction = new Vector2(0, 1);
		public boolean Hflip, Vflip;
		public boolean isCrossable;
		public boolean isLaserTrans;

		/**
		 * Direction gets its own Vector2, so later moves of the live event do not change the
		 * snapshot.
		 */
		public EventStatus(GameEvent event) {
			eventId = event.eventId;
			i = event.i;
			j = event.j;
			direction = new Vector2(event.direction);
			Hflip = event.Hflip;
			Vflip = event.Vflip;
			isCrossable = event.isCrossable;
			isLaserTrans = event.isLaserTrans;

		}
	}

	public class PaulStatus {

		public boolean isWet;
		public Paul.PaulStates state;
		public int i;
		public int j;

		public PaulStatus(Paul paul) {
			isWet = paul.isWet;
			state = paul.state;
			i = paul.i;
			j = paul.j;

		}

	}

	/**
	 * Stays null when the stage had no Paul at capture time.
	 */
	public PaulStatus pualStatus;
	public EventStatus[][] status;
	private int starNum;
	public List<ItemGroup> inventory;
	public Item itemSelected;
	public boolean isItemSelected;

	public Snapshoot(PlayStage stage) {
		storePaulStatus(stage);
		storeEventStatus(stage);
		storeItemPickedList(stage);
		storeOthers(stage);
	}

	/**
	 * Actions are cleared and the lock zeroed before any rebuilding. Paul is restored after the
	 * events so that toFront runs once the re-added event actors are in place; refresh and rankZ
	 * then run on the finished state.
	 */
	public void restorePlayStage(PlayStage stage) {
		stage.clearAction();
		stage.lock = 0;
		restoreOthers(stage);
		restoreItemPickedList(stage);
		restoreEvents(status, stage);
		restorePaul(pualStatus, stage);
		stage.refresh();
		stage.rankZ(false);
	}

	private void storePaulStatus(PlayStage stage) {
		if (stage.paul != null) {
			pualStatus = new PaulStatus(stage.paul);
		}

	}

	private void restorePaul(PaulStatus pualStatus, PlayStage stage) {
		stage.paul.setStatus(pualStatus);
		stage.paul.toFront();
	}

	private void storeEventStatus(PlayStage stage) {
		status = new EventStatus[PlayStage.WORLD_WIDTH][PlayStage.WORLD_HEIGHT];
		for (int i = 0; i < PlayStage.WORLD_WIDTH; i++)
			for (int j = 0; j < PlayStage.WORLD_HEIGHT; j++) {
				// grass (id 5) is not part of the snapshot
				if (stage.events[i][j] != null && stage.events[i][j].eventId != GameEvent.ID_GRASS) {
					status[i][j] = new EventStatus(stage.events[i][j]);
				}

			}

	}

	/**
	 * Compares each live cell with its stored copy. If only the snapshot has an event, it is
	 * recreated; if only the stage has one, it is removed. If both match on id, flips, direction
	 * and the two flags, the live actor is just reset; otherwise it is replaced. The height comes
	 * from status[0].length, so the grid needs at least one column.
	 */
	private void restoreEvents(EventStatus[][] status, PlayStage stage) {
		for (int i = 0; i < status.length; i++)
			for (int j = 0; j < status[0].length; j++) {
				GameEvent e = stage.events[i][j];
				EventStatus st = status[i][j];
				if ((e != null && e.eventId == GameEvent.ID_GRASS) || (st != null && st.eventId == GameEvent.ID_GRASS)) {
					continue;
				}
				if (e == null) {
					if (st == null) {
						continue;
					}
					GameEvent event = GameEvent.createEventById(st.eventId, st.i, st.j, st.direction, st.Hflip,
							st.Vflip);
					stage.playGroup.addActor(event);
					stage.events[i][j] = event;
					continue;
				}
				if (st == null) {
					e.clearActions();
					e.remove();
					stage.events[i][j] = null;
				} else if (e.eventId == st.eventId && e.Hflip == st.Hflip && e.Vflip == st.Vflip
						&& e.direction.equals(st.direction) && e.isLaserTrans == st.isLaserTrans
						&& e.isCrossable == st.isCrossable) {
					// Keeping the matching actor avoids removing it and adding it to playGroup
					// again.
					e.reset();
				} else {
					e.remove();
					// The factory sets the stored id, cell, direction and flips; the crossable
					// flag is copied onto the new actor separately.
					e = GameEvent.createEventById(st.eventId, st.i, st.j, st.direction, st.Hflip, st.Vflip);
					e.isCrossable = st.isCrossable;
					stage.playGroup.addActor(e);
					stage.events[i][j] = e;
				}

			}
	}

	/**
	 * Clones each group so later inventory changes on the stage leave the snapshot alone. A
	 * CloneNotSupportedException stops the copy and keeps the groups cloned so far.
	 */
	private void storeItemPickedList(PlayStage stage) {
		inventory = new ArrayList<ItemGroup>();
		try {
			for (ItemGroup ig : stage.itemPickedList) {
				inventory.add(ig.clone());
			}

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clones again so the stage never holds the snapshot's own groups and the snapshot stays
	 * reusable.
	 */
	private void restoreItemPickedList(PlayStage stage) {
		List<ItemGroup> temp = new ArrayList<ItemGroup>();
		try {
			for (ItemGroup ig : inventory) {
				temp.add(ig.clone());
			}

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		stage.updateItemPickedList(temp);
	}

	private void storeOthers(PlayStage stage) {
		starNum = stage.starNum;
		isItemSelected = stage.isItemSelected;
		itemSelected = stage.itemCurrentSelect;
	}

	/**
	 * The stored selection is not written back: selection is always cleared, and the stage is
	 * marked changed.
	 */
	private void restoreOthers(PlayStage stage) {
		stage.starNum = starNum;
		stage.updateStar();
		stage.isItemSelected = false;
		stage.changed = true;
	}

	/**
	 * Deep copy through Java serialization: the object graph is written to a byte array and read
	 * back. A non-serializable object or any read failure prints an error and returns null.
	 */
	public static Object copy(Object obj) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			return ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println(" error when copy " + obj.getClass().getName());
		return null;

	}
}
