/*
 * Adds activityType, campaignId and activityId to the caller's answer JSON and copies every key
 * into a map. It then marks the activity responded, uploads the answer, and passes the map to the
 * app callback.
 */
package com.quadavan.activitymanager;

import android.content.Context;

import com.quadavan.AppState;
import com.quadavan.apirequests.ActivityResponseUploader;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Sends the user's answer to an activity: uploaded with its activity type, activity and campaign
 * ids through ActivityResponseUploader, and handed to the app's BKActivityCallback.
 */
public class ActivityResponse {

    public static void send(Context context, ActivityContext activity, JSONObject answer) {
        HashMap<String, Object> params = new HashMap<>();
        try {
            // The caller's object is changed in place, and these three keys overwrite any the
            // caller set.
            answer.put("activityType", activity.getActivityType().getValue());
            answer.put("campaignId", activity.getCampaignId());
            answer.put("activityId", activity.getActivityId());
            // Copies all keys, the added ones included, into params for the app callback.
            Iterator<String> keys = answer.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, answer.get(key));
            }
        } catch (JSONException e) {
            // On a JSON error nothing is uploaded and the activity stays unresponded.
            BKUtilLogger.showErrorLog("bk_test", "activity response", e);
            return;
        }
        // Responded is set before the upload so BKActivityHostActivity.onClose records no skip for
        // this activity.
        activity.setResponded(true);
        new ActivityResponseUploader(context).handleActivityResponse(answer);
        if (AppState.getInstance().activityCallback != null) {
            AppState.getInstance().activityCallback.quadaVanActivityPerformedActionWithParams(activity.getActivityType(), params);
        }
    }
}
