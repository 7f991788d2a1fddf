package com.fentadex.nutrifi.util;

/**
 * The app's logger. Every call goes to android.util.Log with the same tag. A null message is
 * logged as "null", because android.util.Log throws on a null message.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
