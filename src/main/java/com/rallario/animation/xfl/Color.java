/*
 * Alpha multiplier of a symbol instance; 1 leaves opacity unchanged.
 */
package com.rallario.animation.xfl;

import java.io.Serializable;

public class Color implements Serializable {
	private static final long serialVersionUID = 1L;
	public double alphaMultiplier = 1;
}
