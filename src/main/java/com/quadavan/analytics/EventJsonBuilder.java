/*
 * Turns stored event rows into the JSON array sent to the server. Each row's "String" column, the
 * params JSON written at insert time, is parsed as the base object. fillEventJson then adds app,
 * SDK and platform versions, ids, types, and start and end times. The dispatch interval read in
 * the constructor caps the end time of subtype 102 events.
 */
package com.quadavan.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quadavan.apirequests.ApiEndpoints;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.PreferenceReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventJsonBuilder implements DatabaseSchema {

    private ArrayList<ContentValues> events;
    public PreferenceReader prefs = null;
    private String appVersion;
    private String buildNumber;
    private long dispatchInterval;

    public EventJsonBuilder(Context context, ArrayList<ContentValues> events) {
        this.events = events;

        prefs = new PreferenceReader(context);

        // Read once per builder, so a later change to the stored interval affects only builders
        // created afterwards.
        dispatchInterval = prefs.getLong("Dispatch_Event_Time",
                10000L);

        // If the package is not found, both version strings stay null, and appVersion and
        // buildVersion are left out of each event because JSONObject.put with a null value removes
        // the key.
        try {
            appVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            buildNumber = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
    }

    private JSONObject fillEventJson(JSONObject eventObj,
                                     ContentValues eventInfo) {

        // Any exception, such as a non-numeric type or time column, is printed, and the object is
        // returned with whatever fields were already put.
        try {

            eventObj.put("appVersion", appVersion);
            eventObj.put("sdkVersion", ApiEndpoints.version);
            eventObj.put("buildVersion", buildNumber);
            eventObj.put("platform", "Android");
            eventObj.put("version", DeviceInfo.getSdkVersion());
            eventObj.put("eventId", eventInfo.get("EventID"));
            eventObj.put("sessionId", eventInfo.get("SessionID"));
            eventObj.put("subEvent",
                    Integer.parseInt(eventInfo.get("EventSubType")
                            .toString()));
            eventObj.put("event",
                    Integer.parseInt(eventInfo.get("EventType")
                            .toString()));
            eventObj.put("startTime", Double.parseDouble(eventInfo.get(
                    "StartTime").toString()));

            Long.parseLong(eventInfo.get("StartTime").toString());

            long start = Long.parseLong(eventInfo.get("StartTime")
                    .toString());

            // An empty EndTime falls back to the start time, and an end before the start is
            // replaced by the start, so the sent endTime is never below startTime; start 5000 with
            // end 3000 sends 5000.
            long endTime;
            if (eventInfo.get("EndTime").toString().equals("")) {
                BKUtilLogger.showErrorLog("bk_test", "AL module end time == start time ");
                endTime = Long.parseLong(eventInfo.get("StartTime")
                        .toString());
            } else
                endTime = Long.parseLong(eventInfo.get("EndTime")
                        .toString());


            if (eventInfo.get("EndTime").toString().length() < 0 || endTime < start) {
                eventObj.put("endTime", start);
            } else {
                eventObj.put("endTime", endTime);
            }


            // session-closed events: end time is capped at one dispatch interval after start
            if (Integer.parseInt(eventInfo.get("EventSubType")
                    .toString()) == 102) {

                // The cap uses the stored EndTime, not the clamped value above: start 1000, end
                // 50000 and interval 10000 give 11000, while an empty EndTime keeps the start
                // time.
                if (!eventInfo.get("EndTime").toString().equals("")
                        && eventInfo.get("EndTime").toString()
                        .length() > 0) {
                    endTime = Long.parseLong(eventInfo.get("EndTime")
                            .toString());
                    if (endTime - start > dispatchInterval) {
                        endTime = start + dispatchInterval;
                    }
                }
                eventObj.put("endTime", Math.max(endTime, start));
            }
        } catch (Exception je) {
            je.printStackTrace();
        }
        return eventObj;
    }

    public JSONArray buildEventArray() {
        JSONArray jsonArray = new JSONArray();

        // Rows keep their input order; a row whose stored JSON does not parse is logged and left
        // out of the array.
        for (int i = 0; i < events.size(); i++) {
            ContentValues eventInfo = events.get(i);
            String insertedJson = eventInfo.get("String")
                    .toString();
            try {
                JSONObject otherJson = !TextUtils.isEmpty(insertedJson) ? new JSONObject(insertedJson)
                        : new JSONObject();

                otherJson = fillEventJson(otherJson, eventInfo);

                jsonArray.put(otherJson);
            } catch (JSONException e) {
                BKUtilLogger.showErrorLog("bk_test", "Exception", e);
            }
        }

        return jsonArray;
    }
}
