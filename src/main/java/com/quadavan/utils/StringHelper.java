package com.quadavan.utils;

import android.text.TextUtils;

public class StringHelper {
    /**
     * True for a string with some text in it (not null, empty or "null").
     */
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !value.trim().isEmpty() && !"null".equalsIgnoreCase(value.trim());
    }
}
