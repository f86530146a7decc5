/*
 * Contract the game uses for social features: login and logout, score posting and fetching, user
 * and friend lookups, invites, app requests, and publishing feeds, stories and photos. Several
 * request methods return void and have matching methods on ConnectCallback, such as
 * getMeInformation with setMeInformation, on the callback stored through setGameCallback. It also
 * carries helper hooks for logging, toasts, language, version name and a list of queued Runnable
 * actions.
 */
package com.lanbetor.libfacebook;

import com.facebook.widget.FacebookDialog;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Story;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ConnectWithFacebook
{
	void postScore(int score);
	void getScore();
	void askForPublishActionsForScores(int score);
	void getMeInformation();
	void getFriendsInformation();
	void checkIncomingNotification();
	String getAccessToken();

	ArrayList<FacebookUser> getUserList(boolean sorted);
	FacebookUser getUser(String userid);
	void setGameCallback(ConnectCallback game);
	ConnectCallback getGameCallback();
	void login(String type);
	void logout(String type);
	void inviteFriends(String message, String data, String type);
	void publishFeed(Feed feed, boolean withDialog, String type);
	void publishStory(Story story, String type);
	void publishPhoto(String message, byte[] image, boolean withDialog, String type);
	void publishStoryWithPhoto(Map<String, Object> actionProperties, byte[] image, String type);

	boolean hasFacebookFeatures(FacebookDialog.ShareDialogFeature... features);

	void getRequestData(String inRequestId);
	void deleteRequest(String requestid);
	LanguageType getLanguage();

	/**
	 * Actions added here or through addAction can be dropped with clearActions or run through
	 * runNextAction.
	 */
	void addActions(List<Runnable> runnableList);
	void logger(String tag, String message);
	void printKeyHash(String packageName);

	void showToast(String message);

	void addAction(Runnable runner);

	void clearActions();

	void runNextAction();

	boolean isConnected();

	String getAppVersionName();
}
