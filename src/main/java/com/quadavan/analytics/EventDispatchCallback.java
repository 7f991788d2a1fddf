/*
 * Drives the dispatcher's upload loop from database results keyed by operation code. A count (5018
 * or 5020) leads to selecting up to 20 completed events, and a non-empty batch is uploaded and
 * marked sent. An empty count or batch either restarts the dispatch timer or, on the 5020/5019
 * path, clears AppState.sessionActive and reports completion through the dispatch callback. Codes
 * 5021 and 5022 re-enter the 5020 count.
 */
package com.quadavan.analytics;

import android.content.ContentValues;

import com.quadavan.AppState;
import com.quadavan.database.DbCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

class EventDispatchCallback implements DbCallback {

    final EventDispatcher dispatcher;

    EventDispatchCallback(final EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResult(ArrayList<ContentValues> dataResults, byte resultCode, int operationCode) {

        switch (operationCode) {


            // The count arrives as a single row whose "count()" column is parsed, so that row must
            // exist; with no events the timer is restarted and the next tick tries again.
            case 5018:
                if (Integer.parseInt(dataResults.get(0).get("count()").toString()) > 0) {
                    dispatcher.dbOperations.selectCompletedEvents(
                            20, 5016, dispatcher.dbCallback);
                } else {
                    dispatcher.listener.startTimer();
                }
                break;
            case 5016:
                if (dataResults != null && !dataResults.isEmpty()) {
                    dispatcher.dispatchEvents(dataResults);
                    dispatcher.markEventsSynced(dataResults);
                } else
                    dispatcher.listener.startTimer();

                break;
            case 5017:
                dispatcher.dispatchAll();
                break;
            // Same as 5018, but the batch comes back under 5019; when nothing is left and
            // sessionActive is set, the flag is cleared before onDispatchComplete fires.
            case 5020:
                if (Integer.parseInt(dataResults.get(0).get("count()").toString()) > 0) {
                    dispatcher.dbOperations.selectCompletedEvents(
                            20,
                            5019, dispatcher.dbCallback);
                } else {
                    if (AppState.getInstance().sessionActive) {
                        AppState.getInstance().sessionActive = false;
                        dispatcher.dispatchCallback.onDispatchComplete(true);
                    } else {
                        dispatcher.listener.startTimer();
                    }
                }
                break;
            case 5019:
                if (dataResults != null && !dataResults.isEmpty()) {
                    dispatcher.dispatchEvents(dataResults);
                    dispatcher.markEventsSynced(dataResults);
                } else {

                    // Unlike 5016, an empty batch here both reports completion and restarts the
                    // timer.
                    dispatcher.dispatchCallback.onDispatchComplete(true);
                    AppState.getInstance().sessionActive = false;
                    dispatcher.listener.startTimer();
                }
                break;
            case 5023:
                BKUtilLogger.showErrorLog("bk_test", "update sync tried event status:" + resultCode);
                break;

            case 5021:
                BKUtilLogger.showErrorLog("bk_test", "All events deleted");
                dispatcher.dbOperations.countEvents(5020, dispatcher.dbCallback);
                break;
            case 5022:
                // Only a result code of 0 triggers the recount; any other code stops the loop here
                // without a timer restart.
                if (resultCode == 0) {
                    dispatcher.dbOperations.countEvents(5020, dispatcher.dbCallback);
                }
                break;

            default:
                break;
        }
    }

}
