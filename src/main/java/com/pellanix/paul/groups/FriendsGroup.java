/*
 * Friend leaderboard panel built from the "friendList" layout. When the app is connected, it fills
 * a scroll pane with one FGroup per friend. Otherwise the connect button either adds an FBgift
 * panel to the parent or starts a login, passing the given type either way.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanbetor.libfacebook.FacebookUser;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;
import com.pellanix.paul.ui.KImage;

import java.util.ArrayList;

public class FriendsGroup extends Group {
	private static final int Height = 330;
	private static final int FHeight = 70;
	private static final float Width = 200;
	private Actor pane;
	private int level;
	private ArrayList<FGroup> fgList;

	public FriendsGroup(int level, final String type) {
		this.level = level;
		fgList = new ArrayList<FGroup>();
		CCGroup ccg = CocoStudioUIEditor.parseJsonFile("friendList");
		addActor(ccg);
		pane = ccg.findActor("list");
		// The "list" actor serves only as an anchor: its position is read later for the scroll
		// pane, and the actor itself leaves the layout.
		pane.remove();

		KImage connect = (KImage) ccg.findActor("fbConnect");
		if (RiddleGame.android_app.isConnected()) {
			connect.setVisible(false);
			initFriendList();
		} else {
			connect.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!RiddleState.isLogged()) {
						// The panel goes to this group's parent, so the group must already be
						// attached when clicked.
						FriendsGroup.this.getParent().addActor(new FBgift(type));
					} else {
						RiddleGame.login(type);
					}
				}
			});
		}
	}

	private void initFriendList() {
		Table table = new Table();
		table.top();
		ArrayList<FacebookUser> fList = RiddleGame.android_app
				.getUserList(true);
		for (int i = 0; i < fList.size(); i++) {
			// Ranks start at 1. Each row is 200 by 70, so the 330-pixel pane shows about four and
			// a half rows and scrolls for the rest.
			FGroup fg = new FGroup(fList.get(i), level, i + 1);
			fgList.add(fg);
			fg.setHeight(FHeight);
			fg.setWidth(Width);
			fg.setY(table.getHeight() - ((i + 1) * FHeight));
			table.add(fg);
			table.row();
		}
		table.setWidth(Width);
		ScrollPane sp = new ScrollPane(table);

		sp.setPosition(pane.getX(), pane.getY());
		sp.setHeight(Height);
		sp.setWidth(Width);
		sp.validate();
		addActor(sp);
	}
}
