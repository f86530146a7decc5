/*
 * Stand-in for Tapjoy's TapjoyConnect (offers): prints the connect request.
 */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		System.out.println("Tapjoy: connect, app " + appId);
	}
}
