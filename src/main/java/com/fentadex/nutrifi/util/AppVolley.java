package com.fentadex.nutrifi.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.fentadex.abhilashmudumala.R;

/**
 * Holds the app's single Volley RequestQueue. The Application calls init(Context) in onCreate.
 *
 * The URLs in the code name their server with fixed host names. Every request made through this
 * queue has its scheme, host and port replaced by one backend base URL; the path and query stay.
 * The base URL is the default SharedPreferences key "backend_base_url" when it is set, else the
 * string resource R.string.backend_base_url. It is read for each request, so a change applies to
 * the next request.
 */
public class AppVolley {

    private static final String PREF_BACKEND_BASE_URL = "backend_base_url";

    private static Context sContext;
    private static RequestQueue sRequestQueue;

    /**
     * Creates the queue for this application. When called again (a new Application instance), the
     * old queue is stopped and replaced.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        if (sRequestQueue != null) {
            sRequestQueue.stop();
        }
        sRequestQueue = Volley.newRequestQueue(sContext, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return AppVolley.rewriteUrl(sContext, originalUrl);
            }
        }));
    }

    public static RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            throw new IllegalStateException("AppVolley.init(Context) has not been called");
        }
        return sRequestQueue;
    }

    /**
     * Returns the backend base URL without a trailing slash.
     */
    private static String getBaseUrl(Context context) {
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_BACKEND_BASE_URL, null);
        if (TextUtils.isEmpty(base)) {
            base = context.getString(R.string.backend_base_url);
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /**
     * Replaces the scheme, host and port of the URL with the backend base URL and keeps the path
     * and query. A URL without a scheme ("/path?query") is taken as a path on the backend.
     */
    public static String rewriteUrl(Context context, String url) {
        String rest = url;
        if (url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            int pathStart = url.indexOf("://") + 3;
            while (pathStart < url.length() && url.charAt(pathStart) != '/' && url.charAt(pathStart) != '?'
                    && url.charAt(pathStart) != '#') {
                pathStart++;
            }
            rest = url.substring(pathStart);
        }
        if (rest.length() > 0 && rest.charAt(0) != '/') {
            rest = "/" + rest;
        }
        return getBaseUrl(context) + rest;
    }
}
