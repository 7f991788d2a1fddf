/*
 * Maps null to an empty string and returns any other string as is.
 */
package com.quadavan.utils;

public class StringUtils {
    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

}
