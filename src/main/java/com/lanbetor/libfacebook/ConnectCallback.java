/*
 * Callbacks through which the Facebook layer reports results to the game: login state, user and
 * score data, invites, posting and publishing.
 */
package com.lanbetor.libfacebook;

public interface ConnectCallback
{
	void setFriendsInformation();
	void setMeInformation(FacebookUser facebookUser, long startTime);
	void setUserInformation(FacebookUser facebookUser);
	void postOver(long startTime);
	void setScores();
	void setMefailed(long startTime);
	void invitedSuccess(String type, int invitedCount);
	void loggedIn(String type);
	void loggedOut(String type);
	void publishedSuccess(String type);
}
