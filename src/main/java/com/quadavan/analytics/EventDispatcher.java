/*
 * Uploads stored events in batches. dispatchAll asks the database for a count under 5018, and
 * EventDispatchCallback then selects batches and calls back into dispatchEvents and
 * markEventsSynced. dispatchEvents converts each batch with EventJsonBuilder and sends it through
 * NetworkClient with a DispatchResponseHandler. updateEndTimesAndDispatch first stops the session
 * timer and lets SessionEndTimeUpdater close out older sessions, and its completion calls
 * dispatchAll through EndTimeCallback. The timer listener restarts periodic dispatch whenever
 * there is nothing to send or no usable network.
 */
package com.quadavan.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quadavan.AppState;
import com.quadavan.apirequests.ServiceRequestFactory;
import com.quadavan.callback.BKDispatchCallback;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.DbCallback;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.networking.NetworkClient;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.ConnectivityUtils;
import com.quadavan.utils.PreferenceReader;

import java.util.ArrayList;

import org.json.JSONArray;

public class EventDispatcher implements DatabaseSchema {

    private Context context = null;
    AnalyticsOperations dbOperations = null;
    private PreferenceReader prefs = null;
    TimerStartListener listener = null;
    BKDispatchCallback dispatchCallback = null;
    private String uploadSessionId = "";
    DbCallback dbCallback = new EventDispatchCallback(this);

    public EventDispatcher(Context context,
                           AnalyticsOperations dbOperations, TimerStartListener listener, BKDispatchCallback callback) {

        this.dbOperations = dbOperations;

        this.context = context;

        this.listener = listener;

        prefs = new PreferenceReader(this.context);

        if (callback != null)
            dispatchCallback = callback;
    }

    final void markEventsSynced(ArrayList<ContentValues> events) {
        String eventIds = "";
        String[] matchingArray = new String[events.size()];
        for (int i = 0; i < events.size(); i++) {
            // IDs are wrapped in double quotes and comma-joined, so rows a and b give "a","b"; the
            // markEventsSent result arrives under 5023, which only logs.
            matchingArray[i] = "\""
                    + events.get(i).get("EventID").toString()
                    + "\"";
        }
        eventIds = TextUtils.join(",", matchingArray);
        dbOperations.markEventsSent(eventIds,
                5023, dbCallback);
    }

    private void uploadEvents(JSONArray eventsArray,
                              String matchingeventIds, String sessionId, boolean isCompleteSync) {
        uploadSessionId = matchingeventIds;

        // Without a usable network no request is made, and the timer is restarted for a later
        // tick.
        if (ConnectivityUtils.isNetworkUsable(context)) {
            ServiceRequestFactory requestFactory = new ServiceRequestFactory(
                    context);
            NetworkClient.execute(requestFactory.buildEventStatusRequest(
                    eventsArray.toString(), true, sessionId, isCompleteSync),
                    new DispatchResponseHandler(this, matchingeventIds));

        } else {
            listener.startTimer();
        }
    }


    final void dispatchEvents(ArrayList<ContentValues> events) {
        String matchEvents = "";
        String sessionId = "";
        boolean isCompleteSync = false;

        if (events != null && !events.isEmpty()) {
            String[] matchingArray = new String[events.size()];
            for (int i = 0; i < events.size(); i++) {
                matchingArray[i] = "\"" + events.get(i).get("EventID").toString() + "\"";
            }
            matchEvents = TextUtils.join(",", matchingArray);
            // The whole batch is sent under the session id of its first row.
            sessionId = (String) events.get(0).get("SessionID");

            // isCompleteSync becomes true if any row has State "1"; the loop stops at the first
            // such row.
            for (int i = 0; i < events.size(); i++) {
                isCompleteSync = events.get(i).get("State").toString().equals(String.valueOf(1));
                if (isCompleteSync)
                    break;
            }
        } else
            return;

        JSONArray eventsArray = new EventJsonBuilder(context, events)
                .buildEventArray();

        // buildEventArray drops rows whose stored JSON fails to parse, so a batch where every row
        // fails sends nothing.
        if (eventsArray.length() > 0)
            uploadEvents(eventsArray, matchEvents, sessionId, isCompleteSync);
    }

    public void updateEndTimesAndDispatch() {
        // With a null context nothing happens. Otherwise the timer is stopped before end times are
        // rewritten, and it is restarted later through the listener once the dispatch loop finds
        // nothing to send.
        if (context != null) {
            SessionManager.getInstance(context).stopDispatchTimer();
            new SessionEndTimeUpdater(context, dbOperations, new EndTimeCallback(this)).start();
        }
    }

    public void dispatchAll() {

        // While AppState.sessionActive is set, another dispatch is treated as running and this
        // call only logs.
        if (AppState.getInstance().sessionActive)
            BKUtilLogger
                    .showErrorLog("bk_test", "getSessionsAndPerformUpload dispatchAllInProgress : true");
        else {

            AppState.getInstance().analyticsReady = true;

            dbOperations.countEvents(5018, dbCallback);
        }
    }

}
