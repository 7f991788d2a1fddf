/*
 * Builds an ActivityContext for an in-app message from a JSON string, using InAppJsonParser and
 * InAppMessage, and never passes a JSONException on to the caller.
 */
package com.quadavan.apirequests;

import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessageLoader {
	private String json;

	public InAppMessageLoader(String json) {
		this.json = json;
	}

	public ActivityContext loadInAppMessage() {
		ActivityContext activityContext = new ActivityContext();
		try {
			JSONObject jsonObject = InAppJsonParser.parse(json);
			// The type is set before anything can fail, so every returned context has at least the
			// in-app message type.
			BKActivityTypes actType = BKActivityTypes.ACTIVITY_IN_APP_MESSAGE;
			activityContext.setActivityType(actType);

			// When the parser returns null, the context carries only its type, with no message and
			// no ids. A JSONException is logged and the context is returned as far as it was
			// filled.
			if (jsonObject != null) {
				InAppMessage currentActivityDetails = new InAppMessage(jsonObject);
				activityContext.setInAppMessage(currentActivityDetails);
				activityContext.setActivityId(currentActivityDetails.getActivityInfo().getActivityId());
				activityContext.setCampaignId(currentActivityDetails.getActivityInfo().getCampaignId());
			}
		} catch (JSONException e) {
			BKUtilLogger.showErrorLog("bk_test", "error in IAM json object");
		}
		return activityContext;
	}
}
