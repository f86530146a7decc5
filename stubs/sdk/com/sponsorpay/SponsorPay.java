/*
 * Stand-in for SponsorPay's SponsorPay (offers): prints the start request.
 */
package com.sponsorpay;

import android.app.Activity;

public class SponsorPay {
	public static void start(String appId, String userId, String securityToken, Activity activity) {
		System.out.println("SponsorPay: start, app " + appId + ", user " + userId);
	}
}
