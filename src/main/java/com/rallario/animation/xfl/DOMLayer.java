/*
 * One timeline layer, an ordered list of keyframes, serializable with the model.
 */
package com.rallario.animation.xfl;

import java.io.Serializable;
import java.util.ArrayList;

public class DOMLayer implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Keyframes in time order.
	 */
	public ArrayList<DOMFrame> frames = new ArrayList<DOMFrame>();
}
