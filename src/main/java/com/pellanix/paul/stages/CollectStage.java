/*
 * Shows the collection screen: a layout parsed from "collect" holds an image for each owned
 * collection, a swinging light, and back, formula and equip buttons. The constructor first unlocks
 * any collection whose materials are all owned, then wires the buttons, then loads the background
 * atlas. initCollections and initUI both read displayGroup, so it must be parsed first. show and
 * hide load and free the background atlas as a pair.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.CollectConfig;
import com.pellanix.paul.config.Collection;
import com.pellanix.paul.groups.BookGroup;
import com.pellanix.paul.screens.CollectScreen;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.ui.CocoStudioUIEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CollectStage extends GameStage {

	private Group displayGroup;
	private Image light, equip;
	protected boolean isLightTouched;
	/**
	 * Starting swing angle in degrees; shakeLight also scales each leg's time by it.
	 */
	private static final int initDegree = 15;
	private List<Collection> alreadyGetList;
	private TextureAtlas mainAtlas;
	private Image bg;
	private CollectConfig collectConfig;
	public BookGroup bookGroup;

	public CollectStage(CollectScreen screen) {
		this.screen = screen;
		collectConfig = RiddleGame.getInstance().getCollectConfig();
		displayGroup = (Group) CocoStudioUIEditor.parseJsonFile("collect").findActor("Panel");
		initCollections();
		initUI();
		show();
	}

	public void show() {
		// Loads at most once per show/hide pair, because hide sets mainAtlas back to null so the
		// next show reloads it.
		if (mainAtlas == null) {
			mainAtlas = new TextureAtlas(Gdx.files.internal("pic/main.atlas"));
			TextureAtlas.AtlasRegion mainRegion = mainAtlas.findRegion("shoujibeijing");
			bg = new Image(mainRegion);
			addActor(bg);
			// Keeps the background behind displayGroup, which was added to the stage earlier.
			bg.toBack();
			System.out.println("create main atlas");
		}
	}

	@Override
	public void hide() {
		if (mainAtlas != null) {
			mainAtlas.dispose();
			System.out.println("mainAtlas disposed");
			mainAtlas = null;
			bg.remove();
		}
		super.hide();
	}

	public void initCollections() {

		// unlock every collection whose materials are all owned

		for (final Collection c : collectConfig.getCollectionList()) {
			// Stays true only if every listed material count is above zero, so an empty material
			// list unlocks the collection.
			boolean flag = true;
			for (Integer i : c.getMaterialIdList()) {
				if (RiddleState.getMaterial(i) > 0) {
					continue;
				} else {
					flag = false;
					break;
				}

			}
			if (flag) {
				final int id = c.getId();
				// Only newly gained collections are logged, stored and animated.
				if (!RiddleState.getCollection(c.getId())) {

					RiddleGame.flurryLogEvent("Get_collection", "day",
							"" + RiddleState.getContiDay(), "collectID",
							"" + c.getId());
					RiddleState.addCollection(c.getId(), CollectStage.this);
					// The pulse waits 0.1 s and looks up its actor by id, so it plays only if the
					// layout has an actor with that name. It scales to 0.8 and back twice, taking
					// 1.6 s in all.
					addAction(Actions.delay(0.1f, Actions.run(new Runnable() {

						@Override
						public void run() {
							Actor tmp = displayGroup.findActor("" + id);
							if (tmp != null) {
								tmp.setOrigin(tmp.getWidth() / 2,
										tmp.getHeight() / 2);

								tmp.addAction(Actions.sequence(Actions
										.scaleTo(0.8f, 0.8f, 0.5f,
												Interpolation.pow3Out), Actions
										.scaleTo(1f, 1f, 0.3f,
												Interpolation.pow3In), Actions
										.scaleTo(0.8f, 0.8f, 0.5f,
												Interpolation.pow3Out), Actions
										.scaleTo(1f, 1f, 0.3f,
												Interpolation.pow3In)));

							}

						}
					})));
				}

			}

		}

		alreadyGetList = new ArrayList<Collection>();
		HashMap<Integer, Boolean> map = RiddleState.getCollection();

		for (Collection c : collectConfig.getCollectionList()) {
			if (map.get(c.getId())) {
				alreadyGetList.add(c);
			}
		}
		// Sorts by Collection's own natural order before the images are added.
		Collections.sort(alreadyGetList);
		for (Collection c : alreadyGetList) {
			Image i = new Image(Assets.findRegion("" + c.getPicId()));
			i.setName("" + c.getPicId());
			i.setPosition(c.getX(), c.getY());
			displayGroup.addActor(i);

		}

		// equip is still null on the constructor's call because initUI runs afterwards, so the
		// pulse starts only on later calls.
		if (equip != null) {
			equip.clearActions();
			equip.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1.1f, 1.1f, 1), Actions.scaleTo(1, 1, 1))));
		}

	}

	private void initUI() {
		equip = (Image) displayGroup.findActor("equip");
		Image back = (Image) displayGroup.findActor("back");
		Image formula = (Image) displayGroup.findActor("formula");

		back.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// When the previous screen is the headware screen, it is popped first so that back
				// does not return to it.
				if (game.getLastScreen() != null
						&& game.getLastScreen().id == GameScreen.ID.HEADWARE)
					game.pop();

				game.back();

			}
		});

		formula.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Each click adds a new BookGroup sized by the number of owned collections.
				bookGroup = new BookGroup(alreadyGetList.size());
				addActor(bookGroup);
			};
		});

		equip.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				((CollectScreen) screen).gotoHeadware();

			};
		});

		light = new Image(Assets.findRegion("light"));
		light.setPosition(collectConfig.getLightx(), collectConfig.getLighty()+3);
		displayGroup.addActor(light);
		equip.toFront();
		back.toFront();
		formula.toFront();
		addActor(displayGroup);
		// Pivots at the top centre so the light swings from its top edge.
		light.setOrigin(light.getWidth() / 2, light.getHeight());
		shakeLight(initDegree);
		formula.toFront();

	}

	private void shakeLight(final float degree) {
		// Stops once the swing is under 3 degrees. Starting from 15, each cycle is 0.8 of the last
		// (12, 9.6, … 3.15), so eight cycles run before 2.52 ends it.
		if (degree < 3) {
			light.clearActions();
			return;
		}
		// Each of the four legs takes degree / 15 * 1.2 s, which is 1.2 s at 15 degrees; the legs
		// cancel out, so the light ends where the cycle began.
		float time = degree / initDegree * 1.2f;
		light.addAction(Actions.sequence(
				Actions.rotateBy(degree, time, Interpolation.pow2Out),
				Actions.rotateBy(-degree, time, Interpolation.pow2In),
				Actions.sequence(Actions.rotateBy(-degree, time,
						Interpolation.pow2Out), Actions.rotateBy(degree, time,
						Interpolation.pow2In)), Actions.run(new Runnable() {

					@Override
					public void run() {
						shakeLight(degree * 0.8f);
					}
				})));

	}
}
