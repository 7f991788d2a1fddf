/*
 * Handles the two database replies used by ScreenTipsView. Reading the stored activity data
 * (31111) parses each row and, for repeating tips, clears their taken flags, writes the data back
 * (33111) and requests tips again; the write reply is only logged.
 */
package com.quadavan.activity.screenTips;

import android.content.ContentValues;

import com.quadavan.apirequests.JsonUtils;
import com.quadavan.database.DbCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

import org.json.JSONObject;

class ScreenTipsDataCallback implements DbCallback {

	final ScreenTipsView tipsView;

	ScreenTipsDataCallback(ScreenTipsView tipsView) {
		super();
		this.tipsView = tipsView;
	}

	@Override
	public void onResult(ArrayList<ContentValues> results, byte result, int requestCode) {
		JSONObject activityJson = null;
		switch (requestCode) {
		// 31111 is the request code getTip and findTipForEvent use when no untaken tip is left.
		case 31111:

			for (ContentValues content : results) {

				String actData = content.getAsString("ActivityData");
				// getAsInteger returns an Integer, so a row without RepeatCount unboxes null and
				// throws here.
				int repeatCount = content.getAsInteger("RepeatCount");

				activityJson = JsonUtils.toJSONObject(actData);
				BKUtilLogger.showErrorLog("bk_test", "Stip activity data:" + activityJson);
				// Repeating tips are marked untaken, stored again and requested anew
				if (activityJson != null && (repeatCount > 1 || repeatCount == -1)) {
					ScreenTipsView.resetTakenFlags(tipsView, activityJson);
					BKUtilLogger.showErrorLog("bk_test", "Stip updated data:" + activityJson);
					// Unparsable activity data does not reach here, so it is not stored again.
					String jData = activityJson != null ? activityJson.toString() : "";
					tipsView.dataStore.updateActivityData(tipsView.activityInfo.getActivityId(), tipsView.activityInfo.getCampaignId(), jData, 33111, tipsView.dbCallback);
					// This runs once per qualifying row, so several rows cause several requests
					// for the same currentQuery.
					ScreenTipsView.requestTips(tipsView, tipsView.getContext(), tipsView.currentQuery);
				}

			}
			break;
		// 33111 is the code passed to updateActivityData above.
		case 33111:
			BKUtilLogger.showErrorLog("bk_test", "ScreenTip Act updated data response:" + result);
			break;

		}

	}

}
