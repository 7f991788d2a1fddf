/*
 * Process-wide session tracker. startSession stores a new random session id in preferences, then
 * records a session-started event and a session-completed event whose id is kept in
 * sessionEventId. The dispatch timer ticks every dispatch interval and closes that completed event
 * (op 5006). SessionEventCallback and SessionEndCallback then record a fresh completed event and,
 * when analyticsReady is false, run end-time updates and an upload. trackEvent and logEvent write
 * only while a session id is stored.
 */
package com.quadavan.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadavan.AppState;
import com.quadavan.callback.BKClosedSessionEndEventCallback;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.PreferenceReader;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SessionManager extends AnalyticsBase {

    private String appVersion;
    private String buildNumber;
    private Timer dispatchTimer;
    private String sessionEventId;
    private static SessionManager instance;
    private boolean sessionStarted = false;
    TimerStartListener timerListener = new SessionTimerStarter(this);
    private BKClosedSessionEndEventCallback sessionEndCallback2 = new SessionEndCallback(this);

    SessionManager(final Context context) {

        super(context);
        setSessionEndCallback(sessionEndCallback2);

        try {
            appVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            buildNumber = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
    }

    /**
     * The first caller's Context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static SessionManager getInstance(final Context context) {

        if (instance == null) {
            instance = new SessionManager(context);
        }

        return instance;
    }


    private void handleSessionStart(Bundle bundle) {
        if (!hasActiveSession()) {
            String sessionId = UUID.randomUUID().toString();
            new PreferenceReader(context).putString("Session_Event_ID", sessionId);

            // Launch options are taken only when the bundle value is a String; otherwise the
            // previous launchOptions value stays.
            if (bundle.containsKey("bkApplicationLaunchOptions")) {
                if (bundle.get("bkApplicationLaunchOptions") instanceof String)
                    launchOptions = bundle.getString("bkApplicationLaunchOptions");
            }

            AppState.getInstance().appVersion = appVersion;
            AppState.getInstance().buildVersion = buildNumber;

            trackEvent(BKEventType.BK_EVENT_SESSION, BKEventSubType.BK_EVENT_SESSION_STARTED
                    .getValue(), buildParams(launchOptions), false);
            endSession();
        } else {
            // An active session is ended first and its id cleared, and the recursive call then
            // starts a new one.
            resetSession();
            handleSessionStart(bundle);
        }
    }


    private void dispatchTick() {
        sendSessionEnd();
    }

    final void endSession() {
        sessionEventId = trackEvent(BKEventType.BK_EVENT_SESSION,
                BKEventSubType.BK_EVENT_SESSION_COMPLETED.getValue(),
                buildParams(launchOptions), true);
    }

    private void sendSessionEnd() {
        // Before endSession has run, or if no session was active when it did, sessionEventId is
        // empty and a tick does nothing.
        if (!TextUtils.isEmpty(sessionEventId))
            closeEvent(sessionEventId);
    }

    public String trackEvent(BKEventType eventType, int eventSubType,
                             Object[] params, boolean markCurrentSession) {

        String eventId = "";

        if (hasActiveSession()) {

            // The id gets a suffix by type: $c for custom, $p for page view, $i for in-app
            // purchase, and none for other types.
            eventId = UUID.randomUUID().toString();

            if (eventType == BKEventType.BK_EVENT_CUSTOM)
                eventId += "$c";
            else if (eventType == BKEventType.BK_EVENT_PAGEVIEW)
                eventId += "$p";
            else if (eventType == BKEventType.BK_EVENT_IN_APP_PURCHASE)
                eventId += "$i";

            long startTime = DateUtils.getCurrentUtcMillis();

            String sessionId = new PreferenceReader(context).getString("Session_Event_ID",
                    "");

            try {

                String paramsString = ParamsBuilder.toJsonString(params);

                dbOperations.insertEvent(eventId, eventType.getValue(),
                        eventSubType, paramsString, sessionId, startTime,
                        markCurrentSession,
                        5000,
                        dbCallback);
            } catch (Exception e) {
                // An insert failure is only logged, and the new id is still returned.
                BKUtilLogger.showErrorLog("bk_test", " Exception: "+e.getMessage());
            }
        }
        // Empty when no session is active.
        return eventId;
    }

    public void resetSession() {
        if (hasActiveSession()) {
            // Ends the session in the database (op 5), stops the timer and clears the stored id,
            // so hasActiveSession turns false.
            dbOperations.endCurrentSession(
                    5,
                    dbCallback);
            stopDispatchTimer();
            new PreferenceReader(context).putString("Session_Event_ID", "");
        }
    }

    public void setDispatchTime(long dispatchTime) {

        // Clamped to 10000 to 120000 ms: 5000 becomes 10000, 200000 becomes 120000, and 60000
        // stays. The timer picks up the new value only when it is next started.
        if (dispatchTime <= 10000)
            dispatchTime = 10000;
        else if (dispatchTime > 120000)
            dispatchTime = 120000;

        new PreferenceReader(context).putLong("Dispatch_Event_Time", dispatchTime);
    }

    public void startSession(Bundle bundle) {

        handleSessionStart(bundle);
    }

    public void deleteEvent(String eventID) {

        if (!TextUtils.isEmpty(eventID))
            dbOperations.closeSessionEvent(eventID,
                    5005,
                    dbCallback);
    }

    public void startDispatchTimer() {

        BKUtilLogger.showErrorLog("bk_test", " bk timer startDispatchTimer run ::::// "+AppState.getInstance().analyticsReady);
        // Any running timer is cancelled first so only one task runs. The first run comes one
        // interval after the call and then every interval after that, which is 10000 ms with the
        // default.
        if (dispatchTimer != null) {
            dispatchTimer.cancel();
        }

        dispatchTimer = new Timer();

        dispatchTimer.scheduleAtFixedRate(new DispatchTimerTask(),
                getDispatchInterval(), getDispatchInterval());
    }


    public void closeEvent(String eventId) {

        if (!TextUtils.isEmpty(eventId))
            dbOperations.closeSessionEvent(eventId,
                    5006,
                    dbCallback);
    }

    public void stopDispatchTimer() {
        if (dispatchTimer != null) {
            dispatchTimer.cancel();
            BKUtilLogger.showErrorLog("bk_test", "stop timer called");
        }
    }

    public void logEvent(String eventID, Object[] params) {

        if (hasActiveSession()) {

            try {
                String paramsString = ParamsBuilder.toJsonString(params);
                // Writes the params JSON into the existing event row with this id; the result
                // under 5004 is ignored.
                dbOperations.completeEvent(eventID, paramsString,
                        5004, dbCallback);
            } catch (Exception e) {
                BKUtilLogger.showErrorLog("bk_test", " Error: "+e.getMessage());
            }
        }
    }

    protected class DispatchTimerTask extends TimerTask {

        @Override
        public void run() {

            // Runs on the Timer's background thread, not the caller's.
            dispatchTick();
        }

    }

}
