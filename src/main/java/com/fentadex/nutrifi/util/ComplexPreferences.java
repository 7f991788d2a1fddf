package com.fentadex.nutrifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named SharedPreferences file, used for the vitals schema version and its label keys.
 */
public class ComplexPreferences {

    private final SharedPreferences preferences;

    public ComplexPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    /**
     * Returns the stored long, or 0 when the key is not set.
     */
    public long getLongValue(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLongValue(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * Stores every key of the map with its value as a string.
     */
    public void putKey(HashMap<String, String> keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
