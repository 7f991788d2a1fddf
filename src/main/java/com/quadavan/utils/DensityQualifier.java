/*
 * Maps the screen's densityDpi to the name of a density bucket. Intermediate densities are rounded
 * down to a listed bucket, for example 280 to hdpi and 420 to xhdpi. Any unlisted value, such as
 * 213 or 440, falls back to xxhdpi.
 */
package com.quadavan.utils;

import android.content.Context;

public class DensityQualifier {

    public static String getDensityBucket(Context context) {

        switch (context.getResources().getDisplayMetrics().densityDpi) {


            case 120:
                return "ldpi";
            case 160:
                return "mdpi";
            case 240:
            case 280:
                return "hdpi";
            case 320:
            case 360:
            case 400:
            case 420:
                return "xhdpi";
            case 480:
            case 560:
                return "xxhdpi";
            case 640:
                return "xxxhdpi";
            default:
                return "xxhdpi";
        }
    }

}
