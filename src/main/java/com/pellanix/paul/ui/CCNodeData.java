package com.pellanix.paul.ui;

/**
 * A resource reference such as "fileNameData" or "backGroundImageData", e.g. {"path": "ui/btn_ok.png"}.
 */
public class CCNodeData {

	private String path;

	public String getPath() {
		return path;
	}
}
