package com.quadavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own settings (launch options, user id, session id, dispatch interval, location),
 * kept in a private preferences file apart from the host app's.
 */
public class PreferenceReader {

    private static final String PREFERENCES_NAME = "QuadaVanPreferences";

    private final Context context;

    public PreferenceReader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Looked up on every call, so a reader kept for long (as the analytics classes do) sees the
     * same values as a new one.
     */
    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).commit();
    }
}
