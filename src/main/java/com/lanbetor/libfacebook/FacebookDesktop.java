/*
 * No-op implementation of ConnectWithFacebook in which every request method has an empty body, so
 * nothing here ever invokes a ConnectCallback method. The only state is the game callback, stored
 * by setGameCallback and returned unchanged by getGameCallback. Queries return fixed answers: not
 * connected, version 1.0.0, English, null for the token, the user list and any user, and true for
 * dialog features.
 */
package com.lanbetor.libfacebook;

import com.facebook.widget.FacebookDialog;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Story;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacebookDesktop implements ConnectWithFacebook
{

	/**
	 * Held only so getGameCallback returns what setGameCallback received; no method here calls it.
	 */
	private ConnectCallback game;

	public String getAppVersionName(){
		return "1.0.0";
	}

	public void clearActions(){

	}

	public void addAction(Runnable runner){

	}

	public void runNextAction(){

	}

	@Override
	public boolean isConnected(){
		// Always false because no session is ever opened by this class.
		return false;
	}

	@Override
	public void printKeyHash(String packageName) {

	}

	@Override
	public void setGameCallback(ConnectCallback game)
	{
		this.game = game;
		
	}

	@Override
	public ConnectCallback getGameCallback()
	{
		return game;
	}

	@Override
	public void postScore(int score)
	{
		
	}

	@Override
	public void getScore()
	{
		
	}

	@Override
	public void getMeInformation()
	{
		
	}

	@Override
	public void getFriendsInformation()
	{
		
	}

	@Override
	public void checkIncomingNotification()
	{
		
	}

	@Override
	public void getRequestData(String inRequestId) {

	}

	@Override
	public void deleteRequest(String requestid)
	{
		
	}

	@Override
	public ArrayList<FacebookUser> getUserList(boolean sorted)
	{
		// Callers get null here rather than an empty list, so they must check for null before
		// iterating.
		return null;
	}

	@Override
	public FacebookUser getUser(String userid)
	{
		return null;
	}

	@Override
	public void logger(String tag, String message)
	{

	}

	@Override
	public LanguageType getLanguage()
	{
		return LanguageType.en;
	}

	@Override
	public void addActions(List<Runnable> runnableList) {

	}

	@Override
	public String getAccessToken() {
		return null;
	}

	@Override
	public void showToast(String message) {

	}

	@Override
	public void login(String type)
	{

	}

	@Override
	public void logout(String type)
	{

	}

	@Override
	public void publishFeed(Feed feed, boolean withDialog, String type) {

	}

	@Override
	public void inviteFriends(String message, String data, String type) {

	}

	@Override
	public void publishStory(Story story, String type){

	}

	@Override
	public void publishPhoto(String message, byte[] image, boolean withDialog, String type) {

	}

	@Override
	public void publishStoryWithPhoto(Map<String, Object> actionProperties, byte[] image, String type) {

	}

	@Override
	public boolean hasFacebookFeatures(FacebookDialog.ShareDialogFeature... features)
	{
		// Answers true for any set of features, including none, even though the publish methods do
		// nothing.
		return true;
	}

	@Override
	public void askForPublishActionsForScores(int score){

	}

}
