/*
 * Shared base for the session tracker: it opens the analytics database helper and a preference
 * reader from a Context, and routes database results to a SessionEventCallback bound to this
 * instance. buildParams packs device, location and app-uid data into the eight-slot array that
 * ParamsBuilder turns into param1 to param8. The stored session id and the dispatch interval are
 * read back from preferences.
 */
package com.quadavan.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.quadavan.BKProperties;
import com.quadavan.callback.BKClosedSessionEndEventCallback;
import com.quadavan.AppState;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.DbCallback;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.PreferenceReader;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AnalyticsBase implements BKProperties, DatabaseSchema {

	public Context context = null;
	public AnalyticsOperations dbOperations = null;
	public PreferenceReader prefs = null;
	BKClosedSessionEndEventCallback sessionEndCallback;
	protected String launchOptions = "";

	/**
	 * Field initializers run before the constructor body, so this callback exists before
	 * dbOperations is built; it reads dbOperations only when a result arrives.
	 */
	DbCallback dbCallback = new SessionEventCallback(this);

	public AnalyticsBase(final Context context) {
		this.context = context;

		// If the helper cannot be built, the error is only printed and dbOperations stays null.
		try {
			dbOperations = new AnalyticsOperations(this.context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		prefs = new PreferenceReader(this.context);
	}

	public void setSessionEndCallback(
			BKClosedSessionEndEventCallback sessionEndCallback) {
		this.sessionEndCallback = sessionEndCallback;
	}

	protected Object[] buildParams(String params) {

		Object[] paramsArray = new Object[8];

		JSONObject locationObj = null;
		JSONObject appuidObj = null;
		try {
			String model = DeviceInfo.getModel();
			String manufacturer = DeviceInfo.getManufacturer();
			String deviceId = DeviceInfo.getAndroidId(context);

			AppState appState = AppState.getInstance();

			if (appState != null) {
				appuidObj = new JSONObject();
				appuidObj.put("appuid", appState.appUid);
			}

			String locationStr = prefs.getString("USER_Location", "");

			if (!TextUtils.isEmpty(locationStr)) {

				// The -1 limit keeps trailing empty fields, so "1.2;3.4;;;" still yields five
				// parts with empty city, state and country; fewer than five parts throws
				// ArrayIndexOutOfBoundsException, which the JSONException handler below does not
				// catch.
				String[] locationParts = locationStr.split(";", -1);

				locationObj = new JSONObject();
				locationObj.put("latitude", locationParts[0]);
				locationObj.put("longitude", locationParts[1]);
				locationObj.put("city", locationParts[2]);
				locationObj.put("state", locationParts[3]);
				locationObj.put("country", locationParts[4]);
			}

			// Slots are filled only after all JSON work succeeds, so a JSONException returns the
			// array with every slot null.
			paramsArray[0] = model;
			paramsArray[1] = manufacturer;
			paramsArray[2] = (locationObj != null) ? locationObj : "";
			paramsArray[3] = deviceId;
			paramsArray[4] = params;
			paramsArray[5] = "";
			paramsArray[6] = (appuidObj != null) ? appuidObj : "";
			paramsArray[7] = "";

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return paramsArray;
	}

	public boolean hasActiveSession() {
		return prefs.getString("Session_Event_ID", "").length() > 0;
	}

	protected long getDispatchInterval() {
		return prefs.getLong("Dispatch_Event_Time",
				10000L);
	}

}
