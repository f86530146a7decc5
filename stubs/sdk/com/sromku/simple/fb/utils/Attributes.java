/*
 * Stand-in for Simple Facebook's Attributes: makes the attribute sets that requests take.
 */
package com.sromku.simple.fb.utils;

public class Attributes {
	public static PictureAttributes createPictureAttributes() {
		return new PictureAttributes();
	}
}
