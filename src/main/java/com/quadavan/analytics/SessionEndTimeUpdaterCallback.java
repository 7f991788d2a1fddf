/*
 * Advances SessionEndTimeUpdater through its per-session steps by operation code. Op 4 fills the
 * queue with sessions other than the current one, op 2 computes the end time for the queue head,
 * op 3 writes it to that session's open events, and op 1 drops the finished head and starts on the
 * next. Whenever the queue is empty after op 4 or op 1, the updater's callback fires.
 */
package com.quadavan.analytics;

import android.content.ContentValues;

import com.quadavan.database.DbCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

class SessionEndTimeUpdaterCallback implements DbCallback {

    final SessionEndTimeUpdater updater;

    SessionEndTimeUpdaterCallback(final SessionEndTimeUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onResult(ArrayList<ContentValues> dataResults, byte resultCode, int operationCode) {
        switch (operationCode) {
            case 2:

                updater.dispatchTime = updater.computeDispatchTime(dataResults);
                // dispatchTime is set here, before the op 3 request is made, so it is ready when
                // that result arrives.
                updater.queryEndTimes(updater.pendingSessionIds.get(0));
                break;
            case 4:

                if (dataResults != null && dataResults.size() > 0) {
                    for (int i = 0; i < dataResults.size(); i++) {
                        // The current session is skipped, so its events are left untouched by this
                        // pass.
                        if (!dataResults.get(i).get("SessionID").toString()
                                .equals(updater.getSessionId()))
                            updater.pendingSessionIds.add(dataResults.get(i)
                                    .get("SessionID").toString());
                    }
                }
                BKUtilLogger.showErrorLog("bk_test", " session updater sessionIds size==" + updater.pendingSessionIds.size());
                if (updater.pendingSessionIds.size() > 0) {
                    updater.querySessionStart(updater.pendingSessionIds.get(0));
                } else {
                    updater.callback.onEndTimeUpdatedForAllEvents();
                }
                break;
            case 3:
                updater.updateEndTimes(dataResults, updater.dispatchTime);
                break;

            case 1:
                BKUtilLogger.showErrorLog("bk_test", " session updater update response==" + resultCode);
                // Removing the head here is what moves the queue forward after a write.
                updater.pendingSessionIds.remove(0);
                if (updater.pendingSessionIds.size() > 0) {
                    updater.querySessionStart(updater.pendingSessionIds.get(0));
                } else
                    updater.callback.onEndTimeUpdatedForAllEvents();

                break;
            default:
                break;
        }
    }
}
