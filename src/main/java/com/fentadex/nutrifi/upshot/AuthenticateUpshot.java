/*
 * Each construction reads the current default preferences and sets the library's server base URL.
 * It then builds the launch options and starts initialisation with itself as the auth callback.
 * The base URL is assigned before initialiseQuadaVan is called. When the library reports back
 * through onAuthenticationComplete, only the success flag is forwarded, and the library instance
 * is ignored.
 */
package com.fentadex.nutrifi.upshot;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.quadavan.AppState;
import com.quadavan.QuadaVan;
import com.quadavan.callback.BKAuthCallback;

/**
 * Starts and authenticates the engagement library. The launch options come from the default
 * SharedPreferences (keys below, with the app's defaults), and "engagement_base_url" names the
 * server every library request goes to. The result reaches the callback (which may be null).
 */
public class AuthenticateUpshot implements BKAuthCallback {

    /**
     * Any key left unset falls back to the matching DEFAULT_ constant or to the inline default in
     * the getBoolean calls.
     */
    public static final String PREF_BASE_URL = "engagement_base_url";
    public static final String PREF_APP_ID = "engagement_app_id";
    public static final String PREF_OWNER_ID = "engagement_owner_id";
    public static final String PREF_DEBUG_LOGGER = "engagement_debug_logger";
    public static final String PREF_FETCH_LOCATION = "engagement_fetch_location";
    public static final String PREF_ADVERTISING_ID = "engagement_advertising_id";
    public static final String PREF_EXCEPTION_HANDLER = "engagement_exception_handler";

    /** The stand-in engagement server on this machine (stubs/server, EngagementServer). */
    static final String DEFAULT_BASE_URL = "http://127.0.0.1:8086";
    static final String DEFAULT_APP_ID = "nutrifi-android";
    static final String DEFAULT_OWNER_ID = "fentadex";

    private final UpshotAuthCallback callback;

    public AuthenticateUpshot(Context context, UpshotAuthCallback callback) {
        this.callback = callback;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored value, serverBaseUrl becomes DEFAULT_BASE_URL.
        AppState.getInstance().serverBaseUrl = settings.getString(PREF_BASE_URL, DEFAULT_BASE_URL);

        Bundle launchOptions = new Bundle();
        launchOptions.putString("bkApplicationID", settings.getString(PREF_APP_ID, DEFAULT_APP_ID));
        launchOptions.putString("bkApplicationOwnerID", settings.getString(PREF_OWNER_ID, DEFAULT_OWNER_ID));
        // The demo run and cellular data options are fixed here and cannot be changed through
        // preferences.
        launchOptions.putBoolean("bkDemoRun", false);
        launchOptions.putBoolean("bkUseCellularData", true);
        launchOptions.putBoolean("bkDebugLogger", settings.getBoolean(PREF_DEBUG_LOGGER, false));
        launchOptions.putBoolean("bkFetchLocation", settings.getBoolean(PREF_FETCH_LOCATION, false));
        launchOptions.putBoolean("bkAdvertisingID", settings.getBoolean(PREF_ADVERTISING_ID, false));
        // The exception handler defaults to on, unlike the other three preference flags, which
        // default to off.
        launchOptions.putBoolean("bkExceptionHandler", settings.getBoolean(PREF_EXCEPTION_HANDLER, true));
        // The application context is passed, so an Activity given to the constructor is not handed
        // to the library.
        QuadaVan.initialiseQuadaVan(context.getApplicationContext(), launchOptions, this);
    }

    @Override
    public void onAuthenticationComplete(boolean authenticated, QuadaVan instance) {
        // With a null callback, the authentication result is dropped.
        if (callback != null) {
            callback.onBKAuthneticationDone(authenticated);
        }
    }
}
