/*
 * Starts the app: on launch it initialises the DBFlow database layer and the app's Volley helper,
 * then constructs an AuthenticateUpshot with a null second argument, and it keeps one Google
 * Analytics tracker per TrackerName.
 */
package com.fentadex.nutrifi;

import android.app.Application;

import com.fentadex.nutrifi.upshot.AuthenticateUpshot;
import com.fentadex.nutrifi.util.AppVolley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.HashMap;

public class NutritionApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        FlowManager.init(this);
        AppVolley.init(this);
        new AuthenticateUpshot(this, null);
    }

    /**
     * Synchronized so that two callers can't both create a tracker for the same id; the first call
     * builds it with the package name as its tracking id, and later calls reuse it.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getPackageName()));
        }
        return mTrackers.get(trackerId);
    }
}
