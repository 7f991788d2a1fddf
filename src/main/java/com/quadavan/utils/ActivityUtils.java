/*
 * Static helpers that turn a numeric string into a BKActivityTypes constant and test whether this
 * app's process is in the foreground.
 */
package com.quadavan.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.quadavan.activitymanager.BKActivityTypes;

import java.util.List;

public class ActivityUtils {

	public static BKActivityTypes getActivityType(String type) {
		// The string must be a decimal integer, else parseInt throws NumberFormatException; it is
		// then used as an ordinal, and a value outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		int aType = Integer.parseInt(type);
		switch (BKActivityTypes.values()[aType]) {

		case ACTIVITY_ANY:
			return BKActivityTypes.ACTIVITY_ANY;
		case ACTIVITY_SURVEY:
			return BKActivityTypes.ACTIVITY_SURVEY;
		case ACTIVITY_RATINGS:
			return BKActivityTypes.ACTIVITY_RATINGS;
		case ACTIVITY_OPINION_POLL:
			return BKActivityTypes.ACTIVITY_OPINION_POLL;
		case ACTIVITY_IN_APP_MESSAGE:
			return BKActivityTypes.ACTIVITY_IN_APP_MESSAGE;
		case ACTIVITY_BADGES:
			return BKActivityTypes.ACTIVITY_BADGES;
		case ACTIVITY_TUTORIAL:
			return BKActivityTypes.ACTIVITY_TUTORIAL;
		case ACTIVITY_SCREEN_TIPS:
			return BKActivityTypes.ACTIVITY_SCREEN_TIPS;
		// Any constant not listed above maps to ACTIVITY_ANY.
		default:
			return BKActivityTypes.ACTIVITY_ANY;
		}
	}

	/*
	 * Check whether app is in background or foreground
	 */

	public static boolean isAppInForeground(Context context) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

		// Only the first entry of the running-process list is checked, matched against the package
		// name without regard to case.
		if (runningProcesses.get(0).processName.equalsIgnoreCase(context.getPackageName())) {

			// Any importance other than IMPORTANCE_FOREGROUND, such as a visible but unfocused
			// process, counts as background.
			boolean isForeground = runningProcesses.get(0).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

			if (isForeground) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}
}
