/*
 * Database callback that opens an activity from push data. It reads ActivityData from the first
 * returned row, parses it through InboxController, clears the app's push flag and opens the
 * activity with the result.
 */
package com.quadavan.inbox;

import android.content.ContentValues;

import com.quadavan.AppState;
import com.quadavan.database.DbCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

import org.json.JSONException;

class PushDataResponseHandler implements DbCallback {

	final InboxController activity;

	PushDataResponseHandler(InboxController activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ArrayList<ContentValues> objListOfActivitiesFromPush, byte messageType, int identifier) {
		BKUtilLogger.showErrorLog("bk_test","BK activity with push data response ==" + messageType +"data---"+ objListOfActivitiesFromPush);
		// Only a message type of 0 with a non-null list is handled, and the list must then hold at
		// least one row.
		if (messageType == 0 && objListOfActivitiesFromPush != null) {
			String data = (String) objListOfActivitiesFromPush.get(0).get("ActivityData");
			BKUtilLogger.showErrorLog("bk_test","BK activity with push data ==" + data);


			String json = "";

			// On a JSONException the json string keeps its initial value, and the activity is
			// still opened with it.
			try {
				json = InboxController.parseActivityData(activity, data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			AppState.getInstance().pushEnabled = false;
			BKUtilLogger.showErrorLog("bk_test","BK activity called ==");
			InboxController.openActivity(activity,json,activity.context);
		}

	}

}
