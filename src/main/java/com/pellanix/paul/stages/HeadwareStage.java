/*
 * Builds the hat collection screen: a horizontally scrolling grid of helms read from the collect
 * config, a large Paul figure that wears the chosen hat, and an info panel with a single
 * multi-purpose button. Each helm id encodes a 1-based slot as id / 100 % 100, and that slot
 * indexes both the extras array of falling hat images and the grid position. Clicking a grid cell
 * drops that hat onto Paul, then fills the panel. Depending on ownership, materials and the
 * equipped id in RiddleState, the button is set to compose, show a gold price, equip or remove.
 * The button handler then updates RiddleState and moves the rotated equipped badge to the matching
 * cell.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.rallario.animation.Extra;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.actors.BigPaul;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.Helm;
import com.pellanix.paul.groups.ExtendImage;
import com.pellanix.paul.groups.GoldButton;
import com.pellanix.paul.groups.GoldEntrance;
import com.pellanix.paul.screens.CollectScreen;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;
import com.pellanix.paul.ui.KImage;

import java.util.ArrayList;
import java.util.List;

public class HeadwareStage extends GameStage {
	/**
	 * 
	 * 抽拋區
	 */
	public static final int offsets[][] = { { 43, 132 }, { 18, 81 }, { 21, 128 }, { 16, 87 }, { 16, 82 }, { 28, 99 },
			{ 8, 32 }, { 18, 57 }, { -2, 63 }, { 25, 96 }, { -5, 38 }, { 10, 67 }, { -6, 15 }, { -3, 56 } };

	/**
	 * Vertical nudge for each grid slot (slot = id / 100 % 100 - 1), subtracted from the row's Y
	 * after layout, so a negative entry raises the cell.
	 */
	public static int offy[] = { 36, 0, -2, 0, 11, 12, 0, 0, 9, 7, -4, 58, 9, -2 };

	/**
	 * Falling hat images for slots 1 to 14, stored at slot - 1 and built by initExtras; both the
	 * constructor's equipped hat and HlemListener reuse them.
	 */
	private Extra[] extras;

	/**
	 * The hat that is animating or was dropped last; its actions are cleared and it is removed
	 * before the next one starts.
	 */
	private Extra drop;

	/**
	 * Slot of the most recently clicked helm, where 0 means none yet because slots start at 1; the
	 * drop callback compares it with its own slot.
	 */
	private int dropIndex;
	// 顯示圖鑒資料
	private Label name;
	private Label desc;

	private Image collect;

	private Group book;

	public GoldButton buy;


	public enum ButtonType {
		remove, equip, compose, none
	}

	private Label mCount, bCount;
	private Image mPic, bPic;

	private Image equiped;

	private BigPaul bigPaul;

	private CCGroup ccg;

	private List<Helm> helmList;

	private Helm helm;

	private HeadwareStage stage;

	public List<Group> hList;

	public Group teachHelm;

	/**
	 * Grid cell size in pixels; colGap * 3 also sets the scroll pane width, so exactly one 3x3
	 * page is in view.
	 */
	private int rowGap = 105;
	private int colGap = 100;

	private Group uncheckPoint;

	/**
	 * Count shown on a badge over the collect button; the constructor resets it to 0 after
	 * building the badge, so the badge appears once per nonzero count.
	 */
	public static int uncheckCOunt;

	public HeadwareStage(GameScreen screen) {
		stage = this;
		initExtras();
		initUI();
		bigPaul = new BigPaul();
		bigPaul.setPosition(530, 215);
		this.addActor(bigPaul);

		if (RiddleState.getHlem() > 0) {
			// An equipped id such as 10500 gives 10500 / 100 % 100 - 1 = 4, the same zero-based
			// slot used for extras; helmList is read at that same position.
			int index = RiddleState.getHlem() / 100 % 100 - 1;
			bigPaul.getHat(extras[index]);
			book.setVisible(true);
			helm = helmList.get(index);
			name.setText(helm.getName());
			desc.setText(helm.getDescr());
			desc.setWrap(true);
			buy.setType(ButtonType.remove);

			// 隱藏素材待細節
			mCount.setVisible(false);
			bCount.setVisible(false);
			mPic.setVisible(false);
			bPic.setVisible(false);
		}

		this.screen = screen;
		goldGroup = new GoldEntrance(screen);
		addActor(goldGroup);

		refresh();

		if (uncheckCOunt > 0) {
			uncheckPoint = new Group();
			Image pointBg = new Image(Assets.findRegion("item_number"));
			Label pointCount = new Label(uncheckCOunt + "", Assets.getStyle("e22.fnt"));
			pointCount.setPosition(14, 8);
			pointCount.setFontScale(0.8f);
			pointCount.setColor(new Color(0x3E1A00FF));
			uncheckPoint.addActor(pointBg);
			uncheckPoint.addActor(pointCount);

			// Pins the badge near the top-left corner of the collect button, 15 pixels to its left
			// and 30 below its top edge.
			uncheckPoint.setPosition(collect.getX() - 15, collect.getY() + collect.getHeight() - 30);

			addActor(uncheckPoint);

			uncheckCOunt = 0;
		}
	}

	@Override
	public void refresh() {
		// Clears existing actions first so that repeated calls don't stack scale loops; the button
		// then pulses to 1.1 and back to 1, one second each way, forever.
		if (collect != null) {
			collect.clearActions();
			collect
					.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1), Actions.scaleTo(1, 1, 1))));
		}
	}

	/**
	 * 使用json解析出UI
	 */
	private void initUI() {
		TextureAtlas.AtlasRegion wallRegion = Assets.findRegion("qiangbi");
		ExtendImage wall = new ExtendImage(wallRegion, 800, false);
		this.addActor(wall);

		ccg = CocoStudioUIEditor.parseJsonFile("headware");
		Group g = (Group) ccg.findActor("Panel");
		addActor(g);

		// 抓取圖鑒資料面板
		name = (Label) g.findActor("name");
		desc = (Label) g.findActor("desc");
		book = (Group) g.findActor("book");
		mCount = (Label) g.findActor("mCount");
		bCount = (Label) g.findActor("bCount");

		mPic = (Image) g.findActor("mPic");
		bPic = (Image) g.findActor("bPic");

		Image back = (Image) g.findActor("back");

		back.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.back();
			}
		});
		collect = (Image) g.findActor("collect");

		collect.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Dismisses the unread badge on press, before the click completes; the click
				// itself casts screen to CollectScreen.
				if (uncheckPoint != null) {
					uncheckPoint.setVisible(false);
					uncheckPoint.remove();
					uncheckPoint = null;
				}

				return super.touchDown(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				((CollectScreen) screen).gotoCollect();
			}
		});

		Group helmsGroup = new Group();
		helmList = RiddleGame.getInstance().getCollectConfig().getHelmList();

		hList = new ArrayList<Group>();

		equiped = new Image(Assets.findRegion("equiped"));
		equiped.setOrigin(equiped.getWidth() / 2, equiped.getHeight() / 2);
		equiped.rotateBy(-20);

		for (Helm h : helmList) {
			Group tg = new Group();
			Image i = new Image(Assets.findRegion("" + h.getPicId()));
			i.setName(h.getId() + "I");
			tg.addListener(new HlemListener(h));

			tg.setSize(i.getWidth(), i.getHeight());

			// 排版
			int order = h.getId() / 100 % 100;
			order--;
			// Slots fill 3x3 pages laid side by side: column is order % 3, row is order / 3 % 3
			// counted from the top, and page is order / 9, shifted by three columns. Slot 10 (id
			// 11100) gives column 1, row 0, page 1, so x = 100 + (100 - width) / 2 + 300 and y = 2
			// * 105 + 50 = 260, then 260 - offy[10] = 264.
			tg.setPosition(order % 3 * colGap + (colGap - i.getWidth()) / 2 + (order / 9) * 3 * colGap,
					(2 - order / 3 % 3) * rowGap + 50);
			tg.setY(tg.getY() - offy[order]);
			// The names "<id>G" and "<id>I" let the equip case look up the cell and image in
			// helmsGroup later.
			tg.setName(h.getId() + "G");

			tg.addActor(i);
			hList.add(tg);
			if (h.getId() == 10400) {
				teachHelm = tg;
			}
			helmsGroup.addActor(tg);

			if (RiddleState.getHlem() == h.getId()) {
				// Marks the helm that is already equipped without the bounce or the analytics
				// event, centring the badge on its image.
				equiped(tg, (i.getWidth() - equiped.getWidth()) / 2, (i.getHeight() - equiped.getHeight()) / 2, false);

			}

		}

		// The layout's buy actor only supplies a position: it is removed, and a GoldButton is
		// placed at its coordinates inside the book panel.
		KImage b = (KImage) g.findActor("buy");
		b.remove();

		buy = new GoldButton();
		buy.setPosition(b.getX(), b.getY());

		book.addActor(buy);

		buy.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Nothing happens until a helm has been chosen, either by the constructor or by a
				// grid click.
				if (helm == null)
					return;

				switch (buy.getType()) {
				case remove:
					buy.setType(ButtonType.equip);
					equiped.remove();
					// Stores -1 as the equipped id, which the constructor's getHlem() > 0 check
					// treats as no hat.
					RiddleState.setHlem(-1);
					break;
				case none:
					// Pays the helm's gold price when the player can afford it, records ownership
					// and turns the button into equip; otherwise it opens the gold shop.
					if (RiddleState.getGold() >= helm.getGold()) {
						RiddleState.addGold(helm.getGold() * -1, RiddleState.AddGoldType.hat);
						RiddleState.addHelm(helm.getId(), stage, "buy");
						buy.setType(ButtonType.equip);
						mCount.setVisible(false);
						bCount.setVisible(false);
						mPic.setVisible(false);
						bPic.setVisible(false);
						
						RiddleGame.getAudios().playSound("se_achieve");
					} else {
						screen.displayShop(GameScreen.ShopType.gold, "hat");
						
					} 
					break;
				case compose:
					int mcount = helm.getMaterialCount();
					int mid = helm.getMaterialId();
					int bid = helm.getBookId();

					// Sets each stock to its current amount minus the cost, that is mcount of the
					// material and one book, matching what checkHatMeterial requires.
					RiddleState.addMaterial(mid, RiddleState.getMaterial(mid) - mcount);
					RiddleState.addMaterial(bid, RiddleState.getMaterial(bid) - 1);
					RiddleState.addHelm(helm.getId(), stage, "compose");
					buy.setType(ButtonType.equip);
					mCount.setVisible(false);
					bCount.setVisible(false);
					mPic.setVisible(false);
					bPic.setVisible(false);
					break;
				case equip:
					RiddleState.setHlem(helm.getId());

					// Looks up the image and the cell by the names given during layout and moves
					// the badge there with the bounce.
					Actor i = helmsGroup.findActor(helm.getId() + "I");
					Group g = (Group) helmsGroup.findActor(helm.getId() + "G");

					buy.setType(ButtonType.remove);
					equiped(g, (i.getWidth() - equiped.getWidth()) / 2, (i.getHeight() - equiped.getHeight()) / 2);
					break;
				default:
					break;
				}
			}
		});

		// The content is 600 wide, two pages of 300, while the pane is 300 wide; vertical
		// scrolling is disabled, so only horizontal paging remains.
		helmsGroup.setBounds(0, 0, 600, 350);
		ScrollPane helmPane = new ScrollPane(helmsGroup);
		helmPane.setScrollingDisabled(false, true);
		helmPane.setBounds(150, 92, colGap * 3, 400);
		g.addActor(helmPane);

		// 四個物件要蓋在 ScrollPane 之上
		g.findActor("mohu1").toFront();
		g.findActor("mohu2").toFront();
		g.findActor("left").toFront();
		g.findActor("right").toFront();
	}

	/**
	 * Loops over ids 10100 to 11400 in steps of 100, fourteen hats, loading region "<id> (2)" and
	 * that slot's offsets pair; a missing region is reported on standard output.
	 */
	private void initExtras() {
		extras = new Extra[14];
		for (int i = 10100; i <= 11400; i += 100) {
			int index = i / 100 % 100;

			int tx = offsets[index - 1][0], ty = offsets[index - 1][1];

			TextureRegion region = Assets.findRegion((i) + " (2)");
			if (region == null) {
				System.out.println("cant find region " + i + " in initExtras");
			}

			extras[index - 1] = new Extra(0, -1, true, false, region, tx, ty, i + " (2)");
			extras[index - 1].name = i + "";

			// These six slots get Integer.MAX_VALUE as their upon index; the other slots keep
			// whatever Extra sets by default.
			if (index == 7 || index == 11 || index == 1 || index == 9 || index == 5 || index == 13) {
				extras[index - 1].setUponIndex(Integer.MAX_VALUE);
			}
		}
	}

	/**
	 * Uses one shared badge image: removing it first detaches it from whichever cell held it, and
	 * clearing its actions stops an unfinished bounce. With animate, it starts at scale 5, bounces
	 * to 1 over half a second, and logs a change event carrying the continuous-day count.
	 */
	private void equiped(Group hg, float x, float y, boolean animate) {
		equiped.remove();

		equiped.setPosition(x, y);
		equiped.clearActions();


		if (animate) {
			equiped.setScale(5);
			equiped.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut));
			RiddleGame.flurryLogEvent("Hair_change", "day",RiddleState.getContiDay()+"", "type","hair");
		}

		hg.addActor(equiped);
	}


	private void equiped(Group hg, float x, float y) {
		equiped(hg, x, y, true);
	}

	/**
	 * One listener per grid cell; it captures the helm, its slot and the matching falling Extra
	 * when the grid is built.
	 */
	class HlemListener extends ClickListener {
		private Helm h;
		private Extra e;

		private int index;

		HlemListener(Helm h) {
			this.h = h;
			index = h.getId() / 100 % 100;
			e = extras[index - 1];
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			// Repeat clicks on the helm already chosen are ignored, while any other helm restarts
			// the drop.
			if (dropIndex != 0) {
				if (index == dropIndex) {
					return;
				}
			}

			buy.hideGold();

			dropIndex = index;

			helm = h;

			bigPaul.removeHat();

			// Clearing the previous hat's actions discards its sequence, so that hat's completion
			// callback never runs.
			if (drop != null) {
				drop.clearActions();
				drop.remove();
			}
			drop = e;

			// Starts 480 pixels above Paul; the hat is added before Paul is brought to the front,
			// so Paul is drawn over it while it falls.
			e.setPosition(bigPaul.getX(), bigPaul.getY() + 480);
			addActor(e);
			
			bigPaul.toFront();

			float tx = bigPaul.getX() + 35;
			float ty = bigPaul.getY() - 34;

			// The end point is Paul's anchor (x + 35, y - 34) shifted by the Extra's offsets, with
			// the region height added to y; the fall lasts 0.2 seconds.
			float xx = tx - e.getOffsetX();
			float yy = e.region.getRegionHeight() + ty - e.offsetY;

			e.addAction(Actions.sequence(Actions.moveTo(xx, yy, 0.2f), new RunnableAction() {
				@Override
				public void run() {
					// Attaches the hat only if no other helm was picked in the meantime.
					if (dropIndex == index) {
						bigPaul.getHat(e);
					}

					e.remove();

					if (!book.isVisible()) {
						book.setVisible(true);
					}

					name.setText(h.getName());
					desc.setText(h.getDescr());
					desc.setWrap(true);

					// 10900 未擁有時不顯示素材與購買
					if (h.getId() == 10900 && !RiddleState.getHeadware(10900)) {
						// 隱藏素材待細節
						mCount.setVisible(false);
						bCount.setVisible(false);
						mPic.setVisible(false);
						bPic.setVisible(false);
						buy.setVisible(false);
					} else {
						buy.setVisible(true);
						// Not owned: the button offers compose when materials suffice and shows
						// the gold price otherwise, and the panel shows counts such as 3/5 for the
						// material and 0/1 for the book.
						if (!RiddleState.getHeadware(h.getId())) {
							// 檢查出素材
							if (checkHatMeterial(h.getId())) {
								buy.setType(ButtonType.compose);

							} else {
								// 素材不足改顯示金幣價格
								buy.setNum(h.getGold());
							}
							mCount.setVisible(true);
							bCount.setVisible(true);
							mPic.setVisible(true);
							bPic.setVisible(true);
							mCount.setText(RiddleState.getMaterial(h.getMaterialId()) + "/" + h.getMaterialCount());
							bCount.setText(RiddleState.getMaterial(h.getBookId()) + "/1");

							TextureRegion tr = Assets.findRegion("" + h.getMaterialId());
							mPic.setDrawable(new TextureRegionDrawable(tr));
							mPic.setSize(tr.getRegionWidth(), tr.getRegionHeight());
							bPic.setDrawable(new TextureRegionDrawable(Assets.findRegion("" + h.getBookId())));
						} else {
							// 已擁有則不顯示素材
							if (RiddleState.getHlem() == h.getId())
								buy.setType(ButtonType.remove);
							else
								buy.setType(ButtonType.equip);
							
							mCount.setVisible(false);
							bCount.setVisible(false);
							mPic.setVisible(false);
							bPic.setVisible(false);
						}

					}
				}
			}));

		}
	}

	/**
	 * Finds the helm by a linear search and returns true only when the stock holds at least its
	 * material count and at least one book; an unknown id gives false.
	 */
	private boolean checkHatMeterial(int id) {
		boolean result = false;

		Helm hat = null;
		// 找到頭型
		for (Helm h : helmList) {
			if (h.getId() == id) {
				hat = h;
				break;
			}
		}

		if (hat != null) {
			int mcount = hat.getMaterialCount();
			int mid = hat.getMaterialId();
			int bid = hat.getBookId();

			if (RiddleState.getMaterial(mid) >= mcount && RiddleState.getMaterial(bid) >= 1) {
				result = true;
			}
		}
		return result;
	}
}
