/*
 * Shared base for the library's entry point. It copies launch options into preferences, starts the
 * app-status check and records events through SessionManager. startAuthentication stores the
 * launch bundle and listener that AppStatusDbCallback reads, then issues preference query 3. The
 * result passes through AppStatusDbCallback and AuthStatusPresenceAdapter to the given
 * PreferencesDBCallBack. trackEvent keeps the current page in AppState and the last page-view key
 * in a static field, so each page view records the page it came from.
 */
package com.quadavan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadavan.activitymanager.BKActivityManager;
import com.quadavan.callback.BKAuthCallback;
import com.quadavan.callback.BKAuthStatusPresenceListener;
import com.quadavan.callback.PreferencesDBCallBack;
import com.quadavan.analytics.SessionManager;
import com.quadavan.database.DbCallback;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.EventPayloads;
import com.quadavan.utils.PreferenceReader;

import java.util.HashMap;
import java.util.UUID;

abstract class BaseQuadaVan implements BKProperties {
    /**
     * Holds the application context taken in the constructor rather than the context that was
     * passed in.
     */
    protected Context appContext = null;
    protected BKActivityManager activityManager;
    private AnalyticsOperations databaseOperations = null;
    Bundle launchOptions;
    BKAuthStatusPresenceListener authStatusListener;
    private BKAuthCallback authCallback;
    /**
     * Created with this instance, so it reads launchOptions and authStatusListener from here when
     * a query result comes back.
     */
    private DbCallback dbCallback = new AppStatusDbCallback(this);
    /**
     * Static, so it is shared by every instance; it holds the event key of the most recent page
     * view.
     */
    private static String lastPageViewEvent;
    private boolean initialised = false;

