/*
 * Records analytics events and app preferences, and later reads, closes, marks and deletes those
 * events, all through the shared adapter. An event is open while its EndTime is NULL. Several
 * updates limit themselves to the current session, whose id they read from the Session_Event_ID
 * preference with "" as the default. The expected cycle is: insert the event, close it, select the
 * completed events, then mark them sent with State 1 or delete them by id.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.quadavan.database.AdapterProvider;
import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.DbCallback;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.PreferenceReader;

public class AnalyticsOperations implements DatabaseSchema {

    /**
     * Kept only to read the current session id from preferences.
     */
    private Context context = null;
    private DatabaseAdapter adapter = null;

    public AnalyticsOperations(Context context) {
        this.context = context;
        adapter = AdapterProvider.getAdapter(context);
    }

    public void insertPreferences(String appID, String ownerID, String status,
                                  int dataType, DbCallback callback) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("AppId", appID);
        initialValues.put("OwnerId", ownerID);
        initialValues.put("AppStatus", status);

        adapter.insert("BKPreferences", initialValues, dataType, callback);
    }

    public void deletePreferences(int dataType, DbCallback callback) {
        adapter.runQuery("DELETE FROM BKPreferences", dataType, callback);
    }

    public void selectPreferences(int dataType, DbCallback callback) {
        adapter.runQuery("SELECT * FROM BKPreferences", dataType, callback);
    }

    public void selectSessionIds(int dataType, DbCallback callback) {
        // Returns each SessionID once, even when a session has many events.
        adapter.runQuery("Select DISTINCT SessionID from Analytics",
                dataType, callback);
    }

    public void selectSessionEvents(int dataType, DbCallback callback, String sessionstamp) {
        // EventSubType is stored as text by insertEvent, so the comparison is with the string
        // '102'.
        adapter.runQuery("Select * from Analytics where EventSubType" +
                " ='102'" + " AND SessionID" + " =" + quote(sessionstamp), dataType, callback);
    }

    private static String quote(String value) {
        // A null value becomes the quoted text 'null' here, so it never matches SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void selectOpenSessionEvents(int dataType, DbCallback callback, String sessionstamp) {
        // Treats an empty EndTime as open too, not only a NULL one.
        adapter.runQuery("Select * from Analytics where SessionID" +
                " =" + quote(sessionstamp) + " AND ( "  + "EndTime IS NULL OR EndTime" +
                " ='')", dataType, callback);
    }

    public void countEvents(int dataObject, DbCallback callback) {
        // Counts every row, sent or not; the result is one row holding the total.
        adapter.runQuery("Select count() from Analytics",
                dataObject, callback);
    }

    public void selectCompletedEvents(int maxEvents, int dataType, DbCallback callback) {
        String query = "SELECT * FROM Analytics"
                + " WHERE EndTime is NOT NULL LIMIT " + maxEvents;
        adapter.runQuery(query, dataType, callback);
    }


    public void deleteUploadedEvents(String eventIds, int dataType, DbCallback callback) {
        // eventIds is placed into the IN list as given, so it must already be a comma-separated
        // list of SQL values, for example 'a','b'.
        String query = "Delete from Analytics WHERE EventID IN ("
                + eventIds + ")";
        BKUtilLogger.showDebugLog("bk_test", "session packet events" + eventIds);
        adapter.runQuery(query, dataType, callback);
    }

    public void endCurrentSession(int dataType, DbCallback callback) {
        // With no stored session id, the condition matches rows whose SessionID is "".
        String sessionId = new PreferenceReader(context)
                .getString("Session_Event_ID", "");
        // End Open Events
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("EndTime", DateUtils.getCurrentUtcMillis());
        // Only rows with a NULL EndTime are closed. Rows with an empty EndTime are left as they
        // are, even though selectOpenSessionEvents counts them as open.
        String condition = ("SessionID=" + quote(sessionId)
                + " AND EndTime IS NULL");
        adapter.update("Analytics", condition, initialValues, dataType, callback);
    }

    public void markEventsSent(String eventIds, int dataType, DbCallback callback) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        // Marks the events as sent; insertEvent starts every event at 0.
        initialValues.put("State", 1);
        String condition = ("EventID IN (" + eventIds + ")");
        adapter.update("Analytics", condition, initialValues, dataType, callback);
    }

    /**
     * An open event keeps a NULL EndTime until endCurrentSession, closeEvent, completeEvent or
     * closeSessionEvent fills it in. A closed event gets EndTime equal to StartTime, for example
     * both set to eventTime 1000.
     */
    public void insertEvent(String eventId, int eventType, int eventSubType,
                            String eventData, String session_ID, long eventTime,
                            boolean isOpenEvent, int dataType, DbCallback callback) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("EventType", String.valueOf(eventType));
        initialValues.put("SessionID", session_ID);
        initialValues.put("EventID", eventId);
        initialValues.put("EventSubType", String.valueOf(eventSubType));
        initialValues.put("StartTime", eventTime);
        initialValues.put("State", 0);
        if (!isOpenEvent) {
            initialValues.put("EndTime", eventTime);
        }
        // Empty or null eventData leaves the String column unset, so it stays NULL.
        if (!TextUtils.isEmpty(eventData)) {
            initialValues.put("String", eventData);
        }
        adapter.insert("Analytics", initialValues, dataType, callback);
    }

    public void updateEvents(String eventIds, int dataType, DbCallback callback,
                             ContentValues values) {
        // eventIds is used as the whole WHERE condition, so it must be a complete SQL condition,
        // not a bare list of ids.
        adapter.update("Analytics", eventIds, values, dataType, callback);
    }


    public void closeEvent(String eventId, DbCallback callback,
                           int dataType) {
        // Matches on EventID alone, in any session, and overwrites an EndTime that is already set.
        ContentValues initialValues = new ContentValues();
        initialValues.put("EndTime", DateUtils.getCurrentUtcMillis());
        String condition = ("EventID=" + quote(eventId));
        adapter.update("Analytics", condition, initialValues, dataType, callback);
    }

    public void completeEvent(String eventId, String eventData, int dataType, DbCallback callback) {
        ContentValues initialValues = new ContentValues();
        String sessionId = new PreferenceReader(context).getString("Session_Event_ID", "");
        initialValues.put("String", eventData);
        initialValues.put("EndTime", DateUtils.getCurrentUtcMillis());
        // Affects only the current session's copy of the event, and only while it is still open;
        // an event that is already closed keeps its old data.
        String condition = ("SessionID=" + quote(sessionId) + " AND "
                + "EventID=" + quote(eventId) + " AND EndTime"
                + " IS NULL");
        adapter.update("Analytics", condition, initialValues, dataType, callback);
    }

    public void closeSessionEvent(String eventID, int dataType, DbCallback callback) {
        ContentValues initialValues = new ContentValues();
        String sessionId = new PreferenceReader(context).getString("Session_Event_ID", "");
        // Unlike completeEvent, this has no EndTime check, so an already closed event in the
        // current session gets a new EndTime.
        String condition = ("SessionID=" + quote(sessionId) + " AND "
                + "EventID=" + quote(eventID));
        initialValues.put("EndTime", DateUtils.getCurrentUtcMillis());
        adapter.update("Analytics", condition, initialValues, dataType, callback);
    }

}
