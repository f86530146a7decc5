/*
 * Builds one row of a friend ranking: a rank number, the friend's picture, a rendered name image
 * and a status word that compares the friend's score with the given level. Positions come from
 * template actors in the "friend" layout. These are parsed on the first construction and kept in
 * static fields shared by every row. Each row copies their coordinates and the status font scale.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanbetor.libfacebook.FacebookUser;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class FGroup extends Group {
	private static boolean inited;
	private static Actor num, pic;
	private static Label name, status;
	private Texture nameTexture;

	public FGroup(FacebookUser user, int level, int number) {
		if (!inited) {
			init();
		}
		Label fnum = new Label("" + number, Assets.getStyle("e28.fnt"));
		fnum.setAlignment(Align.center);
		fnum.setPosition(num.getX(), num.getY());

		Image fpic = new Image();

		FileHandle file = Gdx.files.local(user.getPictureFile());
		if (file.exists()) {
			TextureRegion tr = new TextureRegion(Assets.getFbUserTexture(user.getPictureFile()));
			fpic.setDrawable(new TextureRegionDrawable(tr));
			fpic.setSize(50, 50);
		}
		fpic.setPosition(pic.getX(), pic.getY());

		// name
		String friendName = user.getProfile().getName();
		// Names over 14 characters keep their first 11 plus "...", so a 20-character name shows as
		// 14 characters.
		if (friendName.length() > 14) {
			friendName = friendName.substring(0, 11);
			friendName += "...";
		}
		nameTexture = Assets.getFbNameTexture(friendName);
		Image fname = new Image(nameTexture);
		// The name sits 3 pixels right of the picture, whose 50-pixel width is set only when the
		// picture file exists.
		fname.setPosition(fpic.getX() + fpic.getWidth() + 3, name.getY() - 10);

		// score status
		String stemp;
		// A score below level gives "Behind", above gives "Pass", and equal gives "Stuck", which
		// is also tinted red below.
		if (user.getScore() < level) {
			stemp = "Behind";
		} else if (user.getScore() > level) {
			stemp = "Pass";
		} else {
			stemp = "Stuck";
		}
		Label fstatus = new Label(stemp, Assets.getStyle("e22.fnt"));
		fstatus.setFontScale(status.getFontScaleX(), status.getFontScaleY());
		if (user.getScore() == level) {
			fstatus.setColor(Color.RED);
		}
		fstatus.setAlignment(Align.center);
		fstatus.setPosition(status.getX(), status.getY());

		addActor(fstatus);
		addActor(fname);
		addActor(fpic);
		addActor(fnum);
	}

	/**
	 * Runs only until it has set inited after filling the static templates, so later rows reuse
	 * the same parsed actors.
	 */
	private void init() {
		CCGroup ccg = CocoStudioUIEditor.parseJsonFile("friend");
		num = ccg.findActor("num");
		pic = ccg.findActor("pic");
		name = (Label) ccg.findActor("name");
		status = (Label) ccg.findActor("status");
		inited = true;
	}
}
