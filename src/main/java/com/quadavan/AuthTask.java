package com.quadavan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quadavan.analytics.SessionManager;
import com.quadavan.apirequests.ActivityResponseUploader;
import com.quadavan.apirequests.ServiceRequestFactory;
import com.quadavan.callback.BKAuthCallback;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.location.LocationTracker;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.AdvertisingIdFetcher;
import com.quadavan.utils.BKAppStatusUtil;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.CrashReporter;
import com.quadavan.utils.PreferenceReader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Authenticates the app with the engagement server: constructing it sends user/init.json. The
 * answer ({"statusCode":200, "appStatus":true|false, "appuid":"..."}) is handled on the main
 * thread: the app status is stored in BKPreferences for the next start, AppState is set, and on
 * success the dispatch timer, the app status tracking, the resend of stored activity responses,
 * the crash upload and the optional location and advertising id lookups start. The caller's
 * callback, and those of authentications that joined this one meanwhile, are told the result.
 */
class AuthTask implements ResponseCallback {

    /**
     * The lifecycle callbacks are registered once per process, however often the SDK
     * authenticates.
     */
    private static boolean appStatusRegistered = false;

    private final Context context;
    private final Bundle launchOptions;
    private final boolean storedAppStatus;
    private final ArrayList<BKAuthCallback> callbacks = new ArrayList<>();
    private boolean finished = false;
    private boolean succeeded = false;

    AuthTask(Context context, Bundle launchOptions, boolean storedAppStatus, BKAuthCallback callback) {
        this.context = context.getApplicationContext();
        this.launchOptions = launchOptions;
        this.storedAppStatus = storedAppStatus;
        this.callbacks.add(callback);
        AppState.getInstance().retryCount++;
        try {
            NetworkClient.execute(new ServiceRequestFactory(this.context).buildAuthenticationRequest(), this);
        } catch (JSONException e) {
            BKUtilLogger.showErrorLog("bk", "Unable to build the authentication request", e);
            finish(false, null);
        }
    }

    /**
     * Lets a later authentication wait for this one: its callback is told this task's result (at
     * once when it already succeeded). Returns false when this task failed, so a new one is due.
     */
    boolean join(final BKAuthCallback callback) {
        if (!finished) {
            callbacks.add(callback);
            return true;
        }
        if (succeeded) {
            callback.onAuthenticationComplete(true, QuadaVan.getBKInstance());
        }
        return succeeded;
    }

    @Override
    public void onResponse(int requestId, String tag, int status, Object data, final String message) {
        JSONObject reply = null;
        if (status == 0) {
            try {
                reply = new JSONObject(data.toString());
            } catch (JSONException e) {
                BKUtilLogger.showErrorLog("bk", "Invalid authentication reply", e);
            }
        } else {
            BKUtilLogger.showErrorLog("bk", "Authentication failed " + message);
        }
        final JSONObject answer = reply;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finish(answer != null && answer.optBoolean("appStatus", false), answer);
            }
        });
    }

    /**
     * reply is null when the server could not be reached or refused the ids; the stored status
     * then stays as it was.
     */
    private void finish(boolean appStatus, JSONObject reply) {
        AppState state = AppState.getInstance();
        if (reply != null) {
            PreferenceReader reader = new PreferenceReader(context);
            AnalyticsOperations operations = new AnalyticsOperations(context);
            operations.deletePreferences(0, null);
            operations.insertPreferences(reader.getString("bkApplicationID", ""),
                    reader.getString("bkApplicationOwnerID", ""), String.valueOf(appStatus), 0, null);
            String appUid = reply.optString("appuid", "");
            if (appUid.length() > 0 && !appUid.equals(state.appUid)) {
                new UserInfoManager(context).setStoredAppUid(appUid);
            }
        }
        state.authenticated = reply != null;
        state.bkEnabled = appStatus;
        state.authSucceeded = appStatus;
        if (appStatus) {
            state.retryCount = 0;
            startServices();
        } else {
            // A later initialiseQuadaVan may try again.
            QuadaVan.helper = null;
            SessionManager.getInstance(context).stopDispatchTimer();
        }
        BKUtilLogger.showInfoLog("bk", "Authentication " + (appStatus ? "succeeded" : "failed")
                + (storedAppStatus ? "" : " (stored status was off)"));
        finished = true;
        succeeded = appStatus;
        for (BKAuthCallback callback : callbacks) {
            callback.onAuthenticationComplete(appStatus, appStatus ? QuadaVan.getBKInstance() : null);
        }
        callbacks.clear();
    }

    private void startServices() {
        PreferenceReader reader = new PreferenceReader(context);
        SessionManager.getInstance(context).startDispatchTimer();
        if (!appStatusRegistered) {
            appStatusRegistered = true;
            BKAppStatusUtil.getInstance().register(context, new AppStatusTracker(context, launchOptions));
        }
        new ActivityResponseUploader(context).init();
        if (reader.getBoolean("bkExceptionHandler", false)) {
            CrashReporter.install(context);
            CrashReporter.uploadStoredLogs(context);
        }
        if (reader.getBoolean("bkFetchLocation", false) && !AppState.getInstance().locationFetched) {
            AppState.getInstance().locationFetched = true;
            new LocationTracker(context);
        }
        if (reader.getBoolean("bkAdvertisingID", false)) {
            new AdvertisingIdFetcher(context);
        }
    }
}
