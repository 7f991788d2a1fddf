package com.quadavan.callback;

/**
 * Receives the three flags of the stored app-status check.
 */
public interface PreferencesDBCallBack {
    void onDBChecked(boolean appStatus, boolean ownerStatus, boolean redirectStatus);
}
