package com.quadavan.callback;

/**
 * Told by a survey question's views whenever the user's answer changes.
 */
public interface OptionSelectedCallback {
    void onResponseReceived();
}
