package com.quadavan.analytics;

/**
 * Callback used to restart periodic dispatch once a dispatch pass ends.
 */
public interface TimerStartListener {

    void startTimer();

    /**
     * An upload failed; the events stay stored for the next dispatch.
     */
    void onUploadFailed();

}
