package com.quadavan.analytics;

/**
 * Callback used to restart periodic dispatch once a dispatch pass ends.
 */
public interface TimerStartListener {

    void startTimer();

}
