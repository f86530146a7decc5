/*
 * Stand-in for Simple Facebook's OnLogoutListener: the answer to a logout.
 */
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
	void onLogout();

	void onThinking();

	void onException(Throwable throwable);

	void onFail(String reason);
}
