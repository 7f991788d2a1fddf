/*
 * Handles database results for SessionManager by operation code; codes without a case, such as
 * 5000, 5004, 5005 and 5, are ignored.
 */
package com.quadavan.analytics;

import android.content.ContentValues;

import com.quadavan.database.DbCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

class SessionEventCallback implements DbCallback {

    final AnalyticsBase owner;

    SessionEventCallback(final AnalyticsBase owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ArrayList<ContentValues> dataResults, byte resultCode, int operationCode) {


        switch (operationCode) {


            case 5006:

                // A closed session-completed event (closeEvent, op 5006) hands off to the session
                // end callback, which records the next one.
                if (owner.sessionEndCallback != null)
                    owner.sessionEndCallback.onSessionEndEventClosed();
                break;
            case 5007: {
                String eventId = "";

                // Only the last row's EventID is kept; with no rows, an empty id is passed to
                // closeEvent.
                if (dataResults != null) {
                    for (ContentValues single : dataResults) {
                        eventId = single.getAsString("EventID");
                    }
                }
                BKUtilLogger.showErrorLog("bk_test", "OPT_AUTO_CLOSE_UPDATE : update events with end time data::" + dataResults);

                owner.dbOperations.closeEvent(eventId, this, 5008);
            }

            break;
            case 5008:
                BKUtilLogger.showErrorLog("bk_test", "OPT_AUTO_CLOSE_UPDATE : closed events with end time data");
                break;

            case 5009:
                BKUtilLogger.showErrorLog("bk_test", "closed all events");
                break;
        }
    }

}
