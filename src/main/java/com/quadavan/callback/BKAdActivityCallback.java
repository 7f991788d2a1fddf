package com.quadavan.callback;

/**
 * Host hooks for the full-screen ad screens.
 */
public interface BKAdActivityCallback {
    void onActivityCreated();

    void onActivityDestroyed();
}
