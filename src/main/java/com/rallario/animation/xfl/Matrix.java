package com.rallario.animation.xfl;

import java.io.Serializable;

/**
 * Flash affine matrix, the identity when constructed: x' = a*x + c*y + tx, y' = b*x + d*y + ty.
 */
public class Matrix implements Serializable {
	private static final long serialVersionUID = 1L;
	public double a = 1, b, c, d = 1, tx, ty;
}
