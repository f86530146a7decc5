/*
 * Stand-in for Flurry's FlurryAgent (analytics): prints each session start and end and each event.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		print("start session, key " + apiKey);
	}

	public static void onEndSession(Context context) {
		print("end session");
	}

	public static void logEvent(String event) {
		print("event " + event);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		print("event " + event + " " + parameters);
	}

	private static void print(String what) {
		System.out.println("Flurry: " + what);
	}
}
