/*
 * Runs after a session-completed event is closed and records a fresh one. If analyticsReady is
 * false, which SessionTimerStarter sets on each timer start, it sets the flag and starts a single
 * end-time update and dispatch, using a dispatcher with no dispatch callback.
 */
package com.quadavan.analytics;

import com.quadavan.AppState;
import com.quadavan.callback.BKClosedSessionEndEventCallback;

class SessionEndCallback implements BKClosedSessionEndEventCallback {

    final SessionManager manager;

    SessionEndCallback(final SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSessionEndEventClosed() {
        manager.endSession();

        if (!AppState.getInstance().analyticsReady) {

            AppState.getInstance().analyticsReady = true;

            new EventDispatcher(manager.context, manager.dbOperations,
                    manager.timerListener, null).updateEndTimesAndDispatch();

        }
    }
}
