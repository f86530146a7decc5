package com.rallario.animation.xfl;

import java.io.Serializable;

public class DOMSymbolInstance implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The name of the atlas region drawn.
	 */
	public String libraryItemName;
	public Matrix matrix = new Matrix();
	/**
	 * Null means fully opaque.
	 */
	public Color color;
}
