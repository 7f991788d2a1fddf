/*
 * Bridges the end-time updater's completion to the dispatcher: once the open sessions have their
 * end times written, dispatchAll starts the upload cycle.
 */
package com.quadavan.analytics;

import com.quadavan.callback.BKUpdateEndTimeCallback;

class EndTimeCallback implements BKUpdateEndTimeCallback {

    final EventDispatcher dispatcher;

    EndTimeCallback(final EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onEndTimeUpdatedForAllEvents() {
        dispatcher.dispatchAll();
    }

}
