package com.quadavan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.quadavan.analytics.SessionManager;
import com.quadavan.utils.BKAppStatusUtil;
import com.quadavan.utils.BKUtilLogger;

/**
 * Ties the analytics session to the app being in view: going to the background (or being removed
 * from the recents list) ends the session, coming back starts a new one with the launch options
 * of the authentication.
 */
class AppStatusTracker implements BKAppStatusUtil.BKAppStatusListener {

    private final Context context;
    private final Bundle launchOptions;

    AppStatusTracker(Context context, Bundle launchOptions) {
        this.context = context.getApplicationContext();
        this.launchOptions = launchOptions;
    }

    @Override
    public void onAppComesForeground(Activity activity) {
        SessionManager sessionManager = SessionManager.getInstance(context);
        if (!sessionManager.hasActiveSession() && AppState.getInstance().authSucceeded) {
            BKUtilLogger.showInfoLog("bk", "App in foreground: new session");
            sessionManager.startSession(launchOptions);
            sessionManager.startDispatchTimer();
        }
    }

    @Override
    public void onAppGoesBackground() {
        BKUtilLogger.showInfoLog("bk", "App in background: session ends");
        SessionManager.getInstance(context).resetSession();
    }

    @Override
    public void onAppRemovedFromRecentsList() {
        SessionManager.getInstance(context).resetSession();
    }
}
