package com.lanbetor.libfacebook;

/**
 * Single-method callback through which onTimeSet signals a time was set.
 */
public interface TimeSetCallback {
	void onTimeSet();
}
