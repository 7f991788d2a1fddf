/*
 * Sends activity responses to the server, or stores them locally when the network is unusable, and
 * replays stored ones later. init asks ActivityResponseOperations for the saved rows with id 5019.
 * onResult then clears the store and passes each row's SessionID and ActivityResponse JSON to
 * uploadActivityResponse. handleActivityResponse only tracks responses of activity type "8" and
 * uploads all others with the app uid added. Upload replies go to ActivityUploadCallback, while
 * this object serves as the callback for database operations.
 */
package com.quadavan.apirequests;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.AppState;
import com.quadavan.BKProperties;
import com.quadavan.activitymanager.ActivityEventTracker;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.DbCallback;
import com.quadavan.database.operations.ActivityResponseOperations;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.ConnectivityUtils;
import com.quadavan.utils.PreferenceReader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityResponseUploader implements DatabaseSchema, DbCallback, ResponseCallback {
    Context context;
    private JSONObject activityResponse;
    private String sessionId;
    /**
     * Created by init or by the offline branch of uploadActivityResponse, and null until one of
     * them runs.
     */
    private ActivityResponseOperations dbOperation = null;

    public ActivityResponseUploader(Context context) {
        this.context = context;
    }

    /**
     * Call this to replay stored responses. The select result comes back through onResult with id
     * 5019.
     */
    public void init() {
        dbOperation = new ActivityResponseOperations(context);
        dbOperation.selectResponses(5019, this);
    }

    /**
     * Only id 5019, the select issued by init, does anything. The 5018 result of a save and any
     * other id fall through unhandled. The byte argument is not read.
     */
    @Override
    public void onResult(ArrayList<ContentValues> values, byte b, int id) {
        switch (id) {
            case 5019:
                if ((values != null) && (values.size() > 0)) {
                    // Each stored response is sent (or, offline, stored again) once.
                    dbOperation.deleteResponses(0, null);
                    // A row whose ActivityResponse is not valid JSON is logged and not uploaded,
                    // and the loop carries on with the next row.
                    for (int i = 0; i < values.size(); i++) {
                        String sessionId = values.get(i).get("SessionID").toString();
                        String actResponse = values.get(i).get("ActivityResponse").toString();
                        try {
                            JSONObject responseJSData = new JSONObject(actResponse);
                            uploadActivityResponse(responseJSData, sessionId);
                        } catch (JSONException e) {
                            BKUtilLogger.showErrorLog("bk_test", "onDbOperationCompleted", e);
                        }
                    }
                }
        }
    }

    public void handleActivityResponse(JSONObject response) {
        PreferenceReader prefReader = new PreferenceReader(context);
        prefReader.getBoolean("bkDemoRun", true);
        // With no stored session id the upload goes out with an empty string.
        String sessionId = new PreferenceReader(context).getString("Session_Event_ID", "");
        // If any key read below is missing, JSONObject.get throws. The exception is printed and
        // the method ends with nothing uploaded or tracked.
        try {
            String activityType = response.get("activityType").toString();
            // The type is compared as text, so a numeric 8 in the JSON also matches, because
            // toString renders it as "8". Type "8" responses are only tracked with elementId and
            // reT and never reach uploadActivityResponse.
            if (activityType.equals("8")) {
                HashMap<String, Object> analyticsData = new HashMap();
                analyticsData.put("campaignId", response.get("campaignId").toString());
                analyticsData.put("activityId", response.get("activityId").toString());
                analyticsData.put("elementId", response.get("elementId").toString());
                analyticsData.put("reT", response.get("reT").toString());
                analyticsData.put("activityType", response.get("activityType"));
                BKUtilLogger.showErrorLog("bk_test", "response to upload to server iam===" + analyticsData);
                new ActivityEventTracker();
                ActivityEventTracker.track(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), analyticsData, false);
            } else {
                // buildEventsRequest reads this appuid back out of the data string, because the
                // upload is built with uploadAsAppUid false.
                response.put("appuid", AppState.getInstance().appUid);
                uploadActivityResponse(response, sessionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call overwrites the activityResponse and sessionId fields with the latest values.
     */
    public void uploadActivityResponse(JSONObject response, String sessionId) {
        this.activityResponse = response;
        this.sessionId = sessionId;
        BKUtilLogger.showErrorLog("bk_test", "activity response to upload ===" + response);
        if (ConnectivityUtils.isNetworkUsable(context)) {
            ServiceRequestFactory factory = new ServiceRequestFactory(context);
            // Passing false sends the JSON to the SetActivityResponse URL. The tracking call that
            // follows does not depend on the status the callback later receives.
            NetworkClient.execute(factory.buildEventsRequest(response.toString(), false, sessionId), new ActivityUploadCallback(this));
            // This map is null when campaignId, activityId or activityType is missing, and that
            // null is passed to track.
            HashMap<String, Object> analyticsData = buildAnalyticsMap(response);
            new ActivityEventTracker();
            ActivityEventTracker.track(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), analyticsData, false);
        } else {
            // A new operations object is made here because init may never have run. The save
            // reports back with id 5018, which onResult leaves unhandled.
            dbOperation = new ActivityResponseOperations(context);
            dbOperation.saveResponse(response.toString(), sessionId, 5018, this);
        }
    }

    /**
     * Returns campaignId and activityId as strings and activityType as its raw JSON value. If any
     * of the three keys is absent it returns null instead.
     */
    public HashMap<String, Object> buildAnalyticsMap(JSONObject response) {
        HashMap<String, Object> analyticsData = null;
        try {
            analyticsData = new HashMap();
            analyticsData.put("campaignId", response.get("campaignId").toString());
            analyticsData.put("activityId", response.get("activityId").toString());
            analyticsData.put("activityType", response.get("activityType"));
        } catch (JSONException e) {
            e.printStackTrace();
            analyticsData = null;
        }

        return analyticsData;
    }

    /**
     * Upload replies are routed to ActivityUploadCallback, so this callback has no work to do.
     */
    @Override
    public void onResponse(int requestId, String id, int statusCode, Object data, String errorMessage) {
    }
}
