/*
 * Stand-in for Simple Facebook's OnInviteListener: the answer to an invitation: the friends invited and
 * the id of the app request sent to them.
 */
package com.sromku.simple.fb.listeners;

import java.util.List;

public interface OnInviteListener {
	void onComplete(List<String> invitedFriends, String requestId);

	void onCancel();

	void onException(Throwable throwable);

	void onFail(String reason);
}
