/*
 * Stand-in for the maker's Platform (ads and more games). Requests come as messages to the handler that
 * getHandler gives, on the Android main looper, and each is printed. It keeps the ad state: the start-up
 * request (4) loads the full-screen ads, so the small one is ready; the small (17) and the large (9)
 * full-screen ad show only once loaded, and 16 hides whichever shows; isFullScreenSmallShowing reports
 * either, as the game asks only it before the back key hides a shown ad. 2 opens more games, 5 shows the
 * feature view (obj may give its Rect), 6 hides it.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class Platform {
	private static Handler handler;
	private static volatile boolean fullScreenLoaded;
	private static volatile boolean fullScreenSmallShowing;
	private static volatile boolean fullScreenLargeShowing;

	/** A new activity starts with no ad loaded or shown. */
	public static void onCreate(Activity activity) {
		print("create");
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handle(msg);
			}
		};
		fullScreenLoaded = fullScreenSmallShowing = fullScreenLargeShowing = false;
	}

	public static Handler getHandler(Activity activity) {
		if (handler == null) {
			onCreate(activity);
		}
		return handler;
	}

	public static void onPause() {
		print("pause");
	}

	public static void onResume() {
		print("resume");
	}

	public static void onStop() {
		print("stop");
	}

	public static void onDestroy() {
		print("destroy");
	}

	public static boolean isFullScreenSmallIsReady() {
		return fullScreenLoaded;
	}

	public static boolean isFullScreenSmallShowing() {
		return fullScreenSmallShowing || fullScreenLargeShowing;
	}

	private static void handle(Message msg) {
		switch (msg.what) {
		case 2:
			print("more games");
			break;
		case 4:
			fullScreenLoaded = true;
			print("ads loaded");
			break;
		case 5:
			print("show feature view"
					+ (msg.obj == null ? "" : " " + msg.obj + " (" + msg.arg1 + ", " + msg.arg2 + ")"));
			break;
		case 6:
			print("hide feature view");
			break;
		case 9:
			fullScreenLargeShowing = fullScreenLoaded;
			print("show full screen, large" + (fullScreenLoaded ? "" : ": none loaded"));
			break;
		case 16:
			fullScreenSmallShowing = fullScreenLargeShowing = false;
			print("hide full screen");
			break;
		case 17:
			fullScreenSmallShowing = fullScreenLoaded;
			print("show full screen, small" + (fullScreenLoaded ? "" : ": none loaded"));
			break;
		default:
			print("message " + msg.what);
		}
	}

	private static void print(String what) {
		System.out.println("Platform: " + what);
	}
}
