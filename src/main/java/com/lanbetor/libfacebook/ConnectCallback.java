package com.lanbetor.libfacebook;

/**
 * Results of ConnectWithFacebook requests come back here, through the object passed to
 * setGameCallback.
 */
public interface ConnectCallback
{
	void setFriendsInformation();
	void setMeInformation(FacebookUser facebookUser, long invitedCount);
	void setUserInformation(FacebookUser facebookUser);
	void postOver(long invitedCount);
	void setScores();
	void setMefailed(long invitedCount);
	void invitedSuccess(String requestId, int invitedCount);
	void loggedIn(String message);
	void loggedOut(String message);
	void publishedSuccess(String postId);
}
