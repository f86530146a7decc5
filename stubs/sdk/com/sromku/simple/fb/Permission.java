/*
 * Stand-in for Simple Facebook's Permission: what the app asks the user to allow at login.
 */
package com.sromku.simple.fb;

public enum Permission {
	PUBLISH_ACTION, EMAIL, USER_PHOTOS, USER_FRIENDS;

	/** The kind of permission the user turned down; the stand-in's user accepts all. */
	public enum Type {
	}
}
