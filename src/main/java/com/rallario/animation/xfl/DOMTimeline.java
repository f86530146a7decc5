package com.rallario.animation.xfl;

import java.io.Serializable;
import java.util.ArrayList;

public class DOMTimeline implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Top layer first, as XFL lists them.
	 */
	public ArrayList<DOMLayer> layers = new ArrayList<DOMLayer>();
}
