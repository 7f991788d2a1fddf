/*
 * Static helpers for screen tips: sizes the tip text from the display, builds the event parameter
 * map for a chosen tip, and tracks its requested and taken events.
 */
package com.quadavan.activity.screenTips;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quadavan.BKProperties;
import com.quadavan.activity.screenTips.pojos.ScreenTip;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.activitymanager.ActivityEventTracker;
import com.quadavan.activitymanager.BKActivityTypes;

import java.util.HashMap;

public class ScreenTipsHelper {
	/**
	 * Holds the id returned for the latest taken event; each call to sendTakenEvent overwrites it.
	 */
	static String takenEventId = "";

	public ScreenTipsHelper() {
	}

	public static int getScreenSize(boolean isWidth, Context context) {
		WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		int size;
		// Without a window service the metrics keep their zero defaults, so the result is 0.
		if (window != null) {

			window.getDefaultDisplay().getMetrics(metrics);
		}
		if (isWidth) {
			// The result is truncated: a width of 1080 gives 885 (1080 × 0.82 = 885.6), and a
			// height of 1920 gives 672.
			size = (int) (metrics.widthPixels * 0.82);
		} else {
			size = (int) (metrics.heightPixels * 0.35);
		}
		return size;
	}

	/**
	 * Returns a new map on each call, so ScreenTipsView builds one map for each event it sends.
	 */
	public static HashMap<String, Object> buildEventParams(ScreenTip screenTipsInfo, ActivityContext activityInfo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("campaignId", activityInfo.getCampaignId());
		params.put("activityId", activityInfo.getActivityId());
		params.put("activityType", BKActivityTypes.ACTIVITY_SCREEN_TIPS.getValue());
		params.put("tipId", screenTipsInfo.getTipId());
		// The repeat value comes from the activity's screen-tips settings, not from the tip
		// itself.
		params.put("repeat", activityInfo.getScreenTipsInfo().getRepeat());
		return params;
	}

	public static void sendTakenEvent(HashMap<String, Object> params) {
		// This event is tracked with true as the third argument, while the requested event uses
		// false.
		takenEventId = ActivityEventTracker.trackEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_TAKEN.getValue(), params, true);
	}

	public static void sendRequestedEvent(HashMap<String, Object> params) {

		ActivityEventTracker.trackEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_REQUESTED.getValue(), params, false);
	}
}
