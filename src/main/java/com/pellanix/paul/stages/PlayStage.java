/*
 * Runs one puzzle level on a 15-by-9 grid. It builds the board, the inventory strip and the
 * buttons from a parsed UI layout, walks Paul along A* paths when free cells are tapped, and
 * places items or applies tools when an inventory item is selected. Each frame, act() watches Paul
 * as he settles on cells, which triggers pickups, ice, grass traps, laser hits and the exit, and
 * it regenerates lasers whenever the changed flag is set. Undo uses a stack of Snapshoot states
 * that rests on the level's initial snapshot: item use pushes a state and retreat pops one while
 * sand lasts. Pressing R records touches as hints, which success() writes into the level
 * configuration.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.RiddleState.AddGoldType;
import com.pellanix.paul.actors.BackgroundBlock;
import com.pellanix.paul.actors.Paul;
import com.pellanix.paul.actors.Paul.PaulStates;
import com.pellanix.paul.actors.Smoke;
import com.pellanix.paul.actors.Tap;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.Coord;
import com.pellanix.paul.config.ItemConfig;
import com.pellanix.paul.config.Json2Config;
import com.pellanix.paul.config.Level;
import com.pellanix.paul.config.LevelConfig;
import com.pellanix.paul.events.CollectionFrag;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.events.Grass;
import com.pellanix.paul.events.ItemEvent;
import com.pellanix.paul.events.LevelEnd;
import com.pellanix.paul.events.Star;
import com.pellanix.paul.events.ToolEvent;
import com.pellanix.paul.groups.BloodBar;
import com.pellanix.paul.groups.FingerTap;
import com.pellanix.paul.groups.GoldButton;
import com.pellanix.paul.groups.GoldUp;
import com.pellanix.paul.groups.HighlightGroup;
import com.pellanix.paul.groups.Item;
import com.pellanix.paul.groups.ItemGroup;
import com.pellanix.paul.groups.LaserGenerator;
import com.pellanix.paul.groups.PackGroup;
import com.pellanix.paul.groups.TeachAni;
import com.pellanix.paul.screens.GameScreen;
import com.pellanix.paul.screens.PlayScreen;
import com.pellanix.paul.tools.AstarFinder;
import com.pellanix.paul.tools.AstarFinder.Node;
import com.pellanix.paul.tools.FieldOfDepth;
import com.pellanix.paul.tools.MapLoader;
import com.pellanix.paul.tools.Snapshoot;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;
import com.pellanix.paul.ui.KImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Cells are indexed [column][row], with i in 0..14 and j in 0..8. Each cell is 50 px wide and 45
 * px tall in playGroup coordinates, which is how movePaul and monitorPaul convert between pixels
 * and cells.
 */
public class PlayStage extends GameStage
{
	/**
	 * The owning screen supplies music, dialogs, the shop, the menu and hint playback. It also
	 * holds the optional teachStage tutorial overlay, which many branches test for null.
	 */
	private PlayScreen screen;

	/**
	 * backGroup holds the tappable floor behind playGroup, and topGroup sits in front and ignores
	 * touches. Both are placed at playGroup's position, so all three share cell coordinates.
	 */
	public Group backGroup;
	public Group playGroup;
	public Group topGroup;
	/**
	 * There is one tappable floor block per grid cell, and each carries a BackgroundListener that
	 * drives movement and item use.
	 */
	public BackgroundBlock blocks[][];
	/**
	 * Holds the occupant of each cell, or null. removeEvent, item placement and the grass reload
	 * keep this grid in step with playGroup's children.
	 */
	public GameEvent events[][];
	public static final int WORLD_WIDTH = 15;
	public static final int WORLD_HEIGHT = 9;
	/**
	 * Seconds without a touch before the hint button starts breathing.
	 */
	public static final float HINT_WAIT = 5;

	public Paul paul;
	public Tap tap;
	private LevelEnd levelend;
	private Group globalGroup;
	/**
	 * Holds one ItemGroup per distinct item kind, each with a count. Two items are the same kind
	 * when their id, both flips and direction all match.
	 */
	public List<ItemGroup> itemPickedList;
	public Item itemCurrentSelect;
	public int level;
	/**
	 * While this is true, block taps place or apply itemCurrentSelect instead of moving Paul.
	 */
	public boolean isItemSelected;
	private ScrollPane pane;
	private Group itemGroups;
	private PackGroup packGroup;
	private KImage packButton;
	private KImage menuButton;
	private KImage hintButton;
	public KImage retreatButton;
	/**
	 * Seconds since the last touchUp. It starts and stops the hint button's breathing.
	 */
	private float noOper;
	/**
	 * Bounds of the inventory strip in stage coordinates. Recorded hint touches inside it get kind
	 * 2, and all others get kind 1.
	 */
	private Rectangle itemRec;
	/**
	 * Sequence number of the next recorded hint touch. It restarts at 1 when recording begins.
	 */
	private int step;
	/**
	 * Seconds since the previous recorded touch. The value is stored on that touch when the next
	 * touch, or success, arrives.
	 */
	private Float hintTime;
	private HighlightGroup highlightGroup;
	/**
	 * Only ALL_PAUSE makes act() skip its updates. HINT_RECORDING also times the recorded touches.
	 */
	public Status stageStatus = Status.NORMAL;
	private LaserGenerator laserGenerator;

	/**
	 * Material ids gathered this attempt from grass and level drops. They are added to RiddleState
	 * only in success(), and reset clears them.
	 */
	private ArrayList<Integer> materialPicked;
	/**
	 * Touches being recorded as hints. The list stays null until R is pressed.
	 */
	private ArrayList<Coord> hintsRecList;

	private MapLoader mapLoader;

	/** Status of the playStage. */
	public enum Status
	{
		/**
		 * act() tests only ALL_PAUSE and HINT_RECORDING, and any other value lets the stage run
		 * normally.
		 */
		ALL_PAUSE, TIME_PAUSE, HINT_RECORDING, NORMAL
	}

	/** The time from playStage initialized. When long-pause, this stops. */
	private float time;
	/** To record first paul position and items those placed at first in a level. */
	private Snapshoot initSnap;
	/**
	 * Undo history. The pops in this class need at least two entries and otherwise only peek,
	 * which keeps initSnap at the bottom.
	 */
	private Stack<Snapshoot> stack;
	private Label sandCount;
	private PlayStage playStage;
	private AstarFinder astarFinder;
	private CCGroup saveGroup;
	public KImage save;
	/** Non-zero while busy; blocks retreat and snapshot recording. */
	public volatile int lock;
	/** Set when the lasers have to be regenerated. */
	public boolean changed;
	/** Reused buffer for touch up coordinates. */
	private Vector2 touchUpVector;
	/**
	 * Tutorial target cell for Paul. (-1,-1) means no target, and monitorPaul sets (-10,-10) once
	 * the target has been reached.
	 */
	private Vector2 moniBlockMove;
	/**
	 * Tutorial target cell for the next tool use, checked in BackgroundListener. (-1,-1) means no
	 * target.
	 */
	private Vector2 moniItemUse;
	/**
	 * Stars collected this attempt. Each star is counted when its fly-in animation ends.
	 */
	public int starNum;
	/**
	 * Overlay, blood bar and grass of the current grass trap. Removing the blood bar also cancels
	 * its delayed kill.
	 */
	private Group grassTapGroup;
	private BloodBar bloodBar;
	private Grass grass;

	/**
	 * Hint is a playback stage. It hides the pack, hint and menu buttons and skips the teaching
	 * overlays, grass events, undo snapshots and music on reset.
	 */
	public enum PlayStageType
	{
		Normal, Hint
	}

	public PlayStageType stageType;

	/**
	 * init() reads RiddleGame.level, so the global level must be set before a stage is
	 * constructed.
	 */
	public PlayStage(PlayScreen play, PlayStageType type)
	{
		this.screen = play;
		this.stageType = type;
		playStage = this;
		touchUpVector = new Vector2();
		// This JVM-wide property makes java.util object sorts use the legacy merge sort, which
		// does not throw when a comparator breaks its contract.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		init();
	}

	/**
	 * The steps run in a fixed order. initGlobalGroup creates itemGroups and pane before
	 * initPrePlaceItems fills them. The board grid must exist before the AstarFinder and
	 * LaserGenerator are built. initSnap is taken last, so the baseline includes the pre-placed
	 * items and Paul's start.
	 */
	private void init()
	{
		stageStatus = Status.NORMAL;
		level = RiddleGame.level;

		// load level
		mapLoader = new MapLoader(level);

		//init array
		itemPickedList = new ArrayList<ItemGroup>();
		materialPicked = new ArrayList<Integer>();
		stack = new Stack<Snapshoot>();

		//init PlayScene
		globalGroup = (Group) CocoStudioUIEditor.parseJsonFile("play").findActor("Panel");
		initGlobalGroup();

		//add PrePlaceItems if have;
		initPrePlaceItems();

		//new AstarFinder
		astarFinder = new AstarFinder(playStage);

		laserGenerator = new LaserGenerator(this);

		// The depth-of-field intro runs only with a GL2 context, in normal play and not on small
		// screens.
		if (Gdx.graphics.getGL20() != null && stageType == PlayStageType.Normal
				&& !RiddleGame.isSmallScreen)
		{
			FieldOfDepth fd = new FieldOfDepth(this);
			fd.run(0, 800, 0.35f, Interpolation.pow3In);
		}

		initSnap = new Snapshoot(playStage);
		stack.push(initSnap);
		moniBlockMove = new Vector2(-1f, -1f);
		moniItemUse = new Vector2(-1f, -1f);

		addWords();

		if (stageType == PlayStageType.Hint)
		{
			packButton.setVisible(false);
			hintButton.setVisible(false);
			menuButton.setVisible(false);
			sandCount.setVisible(false);
			globalGroup.findActor("itemSpecial").setVisible(false);
		}
	}