    public BaseQuadaVan(Context context) {
        appContext = context.getApplicationContext();
        // If AnalyticsOperations throws, the stack trace is printed and databaseOperations stays
        // null.
        try {
            databaseOperations = new AnalyticsOperations(appContext);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Generates a random UUID only when "User_Id" is missing or empty, so an existing ID is kept
     * across launches.
     */
    protected void ensureUserId() {
        PreferenceReader reader = new PreferenceReader(appContext);
        String uid = reader.getString("User_Id", "");
        if (TextUtils.isEmpty(uid)) {
            String generatedUid = UUID.randomUUID().toString();
            new PreferenceReader(appContext).putString("User_Id", generatedUid);
        }
    }

    /**
     * Each option is copied only when its key is present and holds the expected type; a wrong
     * type, such as "true" given as a String for a Boolean option, is skipped without notice.
     */
    protected void saveLaunchOptions(Bundle bundle) {
        PreferenceReader reader = new PreferenceReader(appContext);
        if (bundle.containsKey("bkApplicationID") && bundle.get("bkApplicationID") instanceof String)
            reader.putString("bkApplicationID", bundle.getString("bkApplicationID"));
        if (bundle.containsKey("bkApplicationOwnerID") && bundle.get("bkApplicationOwnerID") instanceof String)
            reader.putString("bkApplicationOwnerID", bundle.getString("bkApplicationOwnerID"));
        if (bundle.containsKey("bkApplicationLaunchOptions") && bundle.get("bkApplicationLaunchOptions") instanceof String)
            reader.putString("bkApplicationLaunchOptions", bundle.getString("bkApplicationLaunchOptions"));
        if (bundle.containsKey("bkDebugLogger") && bundle.get("bkDebugLogger") instanceof Boolean) {
            boolean bkDebugLogger = bundle.getBoolean("bkDebugLogger");
            reader.putBoolean("bkDebugLogger", bkDebugLogger);
            // The debug flag is also mirrored into AppState so that it applies at once.
            AppState.getInstance().debugLogger = bkDebugLogger;
        }
        if (bundle.containsKey("bkUseCellularData") && bundle.get("bkUseCellularData") instanceof Boolean)
            reader.putBoolean("bkUseCellularData", bundle.getBoolean("bkUseCellularData"));
        if (bundle.containsKey("bkDemoRun") && bundle.get("bkDemoRun") instanceof Boolean)
            reader.putBoolean("bkDemoRun", bundle.getBoolean("bkDemoRun"));
        if (bundle.containsKey("bkFetchLocation") && bundle.get("bkFetchLocation") instanceof Boolean)
            reader.putBoolean("bkFetchLocation", bundle.getBoolean("bkFetchLocation"));
        if (bundle.containsKey("bkAdvertisingID") && bundle.get("bkAdvertisingID") instanceof Boolean)
            reader.putBoolean("bkAdvertisingID", bundle.getBoolean("bkAdvertisingID"));
        if (bundle.containsKey("bkExceptionHandler") && bundle.get("bkExceptionHandler") instanceof Boolean)
            reader.putBoolean("bkExceptionHandler", bundle.getBoolean("bkExceptionHandler"));
        ensureUserId();
    }

    /**
     * launchOptions and authStatusListener must be assigned before the query starts, because
     * AppStatusDbCallback reads both when the result arrives.
     */
    protected void startAuthentication(Bundle bundle, BKAuthCallback callback, PreferencesDBCallBack
            preferencesCallback) {
        launchOptions = bundle;
        authCallback = callback;
        authStatusListener = new AuthStatusPresenceAdapter(this, preferencesCallback);
        databaseOperations.selectPreferences(3, dbCallback);
    }

    /**
     * Removes the given event from SessionManager; trackEvent passes the key of the previous page
     * view here.
     */
    protected void logPageEvent(String event) {
        SessionManager.getInstance(appContext).deleteEvent(event);
    }


    /**
     * Returns the SessionManager key of the new event, or "" when the type is a session or the
     * payload cannot be built.
     */
    protected String trackEvent(BKEventType eventType, int eventSubType, HashMap<String, Object> extraParams, boolean markCurrentSession) {
        new PreferenceReader(appContext).getBoolean("bkDemoRun", true);
        String eventKey = "";
        boolean errored = false;
        if (eventType == BKEventType.BK_EVENT_SESSION) {
            BKUtilLogger.showErrorLog("bk", "Cannot create event for this event type");
            return eventKey;
        } else if (eventType == BKEventType.BK_EVENT_PAGEVIEW) {
            if (!TextUtils.isEmpty(lastPageViewEvent)) {
                logPageEvent(lastPageViewEvent);
            }
            // For page views extraParams must not be null, because pageFrom is added here before
            // any null check.
            extraParams.put("pageFrom", AppState.getInstance().currentPage);
        }
        Object[] eventParams = null;
        try {
            eventParams = EventPayloads.buildEventArgs(extraParams, eventType);
        } catch (PayloadException e2) {
            BKUtilLogger.showErrorLog("bk", e2.getMessage());
            errored = true;
        } catch (Exception e3) {
            String msg = e3.getMessage() == null ? "exception msg =====" : e3.getMessage();
            BKUtilLogger.showErrorLog("bk", msg);
            errored = true;
        }
        if (!errored) {
            eventKey = SessionManager.getInstance(appContext).trackEvent(eventType, eventSubType, eventParams, markCurrentSession);
            if (eventType == BKEventType.BK_EVENT_PAGEVIEW) {
                lastPageViewEvent = eventKey;
            }
        } else {
            return "";
        }
        // Example: currentPage "Launch" and a page view with pageTo "Home" record pageFrom
        // "Launch" and leave currentPage set to "Home" for the next one.
        if (extraParams != null && extraParams.containsKey("pageTo") && extraParams.get("pageTo") != null) {
            AppState.getInstance().currentPage = extraParams.get("pageTo").toString();
        }
        return eventKey;
    }

    /**
     * Returns true only when the bundle is non-null and holds both IDs as non-empty values.
     */
    protected boolean hasRequiredIds(Bundle launchOptions) {
        if (launchOptions == null) {
            return false;
        }
        // Runs before the ID checks, so demoRun is recorded even when the IDs are missing; an
        // absent key gives false.
        AppState.getInstance().demoRun = launchOptions.getBoolean("bkDemoRun");
        if (!launchOptions.containsKey("bkApplicationID") || !launchOptions.containsKey("bkApplicationOwnerID")) {
            return false;
        }
        if (launchOptions.containsKey("bkApplicationID") && TextUtils.isEmpty(launchOptions.getString("bkApplicationID"))) {
            return false;
        }
        return !launchOptions.containsKey("bkApplicationOwnerID") || !TextUtils.isEmpty(launchOptions.getString("bkApplicationOwnerID"));
    }

    protected void initialiseAnalytics(Bundle launchOptions) {
        SessionManager.getInstance(appContext).startSession(launchOptions);
        BKUtilLogger.showInfoLog("bk_test", " in initialiseAnalyticsEngine");
    }


    /**
     * Returns page tracking to its start: current page "Launch" and an empty history.
     */
    protected void resetLaunchState() {
        AppState.getInstance().currentPage = "Launch";
        AppState.getInstance().pageHistory.clear();
    }

}
