/*
 * Turns activity-response calls into inserts, reads and deletes on the ActivityResponses table.
 * The requests run through the shared adapter, with each caller's dataType and callback passed
 * along unchanged.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.database.AdapterProvider;
import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.DbCallback;
import com.quadavan.utils.BKUtilLogger;

/**
 * Stores raw activity responses by session, reads them all back and deletes them once resent.
 */
public class ActivityResponseOperations implements DatabaseSchema {
    /**
     * Fetched once in the constructor. Off the main thread, getAdapter can block until the adapter
     * has been built.
     */
    private DatabaseAdapter adapter = null;

    public ActivityResponseOperations(Context context) {
        this.adapter = AdapterProvider.getAdapter(context);
    }

    public void saveResponse(String response, String sessionStamp, int dataType, DbCallback callback) {
        ContentValues responseInitialValues = new ContentValues();
        responseInitialValues.put("SessionID", sessionStamp);
        responseInitialValues.put("ActivityResponse", response);
        BKUtilLogger.showErrorLog("activity response ========= ", response);
        // Each call adds a new row, so repeated saves for one session keep every response.
        adapter.insert("ActivityResponses", responseInitialValues, dataType, callback);

    }

    public void selectResponses(int dataType, DbCallback callback) {
        // Returns all stored responses from every session.
        adapter.runQuery("SELECT * FROM ActivityResponses", dataType, callback);
    }

    public void deleteResponses(int dataType, DbCallback callback) {
        // Removes every row, not just the ones already read, so responses saved after
        // selectResponses are deleted too.
        adapter.runQuery("DELETE FROM ActivityResponses", dataType, callback);
    }
}
