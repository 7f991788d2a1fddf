package com.quadavan.callback;

/**
 * Told when every open event of earlier sessions has an end time.
 */
public interface BKUpdateEndTimeCallback {
    void onEndTimeUpdatedForAllEvents();
}
