/*
 * Declares the platform services the game calls: full-screen and feature views, more games,
 * rating, screen and sound checks, a name-to-texture lookup, and purchase by id.
 */
package com.doodlemobile.gamecenter;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

public interface DoodlePublic {
	void showFullScreen(boolean moreGames);
	void hideFullScreen();
	
	boolean isSmallScreen();
	
	boolean is9100();
	boolean isRestrictSound();
	boolean isFullScreenShowing();
	
	boolean isFullScreenReady();
	
	void showFeatureView();
	void showFeatureViewRect(Rectangle rect);
	void hideFeatureView();

	void showMoreGames();
	void rateGame();
	
	Texture getFaceBookName(String name);
	
	void purchaseSKU(int id);
}
