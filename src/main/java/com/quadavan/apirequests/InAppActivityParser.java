/*
 * Turns an in-app activity JSON string into an ActivityContext. It parses the string and builds
 * BadgeData from it. It stores that object as both the in-app message and the badge data, then
 * copies its activity and campaign ids onto the context.
 */
package com.quadavan.apirequests;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activity.badges.BadgeData;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppActivityParser {

	private String json;

	public InAppActivityParser(String json) {
		this.json = json;
	}

	/**
	 * Invalid JSON makes the JSONObject constructor throw. The JSONException goes to the caller,
	 * and no context is returned.
	 */
	public ActivityContext parseActivity() throws JSONException {
		ActivityContext activityContext = new ActivityContext();
		JSONObject jObj = new JSONObject(json);

		JsonUtils.getIntOrDefault(jObj, "activityType");
		// The type is set to in-app message no matter what activityType the JSON holds.
		BKActivityTypes actType = BKActivityTypes.ACTIVITY_IN_APP_MESSAGE;
		activityContext.setActivityType(actType);

		BKUtilLogger.showErrorLog("bk_test", " mainObject == " + jObj);

		BadgeData currentActivityDetails = new BadgeData(jObj);
		activityContext.setInAppMessage((InAppMessage) currentActivityDetails);

		activityContext.setBadgeData(currentActivityDetails);

		activityContext.setActivityId(currentActivityDetails.getActivityInfo().getActivityId());
		activityContext.setCampaignId(currentActivityDetails.getActivityInfo().getCampaignId());
		return activityContext;

	}
}
