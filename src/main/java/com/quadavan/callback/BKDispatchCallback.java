package com.quadavan.callback;

/**
 * Told when a drain of the stored events ends; false when an upload failed.
 */
public interface BKDispatchCallback {
    void onDispatchComplete(boolean success);
}
