/*
 * Stand-in for the Facebook SDK 3.x FacebookDialog: the share dialog, which only the installed Facebook
 * app can present.
 */
package com.facebook.widget;

import android.content.Context;
import android.content.pm.PackageManager;

public class FacebookDialog {
	/** The features a share dialog may need; the game names none. */
	public enum ShareDialogFeature {
	}

	/** True when the Facebook app is installed on the device. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
