/*
 * Receives purchase results as an int together with a success flag.
 */
package com.doodlemobile.gamecenter;

public interface DoodlePublicCallback {
	public void onPurchaseSuccess(int level, boolean success);
}