	/**
	 * Returns the stage to its start for a restart. It restores the baseline snapshot and cuts the
	 * undo stack back to it, swaps all grass for freshly loaded grass, drops the materials
	 * gathered this attempt, and closes any save dialog.
	 */
	@Override
	public void reset()
	{
		stageStatus = Status.NORMAL;
		clearAction();
		if (stageType != PlayStageType.Hint) screen.playMusic();
		visible = true;
		touchable = true;
		isItemSelected = false;
		lock = 0;
		noOper = 0;
		starNum = 0;

		// Restoring happens before the stack is cleared, because initSnap is pushed back as the
		// only entry afterwards.
		initSnap.restorePlayStage(this);
		stack.clear();
		stack.push(initSnap);

		paul.clearActions();
		paul.state = PaulStates.IDLE;

		refresh();
		if (Gdx.graphics.getGL20() != null && stageType == PlayStageType.Normal)
		{
			FieldOfDepth fd = new FieldOfDepth(this);
			fd.run(0, 800, 0.35f, Interpolation.pow3In);
		}

		removeHighlight();

		if (screen.teachStage != null) screen.teachStage.reset();

		moniBlockMove = new Vector2(-1f, -1f);
		moniItemUse = new Vector2(-1f, -1f);

		laserGenerator.refreshAll();

		if (saveGroup != null)
		{
			saveGroup.remove();
			saveGroup = null;
		}
		// Reaching the exit hides levelend, so it is shown again here.
		levelend.setVisible(true);
		levelend.close();

		if (grassTapGroup != null) grassTapGroup.remove();

		// Existing grass is removed from the grid first, because resetFromSuccess adds a new set
		// without clearing any cells.
		for (int i = 0; i < WORLD_WIDTH; i++)
		{
			for (int j = WORLD_HEIGHT - 1; j >= 0; j--)
			{
				GameEvent g = events[i][j];
				if (g != null && g.eventId == GameEvent.ID_GRASS)
				{
					g.remove();
					events[i][j] = null;
				}
			}
		}

		resetFromSuccess();
		materialPicked.clear();

		packGroup.clearMaterial();
		// Passing false reorders the lasers without sending laser hits to the events.
		rankZ(false);
	}

	/**
	 * Loads a new grass grid from the map loader and puts each non-null grass into both events and
	 * playGroup. It overwrites those cells but does not remove actors already there, so reset
	 * removes the old grass first.
	 */
	public void resetFromSuccess()
	{
		Grass[][] gses = mapLoader.loadGras();

		// Rows run from top to bottom, so grass in lower rows is added later and drawn over grass
		// in higher rows.
		for (int i = 0; i < WORLD_WIDTH; i++)
			for (int j = WORLD_HEIGHT - 1; j >= 0; j--)
			{
				Grass g = gses[i][j];
				if (g != null)
				{
					events[i][j] = g;
					playGroup.addActor(g);
				}
			}
	}

	/**
	 * Rebuilds the cell highlight overlay at topGroup's z-index. Callers refresh it after Paul
	 * changes cell or an event is removed.
	 */
	public void showHighlight()
	{
		if (highlightGroup != null)
		{
			highlightGroup.remove();
		}
		// With the level-2 tutorial active, only one fixed cell is marked: (3,3) for the mirror or
		// (7,6) for ID_ITEM_BANSHOU. itemCurrentSelect must be non-null on this path.
		if (level == 2 && screen.teachStage != null)
		{
			if (itemCurrentSelect.eventId == GameEvent.ID_ITEM_MIRROR)
			{
				highlightGroup = new HighlightGroup();
				highlightGroup.showHighlightBlock(new Vector2(3, 3));
				globalGroup.addActor(highlightGroup);
				highlightGroup.setZIndex(topGroup.getZIndex());
				highlightGroup.setPosition(playGroup.getX(), playGroup.getY());
				highlightGroup.setTouchable(Touchable.disabled);
			}

			if (itemCurrentSelect.eventId == GameEvent.ID_ITEM_BANSHOU)
			{
				highlightGroup = new HighlightGroup();
				highlightGroup.showHighlightBlock(new Vector2(7, 6));
				globalGroup.addActor(highlightGroup);
				highlightGroup.setZIndex(topGroup.getZIndex());
				highlightGroup.setPosition(playGroup.getX(), playGroup.getY());
				highlightGroup.setTouchable(Touchable.disabled);
			}
		}
		else
		{
			highlightGroup = new HighlightGroup(this);
			globalGroup.addActor(highlightGroup);
			highlightGroup.setZIndex(topGroup.getZIndex());
		}
	}

	public void removeHighlight()
	{
		if (highlightGroup != null)
		{
			highlightGroup.remove();
			highlightGroup = null;
		}
	}

	private void initGlobalGroup()
	{
		// The board is built before the UI, because initUIGroup creates the itemGroups that
		// initPrePlaceItems later fills.
		addActor(globalGroup);
		initPlayGroup();
		initUIGroup();
	}

	/**
	 * PlayGroup components: backGround, play, top.
	 */
	private void initPlayGroup()
	{
		// playGroup comes from the layout. Its position anchors backGroup and topGroup and every
		// conversion to stage coordinates, such as playGroup.getX() + event.getX().
		playGroup = (Group) globalGroup.findActor("play");

		// backGround add first;
		backGroup = new Group();
		backGroup.setPosition(playGroup.getX(), playGroup.getY());
		globalGroup.addActor(backGroup);
		backGroup.toBack();

		// top add last;
		topGroup = new Group();
		topGroup.setTouchable(Touchable.disabled);
		topGroup.setPosition(playGroup.getX(), playGroup.getY());
		globalGroup.addActor(topGroup);
		topGroup.toFront();

		// Only these in-grid blocks get a BackgroundListener. The border blocks added below are
		// decoration and react to no taps.
		blocks = new BackgroundBlock[WORLD_WIDTH][WORLD_HEIGHT];
		/* Initiate all elements */
		for (int i = 0; i < WORLD_WIDTH; i++)
		{
			for (int j = 0; j < WORLD_HEIGHT; j++)
			{
				BackgroundBlock bb = new BackgroundBlock(i, j);
				blocks[i][j] = bb;
				bb.toBack();
				bb.addListener(new BackgroundListener(bb, i, j));
				backGroup.addActor(bb);
			}
		}

		// i takes only the values -1 and 15, which draws walls one column outside each side of the
		// grid on rows -2 through 8.
		for (int i = -1; i <= WORLD_WIDTH; i += 16)
		{
			for (int j = -2; j < WORLD_HEIGHT; j++)
			{
				BackgroundBlock bb = new BackgroundBlock(i, j);
				bb.setColor(Color.DARK_GRAY);
				backGroup.addActor(bb);
			}
		}

		// Adds a gray row just above the grid (row 9) and another just below it (row -1), both
		// spanning columns -1 through 15.
		for (int i = -1; i < WORLD_WIDTH + 1; i++)
		{
			BackgroundBlock bb = new BackgroundBlock(i, WORLD_HEIGHT);
			bb.setColor(Color.GRAY);
			backGroup.addActor(bb);
		}

		for (int i = -1; i < WORLD_WIDTH + 1; i++)
		{
			BackgroundBlock bb = new BackgroundBlock(i, -1);
			bb.setColor(Color.GRAY);
			backGroup.addActor(bb);
		}

		tap = new Tap();
		topGroup.addActor(tap);

		events = mapLoader.loadEvents();

		// Rows are added from top to bottom, so lower events are drawn over higher ones. The exit
		// event is kept as levelend.
		for (int i = 0; i < WORLD_WIDTH; i++)
		{
			for (int j = WORLD_HEIGHT - 1; j >= 0; j--)
			{
				if (events[i][j] != null)
				{
					playGroup.addActor(events[i][j]);
					if (events[i][j].eventId == GameEvent.ID_END)
					{
						levelend = (LevelEnd) events[i][j];
					}
				}

			}
		}

		// If the map gives no start cell, paul stays null and a console line is printed.
		paul = mapLoader.loadPaul();
		if (paul != null) playGroup.addActor(paul);
		else System.out.println("No paul birth place");
	}

