/*
 * Implemented by the host app and read from AppState. ActivityLauncher reports error codes through
 * onActivityError, ActivityResponse sends answers with params, and BKActivityHostActivity calls
 * onActivityCreated once its view is set.
 */
package com.quadavan.callback;

import com.quadavan.activitymanager.BKActivityTypes;

import java.util.Map;

/**
 * Host hooks for the engagement screens shown through QuadaVan.getActivity.
 */
public interface BKActivityCallback {
    void quadaVanActivityPerformedActionWithParams(BKActivityTypes type, Map<String, Object> params);

    boolean quadaVanShouldRedirectForActivityType(BKActivityTypes type);

    boolean quadavanShouldEnableTapGusture(BKActivityTypes type);

    void onActivityCreated();

    void onActivityDestroyed();

    void onActivityError(int errorCode);
}
