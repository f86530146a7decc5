package com.pellanix.paul.ui;

import java.util.ArrayList;

/**
 * One widget of the export tree: its "options" and its "children" (none when the key is left out).
 */
public class CCNode {

	private CCOption options;
	private ArrayList<CCNode> children = new ArrayList<CCNode>();

	public CCOption getOptions() {
		return options;
	}

	public ArrayList<CCNode> getChildren() {
		return children;
	}
}
