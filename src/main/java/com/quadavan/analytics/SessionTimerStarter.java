package com.quadavan.analytics;

import com.quadavan.AppState;

/**
 * Called when a dispatch pass finishes or cannot upload. It clears analyticsReady and restarts the
 * periodic timer.
 */
class SessionTimerStarter implements TimerStartListener {

    final SessionManager manager;

    SessionTimerStarter(final SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void startTimer() {
        AppState.getInstance().analyticsReady = false;

        manager.startDispatchTimer();

    }

    /**
     * The failed batch is kept in the table, so restarting the timer retries it on the next tick.
     */
    @Override
    public void onUploadFailed() {
        startTimer();
    }

}
