/*
 * Gates all SDK logging on the component tag and on the shared debug flag in AppState. Each public
 * method is a thin wrapper that calls isLoggable and then the matching android.util.Log level.
 */
package com.quadavan.utils;

import android.util.Log;

import com.quadavan.AppState;

/**
 * Class to log all BK messages
 */

public class BKUtilLogger {
    // Only the "bk" tag is logged, and only when debug logging is on; the test tag is never logged.
    private static boolean isLoggable(String component) {

        // The match ignores case, so "BK" also passes. The AppState flag is read on every call, so
        // switching it changes logging at once.
        return component.equalsIgnoreCase("bk")
                && AppState.getInstance().debugLogger;
    }

    public static void showDebugLog(String component, String msg) {
        if (isLoggable(component)) {
            Log.d(component, msg);
        }
    }

    public static void showErrorLog(String component, String msg) {
        if (isLoggable(component)) {
            Log.e(component, msg);
        }
    }

    public static void showErrorLog(String component, String msg, Throwable e) {
        if (isLoggable(component)) {
            Log.e(component, msg, e);
        }
    }

    public static void showInfoLog(String component, String msg) {
        if (isLoggable(component)) {
            Log.i(component, msg);
        }
    }
}
