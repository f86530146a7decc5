/*
 * Stand-in for the Facebook SDK 3.x Session: the sign-in that SimpleFacebook's stand-in opens at login.
 * Its access token is null while nobody is signed in.
 */
package com.facebook;

public class Session {
	private final String accessToken;

	public Session(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
