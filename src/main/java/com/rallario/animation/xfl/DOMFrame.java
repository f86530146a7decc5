package com.rallario.animation.xfl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A keyframe shown from frame index for duration frames. With tweenType "motion" its elements
 * move toward the next keyframe's; acceleration -100 eases in, 100 eases out.
 */
public class DOMFrame implements Serializable {
	private static final long serialVersionUID = 1L;
	public int index;
	public int duration = 1;
	public String tweenType;
	public int acceleration;
	public ArrayList<DOMSymbolInstance> elements = new ArrayList<DOMSymbolInstance>();
}
