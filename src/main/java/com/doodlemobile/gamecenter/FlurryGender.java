/*
 * Gender values accepted by FlurryInterface.setGender, including UNKNOWN.
 */
package com.doodlemobile.gamecenter;

public enum FlurryGender {
	UNKNOWN, FEMALE, MALE
}
