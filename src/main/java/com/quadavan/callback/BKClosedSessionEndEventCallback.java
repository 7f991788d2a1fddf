package com.quadavan.callback;

/**
 * Told when the current session-completed event has been closed.
 */
public interface BKClosedSessionEndEventCallback {
    void onSessionEndEventClosed();
}
