package com.pellanix.paul.ui;

/**
 * Root of a CocoStudio 1.x UI export ("json/<name>.json"); only "widgetTree" is read.
 */
public class CCExport {

	private CCNode widgetTree;

	public CCNode getWidgetTree() {
		return widgetTree;
	}
}
