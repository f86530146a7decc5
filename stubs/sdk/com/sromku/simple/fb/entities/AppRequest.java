/*
 * Stand-in for Simple Facebook's AppRequest: a request another user sent to this one through the app.
 */
package com.sromku.simple.fb.entities;

public class AppRequest {
	private String requestId;
	private String message;

	public String getRequestId() {
		return requestId;
	}

	@Override
	public String toString() {
		return requestId + " \"" + message + "\"";
	}
}