	/**
	 * UI components: item list and pack, also all buttons like menu, retreat and pack button.
	 */
	private void initUIGroup()
	{
		// updateStar runs first, so the star icons start in the empty state for starNum 0.
		updateStar();

		Image bgBar = (Image) globalGroup.findActor("bottom");
		// The bottom bar texture changes every 30 levels. (level-1)/30 gives 0 for levels 1 to 30,
		// 1 for 31 to 60 and 2 for 61 to 90.
		bgBar.setDrawable(new TextureRegionDrawable(Assets.findRegion("dibian"
				+ (RiddleGame.level - 1) / 30)));

		itemGroups = new Group();

		Image longbar = (Image) globalGroup.findActor("longBar");
		longbar.setColor(Color.BLACK);

		Image g = (Image) globalGroup.findActor("itemList");
		// Kept in stage coordinates so touchUp can classify recorded hint touches.
		itemRec = new Rectangle(g.getX(), g.getY(), g.getWidth(), g.getHeight());
		pane = new ScrollPane(itemGroups);
		pane.setSize(g.getWidth(), g.getHeight() + 5);
		ItemGroup.init(g.getWidth());
		pane.setPosition(g.getX(), g.getY());
		// The pane scrolls horizontally only.
		pane.setScrollingDisabled(false, true);
		globalGroup.addActor(pane);

		packGroup = new PackGroup();
		Image pack = (Image) globalGroup.findActor("pack");
		packGroup.setPosition(pack.getX(), pack.getY());
		packGroup.setVisible(false);
		globalGroup.addActor(packGroup);

		packButton = (KImage) globalGroup.findActor("packButton");
		packButton.setTouchFactor(0.8f);
		// Each click toggles the pack panel. touchUp also closes the panel on taps outside it.
		packButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				RiddleGame.getAudios().playSound("se_bag");
				if (packGroup.isVisible()) packGroup.setVisible(false);
				else packGroup.setVisible(true);
			}
		});

		final Group addPack = (Group) globalGroup.findActor("add");
		// Pack slots are sold until there are five packs. The price is PACK_PRICE indexed by the
		// next pack count, so with 2 packs a click charges PACK_PRICE[3]. If gold is short, the
		// gold shop opens instead.
		if (RiddleState.getPackCount() < 5) addPack.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if (RiddleState.getGold() >= RiddleState.PACK_PRICE[RiddleState.getPackCount() + 1])
				{
					RiddleState.addGold(-RiddleState.PACK_PRICE[RiddleState.getPackCount() + 1],
							RiddleState.AddGoldType.bag);
					RiddleState.addPack();
					packGroup.extendBg();
					// Reaching five packs disables and greys the button at once, the same way the
					// else branch does at startup.
					if (RiddleState.getPackCount() >= 5)
					{
						addPack.setTouchable(Touchable.disabled);
						addPack.setColor(Color.DARK_GRAY);
					}
				}
				else
				{
					screen.displayShop(GameScreen.ShopType.gold, "bag");
				}
			}
		});
		else
		{
			addPack.setTouchable(Touchable.disabled);
			addPack.setColor(Color.DARK_GRAY);
		}

		retreatButton = (KImage) globalGroup.findActor("retreat");
		sandCount = (Label) globalGroup.findActor("sandCount");
		sandCount.setColor(new Color(0x3e1a00ff));
		sandCount.setTouchable(Touchable.disabled);
		globalGroup.findActor("sandCountBg").setTouchable(Touchable.disabled);
		retreatButton.setTouchFactor(1.1f);

		retreatButton.isSound = false;

		// 1073741823 marks unlimited sand
		if (RiddleState.getSand() == 1073741823)
		{
			sandCount.setVisible(false);
			globalGroup.findActor("sandCountBg").setVisible(false);
		}

		// Sets the retreat button state and the sand counter text from the current sand.
		retreatCountDetect();

		retreatButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				retreat("will");
			}
		});

		Image left = ((Image) globalGroup.findActor("leftArrow"));
		Image right = ((Image) globalGroup.findActor("rightArrow"));

		// Each click scrolls by 1/(n-4) of the range, where n is the item count. With 6 items a
		// click moves 50%, and with four or fewer items the arrows do nothing.
		left.addListener(new ClickListener()
		{

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				int i = itemPickedList.size();
				i -= 4;

				if (i > 0)
				{
					float f = pane.getScrollPercentX();
					pane.setScrollPercentX(f - 1.0f / i);
				}
			}
		});

		// Same step as the left arrow, added instead of subtracted.
		right.addListener(new ClickListener()
		{

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				int i = itemPickedList.size();
				i -= 4;
				if (i > 0)
				{
					float f = pane.getScrollPercentX();
					pane.setScrollPercentX(1.0f / i + f);
				}
			}
		});

		menuButton = (KImage) globalGroup.findActor("menu");
		menuButton.setTouchFactor(1f);
		menuButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				screen.displayMenu();
			}
		});

		hintButton = (KImage) globalGroup.findActor("hint");
		// Before level 6 the hint button is greyed and untouchable, and act() only animates it
		// from level 6 on.
		if (level < 6)
		{
			hintButton.setTouchable(Touchable.disabled);
			hintButton.setColor(Color.GRAY);
		}
		hintButton.setTouchFactor(1f);
		hintButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				screen.displayHint();
			}
		});

		// Level-range decorations: the shuicao pair shows below level 31 and the shuzhi pair above
		// level 60. Both are made untouchable so they never take taps.
		if (level < 31)
		{
			globalGroup.findActor("shuicao1").setVisible(true);
			globalGroup.findActor("shuicao1").setTouchable(Touchable.disabled);
			globalGroup.findActor("shuicao2").setVisible(true);
			globalGroup.findActor("shuicao2").setTouchable(Touchable.disabled);
		}
		if (level > 60)
		{
			globalGroup.findActor("shuzhi1").setVisible(true);
			globalGroup.findActor("shuzhi1").setTouchable(Touchable.disabled);
			globalGroup.findActor("shuzhi2").setVisible(true);
			globalGroup.findActor("shuzhi2").setTouchable(Touchable.disabled);
		}
	}

	/**
	 * Undo from the save dialog's free option. It follows retreat's state rules but costs no sand
	 * and skips the sand check. A dead or frozen Paul undoes even while lock is set. With only the
	 * baseline left, that baseline is restored without being popped.
	 */
	private void freeSave()
	{
		Snapshoot node = null;
		if (paul.state == PaulStates.DEAD || paul.state == PaulStates.FROZEN)
		{
			if (stack.size() > 1) node = stack.pop();
			else node = stack.peek();
		}
		else if (paul.state == PaulStates.RUNNING || paul.state == PaulStates.TRAPED)
		{
			return;
		}
		else if (lock != 0) // in a concurrent problem.
		{
			return;
		}
		else if (stack.size() <= 1)
		{
			return;
		}
		else node = stack.pop();

		RiddleGame.getAudios().playSound("se_back");
		removeHighlight();
		// changed makes the next act() regenerate lasers for the restored layout.
		node.restorePlayStage(this);
		changed = true;
		RiddleState.addRetreatUsed();
		RiddleGame.flurryLogEvent("Back_use", "level", "" + level, "type", "push");
		// The achievement bar is reported with the running total of retreats used.
		showAcvBar(3013, RiddleState.getRetreatUsed());

		if (screen.teachStage != null)
		{
			screen.teachStage.playStageRetreat();
		}
	}

	/**
	 * Paid undo, called with "will" from the retreat button and "push" from the save dialog; type
	 * is only logged. With no sand it opens the sand shop and changes nothing. On level 75, or
	 * when Paul is dead or frozen, it pops regardless of lock. It is cancelled when Paul is
	 * running or trapped, when lock is nonzero, or when only the baseline is left.
	 */
	protected void retreat(String type)
	{
		if (RiddleState.getSand() < 1)
		{
			screen.displayShop(GameScreen.ShopType.sand, "back");
			return;
		}

		// The tutorial is told before the state checks, so it also hears of retreats that are then
		// cancelled.
		if (screen.teachStage != null)
		{
			screen.teachStage.playStageRetreat();
		}
		Snapshoot node = null;

		if (level == 75 || paul.state == PaulStates.DEAD || paul.state == PaulStates.FROZEN)
		{
			if (stack.size() > 1) node = stack.pop();
			else node = stack.peek();
		}
		else if (paul.state == PaulStates.RUNNING || paul.state == PaulStates.TRAPED)
		{
			return;
		}
		else if (lock != 0) // in a concurrent problem.
		{
			return;
		}
		else if (stack.size() <= 1)
		{
			return;
		}
		else node = stack.pop();

		RiddleGame.getAudios().playSound("se_back");
		removeHighlight();
		node.restorePlayStage(this);

		changed = true;

		RiddleState.addRetreatUsed();
		RiddleGame.flurryLogEvent("Back_use", "level", "" + level, "type", type);
		showAcvBar(3013, RiddleState.getRetreatUsed());

		// The unlimited-sand value is never decremented, so each undo costs one sand only below
		// it.
		if (RiddleState.getSand() < 1073741823)
		{
			RiddleState.setSand(RiddleState.getSand() - 1);
		}

		retreatCountDetect();
	}

	/**
	 * Re-reads sand, hiding the counter when sand is unlimited and updating the button and text.
	 */
	@Override
	public void refresh()
	{
		if (RiddleState.getSand() == 1073741823)
		{
			sandCount.setVisible(false);
			globalGroup.findActor("sandCountBg").setVisible(false);
		}

		retreatCountDetect();
	}

	public void retreatCountDetect()
	{
		if (RiddleState.getSand() < 1)
		{
			retreatEmpty();
		}
		else retreatAvailable();
	}

	/**
	 * Counts above 99 show "99+" squeezed to 70% width, and smaller counts show the number at full
	 * width. The tint is left alone while a tutorial runs.
	 */
	private void retreatAvailable()
	{
		retreatButton.setTouchAction();
		if (screen.teachStage == null) retreatButton.setColor(Color.WHITE);
		if (RiddleState.getSand() > 99)
		{
			sandCount.setText("99+");
			sandCount.setFontScaleX(0.7f);
		}
		else
		{
			sandCount.setFontScaleX(1f);
			sandCount.setText("" + RiddleState.getSand());
		}
	}

	/**
	 * With no sand, the counter shows "+" and the button is tinted light gray.
	 */
	private void retreatEmpty()
	{
		retreatButton.removeTouchAction();
		retreatButton.setColor(Color.LIGHT_GRAY);
		sandCount.setText("+");
	}

	/**
	 * Seeds the inventory from the level's item config list. level is 1-based, so level N reads
	 * index N-1, and levels beyond the list get nothing. Each entry starts with its configured
	 * count, and its order is its position.
	 */
	private void initPrePlaceItems()
	{
		LevelConfig config = RiddleGame.getInstance().getLevelConfig();
		ArrayList<Level> levelList = config.getLevelList();
		if (level <= levelList.size())
		{
			Level l = levelList.get(level - 1);
			if (!l.getItemConfigList().isEmpty())
			{
				for (ItemConfig ic : l.getItemConfigList())
				{
					Item temp = new Item(ic);
					ItemGroup ig = new ItemGroup(temp, ic.getCount());
					itemPickedList.add(ig);
					ig.setOrder(itemPickedList.size() - 1);
					itemGroups.addActor(ig);
					temp.initListener();
				}
			}
			updateItemsWidth();
		}
	}

	/**
	 * Does nothing in ALL_PAUSE. Otherwise it times idleness for the hint button, regenerates
	 * lasers when flagged and gates the retreat button. Actors act before monitorPaul, so Paul's
	 * position already includes this frame's movement.
	 */
	@Override
	public void act(float delta)
	{
		if (stageStatus != Status.ALL_PAUSE)
		{
			noOper += Gdx.graphics.getDeltaTime();

			if (noOper >= HINT_WAIT && !hintButton.isBreathable && level > 5)
			{
				hintButton.isBreathable = true;
				hintButton.breath();
			}

			// noOper below 0.5 s means a touch just happened, so the breathing stops.
			if (level > 5 && noOper < 0.5f && hintButton.isBreathable)
			{
				hintButton.stopBreath();
			}

			time += Gdx.graphics.getDeltaTime();

			if (changed)
			{
				reGenerateLaser();
			}

			if (stageStatus == Status.HINT_RECORDING)
			{
				hintTime += Gdx.graphics.getDeltaTime();
			}

			// Outside tutorials and hint playback, and always on level 4, retreat is enabled only
			// when nothing holds lock, Paul is idle or frozen, and either Paul is frozen or there
			// is a state above the baseline to undo.
			if ((screen.teachStage == null && stageType != PlayStageType.Hint) || level == 4)
			{
				if (lock == 0
						&& (paul == null || paul.state == PaulStates.IDLE || paul.state == PaulStates.FROZEN)
						&& (paul.state == PaulStates.FROZEN || stack.size() >= 2))
				{
					enableRetreat();
				}
				else
				{
					// On level 75 the button is never greyed here, which matches retreat()'s
					// level-75 path that pops regardless of Paul's state.
					if (level != 75) disableRetreat();
				}
			}

			super.act(delta);

			monitorPaul();
		}
	}

	/**
	 * Rebuilds every laser, reorders z with hits sent to the events, then hits Paul if his cell is
	 * lit and he has not been hit there yet. changed is cleared at the end.
	 */
	public void reGenerateLaser()
	{
		laserGenerator.refreshAll();
		rankZ(true);

		if (laserGenerator.hited(paul.i, paul.j))
		{
			if (!paul.hited)
			{
				if (paul.i == paul.lasti && paul.j == paul.lastj)
				{
					if (!paul.hited) paul.laserHit();
				}
				else
				{
					paul.laserHit();
				}
			}
		}

		changed = false;
	}

	/**
	 * Takes the lasers out, sorts the remaining playGroup children by their natural order, then
	 * appends the lasers again. refreshLaser then places each laser between its start and end
	 * actors. With flag true, laserHit is also sent to every event in a lit cell.
	 */
	public void rankZ(boolean flag)
	{
		for (LaserGroup l : laserGenerator.laserList)
		{
			l.remove();
		}

		SnapshotArray<Actor> children = playGroup.getChildren();
		children.sort();
		for (LaserGroup l : laserGenerator.laserList)
		{
			playGroup.addActor(l);
		}

		refreshLaser(flag);
	}

	public void refreshLaser(boolean flag)
	{
		if (flag)
		{
			for (int i = 0; i < WORLD_WIDTH; i++)
			{
				for (int j = 0; j < WORLD_HEIGHT; j++)
				{
					GameEvent ge = events[i][j];
					if (ge == null) continue;

					if (laserGenerator.hited(i, j))
					{
						ge.laserHit();
					}
				}
			}
		}

		for (LaserGroup lg : laserGenerator.laserList)
		{
			int s = lg.getStart().getZIndex();
			int e;
			// A beam with no end actor uses its start's index for both ends.
			if (lg.getEnd() != null) e = lg.getEnd().getZIndex();
			else e = s;
			int dx = (int) lg.getDirection().x;
			int dy = (int) lg.getDirection().y;

			// Vertical beam: z = (int)(-0.5*dy + 0.5) gives 0 for dy=1 and 1 for dy=-1, so a
			// downward beam sits one above its start actor. The sum is clamped at 0.
			if (dx == 0)
			{
				int z = (int) (-0.5f * dy + 0.5f);
				if (s + z < 0)
				{
					lg.setZIndex(0);
				}
				else
				{
					lg.setZIndex(s + z);
				}
			}
			else if (!lg.getStart().Hflip)
			{
				// Horizontal beam from an unflipped start. A rightward beam takes the start's
				// index when the end is unflipped and the end's otherwise. A leftward beam takes
				// the start's index if an unflipped end is a back piece, the end's if that end is
				// not, and end+1 when there is no unflipped end.
				if (dx > 0)
				{
					if (lg.getEnd() != null && lg.getEnd().Hflip == false)
					{
						lg.setZIndex(s);
					}
					else
					{
						lg.setZIndex(e);
					}
				}
				else
				{
					if (lg.getEnd() != null && lg.getEnd().Hflip == false)
					{
						if (lg.getEnd().isBack()) lg.setZIndex(s);
						else lg.setZIndex(e);
					}
					else
					{
						lg.setZIndex(e + 1);
					}
				}
			}
			else
			{
				// Horizontal beam from a flipped start. A rightward beam goes one above the start
				// and, except on level 9, lifts a flipped end there too. A leftward beam with a
				// flipped end lifts both the start and the beam to end+1, and otherwise takes the
				// start's index.
				if (dx > 0)
				{
					if (lg.getEnd() != null && lg.getEnd().Hflip)
					{
						if (level != 9) lg.getEnd().setZIndex(s + 1);
						lg.setZIndex(s + 1);
					}
					else
					{
						lg.setZIndex(s + 1);
					}
				}
				else
				{
					if (lg.getEnd() != null && lg.getEnd().Hflip)
					{
						lg.getStart().setZIndex(e + 1);
						lg.setZIndex(e + 1);
					}
					else
					{
						lg.setZIndex(s);
					}
				}
			}
		}
	}

	/**
	 * Reacts only when Paul's position is an exact multiple of the 50-by-45 cell size, that is,
	 * while he stands on a cell. Entering a new cell refreshes the highlight, laser hit and z
	 * order, then handles ice, pickups, the exit and tutorial targets.
	 */
	private void monitorPaul()
	{
		if (paul == null) return;

		if (paul.state == PaulStates.DEAD)
		{
			// Pausing stops act(), so this branch runs once for each death until the dialog
			// resumes play.
			showSaveMe();
			stageStatus = Status.ALL_PAUSE;
		}

		else
		{
			if (paul.state == PaulStates.DYING)
			{
				// Taps are blocked while Paul is dying.
				touchable = false;
			}

			int px = (int) paul.getX();
			int py = (int) paul.getY();
			// For example, x=150 and y=90 give cell ((150+25)/50, (90+22)/45) = (3, 2). Between
			// cells the test fails and nothing updates.
			if (px % 50 == 0 && py % 45 == 0)
			{
				paul.i = (px + 25) / 50;
				paul.j = (py + 22) / 45;
				if (paul.i != paul.lasti || paul.j != paul.lastj)
				{
					// Laser hits are tracked per cell, so the flag resets on every cell change.
					paul.hited = false;

					if (highlightGroup != null)
					{
						removeHighlight();
						showHighlight();
					}

					if (laserGenerator.hited(paul.i, paul.j))
					{
						if (!paul.hited)
						{
							paul.laserHit();
						}
					}

					paul.lasti = paul.i;
					paul.lastj = paul.j;
					paul.cCol = paul.i;
					paul.cRow = paul.j;

					rankZ(false);

					GameEvent event = events[paul.i][paul.j];
					if (event != null)
					{
						// Ice freezes Paul and cancels the rest of his path, unless he is already
						// dying.
						if (event.eventId == GameEvent.ID_ICE && paul.state != PaulStates.DYING)
						{
							paul.setState(PaulStates.FROZEN);
							RiddleGame.getAudios().playSound("se_froze");

							paul.clearActions();
						}

						paulPickThing(event);

						// Reaching the exit stops Paul. In hint playback the run ends here through
						// hintOver, and success() is not called.
						if (event.eventId == GameEvent.ID_END && paul.state != PaulStates.DYING
								&& paul.state != PaulStates.DEAD)
						{
							paul.clearActions();
							paul.setState(PaulStates.IDLE);

							if (stageType == PlayStageType.Hint)
							{
								screen.hintOver();
								return;
							}

							levelend.setVisible(false);
							touchable = false;
							// Rewards are given only on the first pass. A drop id of 1 or less
							// gives one gold, shown 40 px further left when the exit is in the
							// last column (i > 13). Any other drop id shows its image rising 100
							// px over 2 s and fading during the second second, and that id is
							// queued in materialPicked.
							if (!RiddleState.isPassed(level))
							{
								RiddleState.levelPassed(level);
								int drop = RiddleGame.getInstance().getLevelConfig().getLevelList()
										.get(level - 1).getDropId();
								if (drop <= 1)
								{
									GoldUp gu = new GoldUp(1, event.getX() + 10, event.getY() + 15);
									if (event.i > WORLD_WIDTH - 2)
									{
										gu.setX(gu.getX() - 40);
									}
									topGroup.addActor(gu);
									RiddleState.addGold(1, AddGoldType.pass);
									RiddleGame.getAudios().playSound("se_gold");
								}
								else
								{
									final Image dm = new Image(Assets.findRegion("" + drop));
									dm.setPosition(event.getX(), event.getY());
									topGroup.addActor(dm);
									materialPicked.add(drop);
									dm.addAction(Actions.parallel(
											Actions.moveBy(0, 100, 2),
											Actions.sequence(Actions.delay(1), Actions.fadeOut(1),
													Actions.run(new Runnable()
													{
														@Override
														public void run()
														{
															dm.remove();
														}
													}))));
								}
							}

							// success() runs 1.5 s later, and touches stay blocked in the
							// meantime.
							addAction(Actions.delay(1.5f, Actions.run(new Runnable()
							{
								@Override
								public void run()
								{
									success();
								}
							})));
						}
					}

					// The exit opens while Paul is within one cell on both axes, diagonals
					// included, and closes otherwise.
					if (Math.abs(paul.i - levelend.i) < 2
							&& Math.abs(paul.j - levelend.j) < 2)
					{
						levelend.open();
					}
					else
					{
						levelend.close();
					}

					// When the tutorial target is reached, Paul stops there, the target is
					// disarmed with (-10,-10) and the tutorial advances.
					if (screen.teachStage != null
							&& moniBlockMove.equals(new Vector2(paul.i, paul.j)))
					{
						moniBlockMove = new Vector2(-10f, -10f);
						paul.clearActions();
						if (paul.state == PaulStates.RUNNING) paul.setState(PaulStates.IDLE);
						screen.teachStage.nextStep();
					}
				}
			}
		}
	}

	/**
	 * Builds the save-me dialog once per death, and Close fails the level. With free saves left,
	 * only the free option shows; it undoes through freeSave at no sand cost and uses up one free
	 * save. Otherwise the paid save undoes through retreat("push"). Either way the dialog is
	 * removed and the stage returns to NORMAL.
	 */
	private void showSaveMe()
	{
		// Touches were blocked while Paul was dying, and the dialog needs them.
		touchable = true;
		if (saveGroup == null)
		{
			saveGroup = CocoStudioUIEditor.parseJsonFile("saveme");
			addActor(saveGroup);
			saveGroup.toFront();

			saveGroup.findActor("close").addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					failed();
				}
			});

			save = (KImage) saveGroup.findActor("save");
			Group free = (Group) saveGroup.findActor("free");
			Image freeLeft = (Image) saveGroup.findActor("freeLeft");
			KImage freeSave = (KImage) saveGroup.findActor("freeSave");
			Actor freeWord = saveGroup.findActor("freeWord");
			freeWord.setTouchable(Touchable.disabled);
			freeLeft.setTouchable(Touchable.disabled);
			if (RiddleState.getFreeSave() > 0)
			{
				save.setVisible(false);
				free.setVisible(true);
				freeSave.addListener(new ClickListener()
				{
					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						saveGroup.setVisible(false);
						stageStatus = Status.NORMAL;
						freeSave();
						RiddleState.freeSaveUsed();

						if (saveGroup != null) saveGroup.remove();
						saveGroup = null;
					}
				});

				// The counter image name ends with the number of free saves left, for example
				// keep_free2 for two.
				freeLeft.setDrawable(new TextureRegionDrawable(Assets.findRegion("keep_free"
						+ RiddleState.getFreeSave())));
			}
			else
			{
				save.setVisible(true);
				free.setVisible(false);
				save.addListener(new ClickListener()
				{
					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						saveGroup.setVisible(false);
						stageStatus = Status.NORMAL;
						retreat("push");

						if (saveGroup != null) saveGroup.remove();
						saveGroup = null;
					}
				});
			}
		}
	}

	/**
	 * Handles the event on the cell Paul just entered. Items go to the inventory and stars fly to
	 * the counter. Grass, only in normal play and never while recording hints, becomes gold, a
	 * material or a trap.
	 */
	private void paulPickThing(GameEvent event)
	{
		if (GameEvent.isItemId(event.eventId))
		{
			removeEvent(event);
			RiddleGame.getAudios().playSound("se_pickup");
			Item item = new Item((ItemEvent) event);
			addAndUpdate(item);
		}
		else if (event.eventId == GameEvent.ID_STAR)
		{
			RiddleGame.getAudios().playSound("se_star");
			((Star) event).shine();
			// The star moves to globalGroup, so its position is converted by adding playGroup's
			// offset.
			float xx = playGroup.getX() + event.getX();
			float yy = playGroup.getY() + event.getY();
			removeEvent(event);
			globalGroup.addActor(event);
			event.setVisible(true);
			event.setPosition(xx, yy);
			event.toFront();

			// Flight time is distance/512 s. From (495, 315), the distance to (95, 15) is 500 px,
			// which takes about 0.98 s. The star counts only once it lands.
			event.addAction(Actions.sequence(Actions.moveTo(95, 15,
					(float) Math.sqrt((xx - 95) * (xx - 95) + (yy - 15) * (yy - 15)) / 512,
					Interpolation.pow2Out), new RunnableAction()
			{
				@Override
				public void run()
				{
					event.setVisible(false);
					event.clearActions();
					starNum++;
					updateStar();
				}
			}));
		}
		else if (event.eventId == GameEvent.ID_GRASS && stageType != PlayStageType.Hint
				&& stageStatus != Status.HINT_RECORDING)
		{

			Grass g = (Grass) event;
			RiddleGame.flurryLogEvent("Grass_explore", "level", "" + RiddleGame.level);

			if (g.type == Grass.GrassType.TRAP)
			{
				RiddleGame.getAudios().playSound("se_grow");
				showGrassTap(g);
			}
			else if (g.type == Grass.GrassType.GOLD)
			{
				// Grass pays one gold at most three times per level, tracked in RiddleState. After
				// that it acts as a trap.
				if (RiddleState.getGoldFromGrass(level) < 3)
				{
					RiddleState.addGold(1, AddGoldType.grass);
					RiddleState.addGoldFromGrass(level);
					globalGroup.addActor(new GoldUp(1, playGroup.getX() + g.getX() + 10,
							playGroup.getY() + g.getY()));
					removeEvent(g);
					RiddleGame.flurryLogEvent("Grass_gold", "level", "" + RiddleGame.level, "num",
							"1");
				}
				else
				{
					showGrassTap(g);
				}
			}
			else if (g.metarilID > 0 && packGroup.getMcount() < 5)
			{
				// Material grass yields only while the pack holds fewer than five materials.
				// metarilID is zeroed before removal, so this grass gives no second material.
				int id = g.metarilID;
				CollectionFrag cf = new CollectionFrag(0, event.i, event.j, false, false, null);
				cf.setMaterialId(id);
				g.metarilID = 0;
				removeEvent(g);
				getMaterial(cf);
			}
			else
			{
				showGrassTap(g);
			}
		}

	}

	/**
	 * Traps Paul on the grass and starts a 3 s delayed action on the blood bar that kills Paul and
	 * restores the grass. removeBloodBar clears that action, so removing the bar in time cancels
	 * the kill.
	 */
	private void showGrassTap(final Grass g)
	{
		RiddleGame.flurryLogEvent("Grass_trap");
		grassTapGroup = new Group();
		grass = g;
		globalGroup.addActor(grassTapGroup);

		paul.setState(PaulStates.TRAPED);
		paul.clearActions();
		g.toFront();
		g.steped();

		final FingerTap ft = new FingerTap();
		ft.setPosition(playGroup.getX() + g.getX() + 25, playGroup.getY() + g.getY() - 22);
		grassTapGroup.addActor(ft);
		ft.toFront();
		ft.touchDispear();

		float bloodx = g.getX() + playGroup.getX();
		float bloody;

		// In rows 7 and 8 the bar sits 20 px below the grass. Elsewhere it sits 20 px above the
		// cell's 45-px top edge.
		if (g.j > 6) bloody = g.getY() + playGroup.getY() - 20;
		else bloody = g.getY() + playGroup.getY() + 45 + 20;

		removeBloodBar();
		bloodBar = new BloodBar();
		grassTapGroup.addActor(bloodBar);
		bloodBar.setPosition(bloodx, bloody);

		bloodBar.addAction(Actions.delay(3, Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				paul.die();
				g.recover();
				ft.remove();
				removeBloodBar();
			}
		})));

		// The TAP! label is removed after a 2 s delay and a 1 s fade.
		final Label l = new Label("TAP!", Assets.getStyle("e28.fnt"));
		l.setTouchable(Touchable.disabled);
		l.setPosition(playGroup.getX() + g.getX(), playGroup.getY() + g.getY()
				- l.getHeight() - 10);

		l.addAction(Actions.sequence(Actions.delay(2), Actions.fadeOut(1), Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				l.remove();
			}
		})));
		grassTapGroup.addActor(l);
	}

	/**
	 * Frees the material's cell and converts the fragment to stage-level coordinates, then flings
	 * it to the pack. If the pack is full, Paul stops and a dialog offers one more pack at the
	 * next PACK_PRICE. Buying flings the material; closing drops it, because its cell is already
	 * cleared.
	 */
	private void getMaterial(final CollectionFrag event)
	{
		int id = event.materialId;
		events[event.i][event.j] = null;
		event.remove();
		event.setPosition(event.getX() + playGroup.getX(), event.getY() + playGroup.getY());
		RiddleGame.flurryLogEvent("Grass_item", "level", "" + RiddleGame.level, "itemID", "" + id);
		if (id != 0 && packGroup.getMcount() < 5)
		{
			if (packGroup.isFull())
			{
				paul.clearActions();
				paul.setState(PaulStates.IDLE);
				final CCGroup confirm = CocoStudioUIEditor.parseJsonFile("confirm");
				KImage yes = (KImage) confirm.findActor("yes");
				((Label) confirm.findActor("text")).setText("Your inventory is full, do you want to enlarge it?");
				((Label) confirm.findActor("text")).setWrap(true);

				yes.remove();
				GoldButton gb = new GoldButton(
						RiddleState.PACK_PRICE[RiddleState.getPackCount() + 1]);
				gb.setPosition(yes.getX(), yes.getY());
				confirm.addActor(gb);

				Image bg = (Image) confirm.findActor("bg");
				bg.setTouchable(Touchable.enabled);
				Image close = (Image) confirm.findActor("close");
				Image pic = (Image) confirm.findActor("pic");
				TextureRegion tr = new TextureRegion(Assets.findRegion(id + "big"));
				// Centres the image on an 800-px width: a 200-px region goes to x = 300.
				pic.setX((800 - tr.getRegionWidth()) / 2);
				pic.setDrawable(new TextureRegionDrawable(tr));
				pic.setSize(tr.getRegionWidth(), tr.getRegionHeight());

				gb.addListener(new ClickListener()
				{
					@Override
					public void clicked(InputEvent event2, float x, float y)
					{
						if (RiddleState.getGold() >= RiddleState.PACK_PRICE[RiddleState
								.getPackCount() + 1])
						{
							RiddleState.addGold(
									-RiddleState.PACK_PRICE[RiddleState.getPackCount() + 1],
									RiddleState.AddGoldType.bag);
							RiddleState.addPack();
							packGroup.extendBg();

							confirm.remove();
							materialFling(event);
						}
						else
						{
							screen.displayShop(GameScreen.ShopType.gold, "bag");
						}
					}
				});

				close.addListener(new ClickListener()
				{

					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						confirm.remove();
					}
				});

				addActor(confirm);
			}
			else
			{
				materialFling(event);
			}
		}
	}

	/**
	 * Records the material for this attempt and in the pack, then flies the fragment to (600, 60)
	 * over 1 s. On arrival the pack button pulses to 1.2x and back over 0.3 s in total.
	 */
	private void materialFling(final CollectionFrag event)
	{
		int id = event.materialId;
		materialPicked.add(id);
		packGroup.add(id);
		globalGroup.addActor(event);
		event.toFront();

		RiddleGame.getAudios().playSound("se_pickup");
		event.shine();
		event.addAction(Actions.sequence(Actions.moveTo(600, 60, 1, Interpolation.pow2Out),
				new RunnableAction()
				{
					@Override
					public void run()
					{
						event.remove();
						RiddleGame.getAudios().playSound("se_collect");
						packButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.15f),
								Actions.scaleTo(1, 1, 0.15f)));
					}
				}));
	}

	/**
	 * Works only from idle or running, so a new tap can redirect a walk. A* runs on a freshly
	 * updated map from Paul's cell, and a null path shows the wrong-block mark. Each path node
	 * becomes a moveTo at (x*50, y*45), and a final action returns Paul to idle only if he is
	 * still running.
	 */
	private void movePaul(int endi, int endj)
	{
		if (paul == null) return;
		if (paul.state == PaulStates.RUNNING || paul.state == PaulStates.IDLE)
		{
			astarFinder.updateMap();
			List<MoveToAction> actionList = new ArrayList<MoveToAction>();
			List<Node> pathNodeList = astarFinder.getPath(paul.i, paul.j, endi,
					endj);
			if (pathNodeList == null)
			{
				showWrongBlock(blocks[endi][endj]);
				return;
			}

			tap.show(endi, endj, 0.5f);
			RiddleGame.getAudios().playSound("se_walk");
			while (!pathNodeList.isEmpty())
			{
				// Nodes are read from the end of the list, so the last node becomes the first
				// step.
				Node node = pathNodeList.get(pathNodeList.size() - 1);
				actionList.add(Actions.moveTo(node.x * 50, node.y * 45));
				pathNodeList.remove(pathNodeList.size() - 1);
			}

			paul.clearActions();
			paul.setState(PaulStates.RUNNING);

			Action[] actions = new Action[actionList.size() + 1];

			for (int i = 0; i < actionList.size(); i++)
			{
				actions[i] = actionList.get(i);
				float offsetX;
				float offsetY;

				if (i == 0)
				{
					// The first step is timed from Paul's current position, so a walk redirected
					// between cells takes time in proportion to the real remaining distance.
					offsetX = ((MoveToAction) actions[i]).getX() - paul.getX();
					offsetY = ((MoveToAction) actions[i]).getY() - paul.getY();
				}
				else
				{
					offsetX = ((MoveToAction) actions[i]).getX()
							- ((MoveToAction) actions[i - 1]).getX();
					offsetY = ((MoveToAction) actions[i]).getY()
							- ((MoveToAction) actions[i - 1]).getY();
				}

				// Duration is distance/200, a speed of 200 px/s: one column takes 0.25 s and one
				// row takes 0.225 s.
				float distance = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
				((MoveToAction) actions[i]).setDuration(distance / 200f);
			}

			actions[actions.length - 1] = Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					if (paul.state == PaulStates.RUNNING)
					{
						paul.setState(PaulStates.IDLE);
					}
				}
			});

			paul.addAction(Actions.sequence(actions));

		}
	}

	/**
	 * Takes an event off the board and out of its cell. Unless the event lets lasers through,
	 * changed makes the next act() regenerate them. An open highlight is rebuilt to match the new
	 * board.
	 */
	public void removeEvent(GameEvent event)
	{
		event.clearActions();
		event.remove();
		events[event.i][event.j] = null;
		if (!event.isLaserTrans) changed = true;

		if (highlightGroup != null)
		{
			removeHighlight();
			showHighlight();
		}
	}

	/**
	 * Add, or update item if has same in itemPickedList.
	 * 
	 * @param item
	 */
	private void addAndUpdate(Item item)
	{
		// check if possible to update;
		for (int i = 0; i < itemPickedList.size(); i++)
		{
			// A match raises the count and moves the group to the end of the list. Orders are then
			// assigned in reverse, so with three groups the last gets order 0 and the first gets
			// order 2.
			Item temp = itemPickedList.get(i).getItem();
			if (temp.eventId == item.eventId && temp.Hflip == item.Hflip && temp.Vflip == item.Vflip
					&& temp.direction.equals(item.direction))
			{
				ItemGroup ig = itemPickedList.get(i);
				ig.plusCount();

				itemPickedList.remove(i);
				itemPickedList.add(ig);
				ig.swing();
				for (int j = 0; j < itemPickedList.size(); j++)
					itemPickedList.get(j).setOrder(itemPickedList.size() - 1 - j);
				return;
			}
		}

		// if cannot update then add
		item.setScale(1);
		// A new kind gets its own group, which widens the strip and relayouts the pane.
		ItemGroup ig = new ItemGroup(item);
		itemPickedList.add(ig);

		for (int i = 0; i < itemPickedList.size(); i++)
			itemPickedList.get(i).setOrder(itemPickedList.size() - 1 - i);

		itemGroups.addActor(ig);
		ig.swing();
		updateItemsWidth();
		pane.layout();
	}

	/**
	 * Consume the current item: record a snapshot and remove it from itemPickedList.
	 */
	public void itemConsumed()
	{
		// Runs before a placed event is created, so the pushed snapshot shows the board before the
		// placement. No snapshot is pushed in hint playback or while lock is held.
		removeHighlight();

		if (stageType != PlayStageType.Hint && lock == 0)
		{
			stack.push(new Snapshoot(this));
		}

		isItemSelected = false;
		removeAndUpdate(itemCurrentSelect);
	}

	/**
	 * Decrements the first matching group. When its last unit is used, the group is removed, the
	 * orders are renumbered upward from 0 and the strip shrinks.
	 */
	public void removeAndUpdate(Item item)
	{
		// find the matching item group;
		for (int i = 0; i < itemPickedList.size(); i++)
		{
			Item temp = itemPickedList.get(i).getItem();
			ItemGroup ig = itemPickedList.get(i);

			if (temp.eventId == item.eventId && temp.Hflip == item.Hflip && temp.Vflip == item.Vflip
					&& temp.direction.equals(item.direction))
			{
				if (itemPickedList.get(i).getCount() > 1)
				{
					ig.minsCount();
					ig.getItem().setScale(1);
					temp.deselected();
				}
				else
				{
					ig.remove();
					itemPickedList.remove(i);
					for (int j = 0; j < itemPickedList.size(); j++)
						itemPickedList.get(j).setOrder(j);
					updateItemsWidth();
				}
				break;
			}
		}
		pane.layout();
	}

	/**
	 * Shows starNum filled stars by swapping each filled image for its empty counterpart. Values
	 * above 3 show three stars.
	 */
	public void updateStar()
	{
		final Image star1 = (Image) globalGroup.findActor("star1");
		final Image star2 = (Image) globalGroup.findActor("star2");
		final Image star3 = (Image) globalGroup.findActor("star3");

		final Image mstar1 = (Image) globalGroup.findActor("mstar1");
		final Image mstar2 = (Image) globalGroup.findActor("mstar2");
		final Image mstar3 = (Image) globalGroup.findActor("mstar3");

		star1.setVisible(false);
		star2.setVisible(false);
		star3.setVisible(false);

		mstar1.setVisible(true);
		mstar2.setVisible(true);
		mstar3.setVisible(true);

		if (starNum > 0)
		{
			star1.setVisible(true);
			mstar1.setVisible(false);
		}

		if (starNum > 1)
		{
			star2.setVisible(true);
			mstar2.setVisible(false);
		}

		if (starNum > 2)
		{
			star3.setVisible(true);
			mstar3.setVisible(false);
		}

	}

	/**
	 * Finishes a passed level. It saves recorded hints into the level config file, with the last
	 * touch's time, and stores the star count if it beats the best. It then shows the success
	 * dialog, pauses, commits gathered materials and unlocks the next level. Achievement 3014 is
	 * shown once the stored play time plus this stage's seconds exceeds 600.
	 */
	public void success()
	{
		if (level == 2 && RiddleState.getFinalLevel() < 6)
			RiddleGame.flurryLogEvent("Tutorial_Complete", "level", "2");
		if (stageStatus == Status.HINT_RECORDING)
		{
			if (hintsRecList != null)
			{
				LevelConfig cg = RiddleGame.getInstance().getLevelConfig();

				Level l = cg.getLevelList().get(level - 1);
				hintsRecList.get(hintsRecList.size() - 1).setTime(hintTime);
				l.setHints(hintsRecList);
				Json2Config.writeJsonFromConfig(LevelConfig.class, cg, Json2Config.levelConfigFileName, true);
			}
			stageStatus = Status.NORMAL;
		}

		screen.stopMusic();
		if (starNum > RiddleState.getStar(level))
		{
			RiddleState.storeStar(level, starNum);
		}

		screen.displayDialog(level, LevelDialog.Type.SUCC, starNum, materialPicked);
		stageStatus = Status.ALL_PAUSE;
		// Materials are committed only here, so an attempt ended through failed() keeps none.
		for (int i : materialPicked)
			RiddleState.addMaterial(i);

		if (RiddleState.getPlayTime() + (long) time > 600 && !RiddleState.getAcv(3014))
			screen.getTopVisibleStage().showAcvBar(3014);

		if (!RiddleState.isUnlock(RiddleGame.level + 1))
		{
			RiddleState.unlockLevel(RiddleGame.level + 1);
		}

		if (RiddleState.getFinalLevel() == 90 && RiddleState.isPassed(90) && !RiddleState.getAcv(3005))
				screen.getTopVisibleStage().showAcvBar(3005);

		RiddleGame.flurryLogEvent("Level_pass", "level", "" + RiddleGame.level);
		if (!RiddleState.isLevelPassed(level)) RiddleState.setLevelPassed(level);
	}

	public void failed()
	{
		screen.stopMusic();
		screen.displayDialog(level, LevelDialog.Type.FAIL, starNum, materialPicked);
		stageStatus = Status.ALL_PAUSE;

		if (RiddleState.getPlayTime() + (long) time > 600 && !RiddleState.getAcv(3014))
			screen.getTopVisibleStage().showAcvBar(3014);

		// Unlike success(), this path adds no materials, stars or unlocks.
		game.failed(level);
	}

	/**
	 * Adds this stage's seconds to the stored play time, then clears the lasers, blocks, events,
	 * inventory and history and nulls their references. The stage cannot be used again after this.
	 */
	@Override
	public void hide()
	{
		RiddleState.setPlayTime(RiddleState.getPlayTime() + (long) time);

		laserGenerator.clearAll();

		for (int i = 0; i < blocks.length; i++)
		{
			for (int j = 0; j < blocks[0].length; j++)
			{
				if (blocks[i][j] == null) continue;
				blocks[i][j].remove();
				blocks[i][j] = null;
			}
		}
		blocks = null;

		for (int i = 0; i < events.length; i++)
		{
			for (int j = 0; j < events[0].length; j++)
			{
				if (events[i][j] == null) continue;
				events[i][j].remove();
				events[i][j] = null;
			}
		}
		events = null;

		for (ItemGroup ig : itemPickedList)
		{
			ig.clear();
			ig.remove();
		}
		itemPickedList.clear();
		itemPickedList = null;

		stack.clear();
		stack = null;
		super.hide();
	}

	/**
	 * Flashes a mark inset 8 by 6 px on the cell for 0.5 s, plays the forbidden sound and calls
	 * paul.yaotou().
	 */
	public void showWrongBlock(final GameEvent b)
	{
		RiddleGame.getAudios().playSound("se_forbidden");
		final Image cw = new Image(Assets.findRegion("cuowu"));
		cw.setPosition(playGroup.getX() + b.getX() + 8, playGroup.getY() + b.getY() + 6);
		globalGroup.addActor(cw);
		cw.addAction(Actions.delay(0.5f, Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				cw.remove();
			}
		})));

		paul.yaotou();
	}

	/**
	 * R starts hint recording outside hint playback, with a fresh list, step 1 and the timer at
	 * zero.
	 */
	@Override
	public boolean keyUp(int keyCode)
	{
		if (keyCode == Keys.R && stageType != PlayStageType.Hint)
		{
			System.out.println("start recoding");
			hintButton.breath();
			stageStatus = Status.HINT_RECORDING;
			hintsRecList = new ArrayList<Coord>();
			step = 1;
			hintTime = 0f;
		}

		return super.keyUp(keyCode);
	}

	/**
	 * Every touch resets the idle timer. While recording, each touch becomes a Coord holding its
	 * step, stage position and kind, and it closes the previous Coord's time.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		touchUpVector.set(screenX, screenY);
		screenToStageCoordinates(touchUpVector);
		noOper = 0f;
		if (stageStatus == Status.HINT_RECORDING)
		{
			Coord zb;
			if (itemRec.contains(touchUpVector.x, touchUpVector.y))
			{
				zb = new Coord(step, touchUpVector.x, touchUpVector.y, 2);
			}
			else
			{
				zb = new Coord(step, touchUpVector.x, touchUpVector.y, 1);
			}

			if (!hintsRecList.isEmpty())
				hintsRecList.get(hintsRecList.size() - 1).setTime(hintTime);
			hintTime = 0f;

			hintsRecList.add(zb);
			step++;
		}
		else
		{
			packGroup.parentToLocalCoordinates(touchUpVector);
			if (packGroup != null && packGroup.isVisible())
			{
				// a touch outside both the pack and its button closes the pack
				if (packGroup.hit(touchUpVector.x, touchUpVector.y, true) == null)
				{
					// The vector was made pack-local above, so it is rebuilt from screen
					// coordinates before the button test.
					touchUpVector.set(screenX, screenY);
					screenToStageCoordinates(touchUpVector);
					packButton.parentToLocalCoordinates(touchUpVector);
					if (packButton.hit(touchUpVector.x, touchUpVector.y, true) == null)
					{
						packGroup.setVisible(false);
						// Returning false skips super.touchUp, so the tap that closes the pack
						// does not also reach the board.
						return false;
					}
				}
			}
		}

		return super.touchUp(screenX, screenY, pointer, button);
	}

	/**
	 * Replaces the inventory list and rebuilds the strip, giving each group an order equal to its
	 * position.
	 */
	public void updateItemPickedList(List<ItemGroup> itemPickedList)
	{
		this.itemPickedList = itemPickedList;
		itemGroups.clear();
		for (int i = 0; i < itemPickedList.size(); i++)
		{
			ItemGroup temp = itemPickedList.get(i);
			temp.setOrder(i);
			itemGroups.addActor(temp);
		}
		updateItemsWidth();
		pane.layout();
	}

	/**
	 * Sends a down/up pair through the base Stage with pointer 1 and bypasses this class's
	 * touchUp, so there is no idle reset, hint recording or pack closing. Coordinates are screen
	 * coordinates truncated to int.
	 */
	public void simulateClick(Vector2 v2)
	{
		super.touchDown((int) v2.x, (int) v2.y, 1, 0);
		super.touchUp((int) v2.x, (int) v2.y, 1, 0);
	}

	/**
	 * Width for n groups is (n-1)*ITEM_GROUP_WIDTH + 20 + ITEM_WIDITH.
	 */
	private void updateItemsWidth()
	{
		float w = (itemPickedList.size() - 1) * ItemGroup.ITEM_GROUP_WIDTH + 20;
		w += ItemGroup.ITEM_WIDITH;
		itemGroups.setWidth(w);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		return super.touchDragged(screenX, screenY, pointer);
	}

	/**
	 * Arms the tutorial's target cell, which monitorPaul checks.
	 */
	public void monitorBlock(int i, int j)
	{
		moniBlockMove = new Vector2(i, j);
	}

	/**
	 * Arms the tutorial's expected tool cell. The given vector is stored itself, not copied.
	 */
	public void monitorItemUse(Vector2 rightPosition)
	{
		moniItemUse = rightPosition;
	}

	/**
	 * Teaching overlays by level, none in hint playback. Level 6 shows the teach7 panel with a
	 * breathing next button that removes it, and levels 14 and 68 show TeachAni 6 and 7.
	 */
	public void addWords()
	{
		if (stageType == PlayStageType.Hint) return;
		switch (level)
		{
		case 6:
		{
			final Group blank = CocoStudioUIEditor.parseJsonFile("teach7");
			KImage next = (KImage) blank.findActor("next");
			next.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					if (blank != null) blank.remove();
				}
			});
			next.isBreathable = true;
			next.breath();
			globalGroup.addActor(blank);
		}
			break;
		case 14:
			showTeach(6);
			break;
		case 68:
			showTeach(7);
			break;
		default:
			break;
		}
	}

	/**
	 * Puts an untouchable text label on cell (i, j) in backGroup, behind the pieces.
	 */
	public void word(int i, int j, String text)
	{
		if (stageType == PlayStageType.Hint) return;
		BackgroundBlock bb = blocks[i][j];
		Label l = new Label(text, Assets.getStyle("e28.fnt"));
		l.setPosition(bb.getX(), bb.getY());
		l.setTouchable(Touchable.disabled);
		backGroup.addActor(l);
	}

	/**
	 * The animation closes on any click.
	 */
	public void showTeach(int num)
	{
		if (stageType == PlayStageType.Hint) return;
		final TeachAni ta = new TeachAni(num);
		globalGroup.addActor(ta);
		ta.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				ta.remove();
			}
		});
	}

	/**
	 * Clearing actions first cancels the pending 3 s kill set up in showGrassTap.
	 */
	public void removeBloodBar()
	{
		if (bloodBar != null)
		{
			bloodBar.clearActions();
			bloodBar.remove();
			bloodBar = null;
		}
	}

	/**
	 * act() calls this every frame outside tutorials, and it sets touchability and tint directly.
	 */
	public void enableRetreat()
	{
		if (retreatButton != null)
		{
			retreatButton.setTouchable(Touchable.enabled);
			retreatButton.setColor(Color.WHITE);
		}
	}

	public void disableRetreat()
	{
		if (retreatButton != null)
		{
			retreatButton.setTouchable(Touchable.disabled);
			retreatButton.setColor(Color.GRAY);
		}
	}

	/**
	 * Tap handler for one cell. With no item selected, it walks Paul to a free or crossable cell.
	 * An EVENT item is dropped onto an empty cell, and a TOOL item is applied to the cell's event
	 * if that event accepts it. Every other case shows the wrong-block mark.
	 */
	class BackgroundListener extends ClickListener
	{
		private BackgroundBlock b;
		private int endi, endj;

		public BackgroundListener(BackgroundBlock b, int i, int j)
		{
			this.b = b;
			endi = i;
			endj = j;
		}

		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			if (!(isItemSelected))
			{
				// Tapping Paul's own cell does nothing.
				if (endi == paul.i && endj == paul.j)
				{
					return;
				}

				else if ((paul.state == PaulStates.IDLE || paul.state == PaulStates.RUNNING)
						&& (events[endi][endj] == null
								|| (events[endi][endj] != null && events[endi][endj].isCrossable)))
				{
					movePaul(endi, endj);
				}

				else
				{
					showWrongBlock(b);
				}
			}
			else if (itemCurrentSelect.type == Item.types.EVENT)
			{
				if (events[endi][endj] == null)
				{
					// The cell this placement lands on; the listener keeps its own cell.
					int endi = this.endi, endj = this.endj;
					itemConsumed();

					// On level 1, a mirror placed anywhere but (12,5) is moved there, and the
					// tutorial advances if one is active.
					if (level == 1 && itemCurrentSelect.eventId == GameEvent.ID_ITEM_MIRROR
							&& (endi != 12 || endj != 5))
					{
						endi = 12;
						endj = 5;

						if (screen.teachStage != null) screen.teachStage.nextStep();
					}

					final GameEvent newEvent = GameEvent.createEventByItem(itemCurrentSelect, endi,
							endj);
					playGroup.addActor(newEvent);
					events[endi][endj] = newEvent;
					final float ix = newEvent.getX();
					final float iy = newEvent.getY();
					// The new piece starts 100 px above its cell and drops into place over 0.25 s.
					// The smoke and sound come after 0.1 s.
					newEvent.setPosition(newEvent.getX(), 100 + iy);
					addAction(Actions.delay(0.1f, new RunnableAction()
					{
						@Override
						public void run()
						{
							RiddleGame.getAudios().playSound("se_drop");
							Smoke s = new Smoke();
							s.setPosition(ix + 25, iy + 32);
							backGroup.addActor(s);
						}
					}));

					// changed is set now and again when the drop ends, so lasers are regenerated
					// at placement and at the final position.
					changed = true;

					newEvent.addAction(Actions.sequence(Actions.moveTo(ix, iy, 0.25f,
							Interpolation.pow5Out), new RunnableAction()
					{
						@Override
						public void run()
						{
							changed = true;
						}
					}));

					if (screen.teachStage != null && level == 2)
					{
						screen.teachStage.addEvent(newEvent.eventId, endi, endj);
					}
				}
				else
				{
					showWrongBlock(b);
				}

			}
			else if (events[endi][endj] != null && itemCurrentSelect.type == Item.types.TOOL)
			{
				// getTool(id) asks whether the event accepts the tool. The two-argument form then
				// passes it the duration of the tool animation.
				if (events[endi][endj].getTool(itemCurrentSelect.eventId))
				{
					ToolEvent te = new ToolEvent(itemCurrentSelect.eventId, b.getX(), b.getY());

					events[endi][endj].getTool(itemCurrentSelect.eventId, te.getDuration());

					itemConsumed();
					// The banshou animation is reversed when the selected item is flipped.
					if (itemCurrentSelect.eventId == GameEvent.ID_ITEM_BANSHOU
							&& itemCurrentSelect.Hflip) te.reverse();

					topGroup.addActor(te);

					if (screen.teachStage != null && moniItemUse != null)
					{
						if (screen.teachStage.level == 2)
						{
							screen.teachStage.toolUsed(itemCurrentSelect, endi, endj);
						}
						// Level 4 tutorial: the right cell advances and disarms the target. A
						// wrong cell while a target is armed sends the tutorial back to step 2.
						if (screen.teachStage.level == 4)
						{
							if (moniItemUse.equals(new Vector2(endi, endj)))
							{
								screen.teachStage.nextStep();
								moniItemUse = new Vector2(-1f, -1f);
							}
							else if (!moniItemUse.equals(new Vector2(-1f, -1f)))
							{
								screen.teachStage.gotoStep(2);
							}
						}

					}
				}
				else
				{
					showWrongBlock(b);
				}
			}
			else
			{
				showWrongBlock(b);
			}
		}
	}
}
