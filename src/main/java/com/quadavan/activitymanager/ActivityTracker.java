package com.quadavan.activitymanager;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.database.DbCallback;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.PreferenceReader;

import java.util.ArrayList;

/**
 * Keeps the state of the stored activities (table Activities): done ("ActStatus" 1) or still to be
 * shown ("ActStatus" 0), and when an activity was last displayed.
 */
public class ActivityTracker implements DbCallback {
    private Context context;

    public ActivityTracker(Context context) {
        this.context = context;
    }

    /**
     * Marks the activity done (true) or still to be shown (false).
     */
    public void updateActivityState(String activityId, String campaignId, boolean completed) {
        ContentValues values = new ContentValues();
        values.put("ActStatus", completed ? "1" : "0");
        new InboxDatabaseOperations(context).updateActivity(values, activityId, campaignId, 7101, this);
    }

    /**
     * Makes the activity new again: not done, never skipped.
     */
    public void resetActivityState(String activityId, String campaignId) {
        ContentValues values = new ContentValues();
        values.put("ActStatus", "0");
        values.put("SkipCount", 0);
        values.put("CurrentSession", 0);
        new InboxDatabaseOperations(context).updateActivity(values, activityId, campaignId, 7102, this);
    }

    /**
     * Same as updateActivityState, with the ids in the order the screen tips pass them.
     */
    public void updateActivityStatus(String campaignId, String activityId, boolean completed) {
        updateActivityState(activityId, campaignId, completed);
    }

    /**
     * Remembers when the activity was last displayed.
     */
    public void markActivityDisplayed(String activityId) {
        new PreferenceReader(context).putLong("bkActivityDisplayed_" + activityId, DateUtils.getCurrentUtcMillis());
    }

    @Override
    public void onResult(ArrayList<ContentValues> result, byte reqID, int queryType) {
        BKUtilLogger.showDebugLog("bk_test", "activity state updated:" + queryType + " status:" + reqID);
    }
}
