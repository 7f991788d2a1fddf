/*
 * Turns the device's screen density and screen-size class into fixed integer sizes for survey
 * text, spacing, padding, icons and strokes. Each table method reads densityDpi from the context's
 * resources at the moment it is called and matches it exactly against the standard buckets LOW
 * (120), MEDIUM (160), HIGH (240), XHIGH (320) and, in some tables, XXHIGH (480). Any other value,
 * such as 213, 420 or 640, falls to the default branch. The adaptive methods first mask the
 * configuration's screenLayout and choose one of two tables. Only the screen width is captured
 * once, when the object is built.
 */
package com.quadavan.activity.survey;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class SurveyDimens {
    /**
     * Kept for the object's lifetime; every instance method except getScreenWidth reads resources
     * or configuration through it on each call.
     */
    private Context context;
    /**
     * Assigned only in the constructor, so it keeps the width from construction time even after
     * the display changes, for example after a rotation.
     */
    private int screenWidth;

    /**
     * Fills a DisplayMetrics from the default display to record its pixel width.
     */
    @TargetApi(13)
    public SurveyDimens(Context context) {
        this.context = context;
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // If no window manager is returned, widthPixels is read from a DisplayMetrics that the
        // display never filled.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Static version of the smallest text table, taking the context as an argument: LOW, MEDIUM
     * and HIGH give 10, XHIGH gives 12, and anything else, including XXHIGH, gives 14. For
     * example, 320 dpi returns 12 and 480 dpi returns 14.
     */
    public static int getDensityTextSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;
        int id = 0;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                id = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                id = 10;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                id = 10;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                id = 12;
                break;
            default:
                id = 14;
                break;
        }
        return id;
    }

    /**
     * Caption table: 12 up to HIGH and 14 from XHIGH on. The explicit XXHIGH case returns the same
     * value as the default.
     */
    public int getCaptionSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        int returnValue = 0;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 14;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                returnValue = 14;
                break;
            default:
                returnValue = 14;
                break;
        }
        return returnValue;
    }

    /**
     * Body table: 15 up to HIGH and 17 for XHIGH, XXHIGH and any unmatched density.
     */
    public int getBodyTextSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        int returnValue = 0;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 15;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 15;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 15;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 17;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                returnValue = 17;
                break;
            default:
                returnValue = 17;
                break;
        }
        return returnValue;
    }

    /**
     * Heading table with no XXHIGH case: 12, 12, 14 and 20 for LOW through XHIGH. A 480 dpi device
     * takes the default of 22.
     */
    public int getHeadingTextSize() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 14;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 20;
                break;
            default:
                returnValue = 22;
                break;
        }
        return returnValue;

    }

    /**
     * Same values as the body table: 15 up to HIGH, 17 otherwise.
     */
    public int getSubheadingTextSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        int returnValue = 0;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 15;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 15;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 15;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 17;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                returnValue = 17;
                break;
            default:
                returnValue = 17;
                break;
        }
        return returnValue;
    }

    /**
     * Label table: 12, 12, 14, then 16 for XHIGH and everything above or unmatched.
     */
    public int getLabelTextSize() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 14;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 16;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                returnValue = 16;
                break;
            default:
                returnValue = 16;
                break;
        }
        return returnValue;
    }

    /**
     * Display table: 20, 20, 22 and 24 for LOW through XHIGH, and 24 for XXHIGH. Only unmatched
     * densities reach 25, so 480 dpi gives 24 but 640 dpi gives 25.
     */
    public int getDisplayTextSize() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 20;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 20;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 22;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 24;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                returnValue = 24;
                break;
            default:
                returnValue = 25;
                break;
        }
        return returnValue;
    }

    /**
     * Medium table: 12, 12, 14, then 18 for XHIGH and above.
     */
    public int getMediumTextSize() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 14;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 18;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                returnValue = 18;
                break;
            default:
                returnValue = 18;
                break;
        }
        return returnValue;
    }

    /**
     * Header table and the largest text sizes here: 22, 22, 24 and 26 for LOW through XHIGH, and
     * 30 for XXHIGH or any unmatched density.
     */
    public int getHeaderTextSize() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 22;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 22;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 24;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 26;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                returnValue = 30;
                break;
            default:
                returnValue = 30;
                break;
        }
        return returnValue;
    }

    /**
     * Height table with no XXHIGH case: 200 for LOW and MEDIUM, 300 for HIGH and XHIGH, and 400
     * for anything else.
     */
    public int getMinHeightPixels() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 200;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 200;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 300;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 300;
                break;
            default:
                returnValue = 400;
                break;
        }
        return returnValue;
    }

    /**
     * 20 for LOW and MEDIUM; every other density, matched or not, gives 40.
     */
    public int getSpacingSmall() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 20;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 20;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 40;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 40;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                returnValue = 40;
                break;
            default:
                returnValue = 40;
                break;
        }
        return returnValue;
    }

    /**
     * Masks the size bits out of screenLayout. Only an exact LARGE selects the large table; SMALL,
     * NORMAL, XLARGE and undefined all use the small table. The two tables currently hold the same
     * numbers, so the result is 10, 13 or 15 either way.
     */
    public int getAdaptiveSize() {
        int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return getLargeSize();
        } else {
            return getSmallSize();
        }
    }

    /**
     * 10 for LOW and MEDIUM, 13 for HIGH and XHIGH, and 15 otherwise.
     */
    public int getSmallSize() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 13;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 13;
                break;
            default:
                returnValue = 15;
                break;
        }
        return returnValue;
    }

    /**
     * Same values as getSmallSize; it is reached only through getAdaptiveSize on LARGE screens or
     * by a direct call.
     */
    public int getLargeSize() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 13;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 13;
                break;
            default:
                returnValue = 15;
                break;
        }
        return returnValue;
    }

    /**
     * 10 up to HIGH, 15 for XHIGH and 20 for anything else, including XXHIGH.
     */
    public int getPaddingSmall() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 15;
                break;
            default:
                returnValue = 20;
                break;
        }
        return returnValue;
    }

    /**
     * 12 up to HIGH, 17 for XHIGH and 22 otherwise.
     */
    public int getIconSize() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 12;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 17;
                break;
            default:
                returnValue = 22;
                break;
        }
        return returnValue;
    }

    /**
     * 10 up to HIGH, 13 for XHIGH and 15 otherwise.
     */
    public int getMarginSmall() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 13;
                break;
            default:
                returnValue = 15;
                break;
        }
        return returnValue;
    }

    /**
     * Jumps from 20 (LOW to HIGH) straight to 50 for XHIGH and above.
     */
    public int getSpacingLarge() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 20;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 20;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 20;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 50;
                break;
            default:
                returnValue = 50;
                break;
        }
        return returnValue;
    }

    /**
     * 10 up to HIGH, 20 for XHIGH and above.
     */
    public int getSpacingMedium() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 20;
                break;
            default:
                returnValue = 20;
                break;
        }
        return returnValue;
    }

    /**
     * Returns the width cached by the constructor; it does not query the display again.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * LARGE screens get the header table and all others get the medium table. For example, an
     * XHIGH phone gets 18, while an XHIGH large tablet gets 26.
     */
    public int getAdaptiveHeaderSize() {
        int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return getHeaderTextSize();
        } else {
            return getMediumTextSize();
        }
    }

    /**
     * LARGE screens get the display table and others get the label table, so a HIGH device gives
     * 22 on a large screen and 14 otherwise.
     */
    public int getAdaptiveTitleSize() {
        int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return getDisplayTextSize();
        } else {
            return getLabelTextSize();
        }
    }

    /**
     * LARGE screens get the body table (15 or 17) and others get the caption table (12 or 14).
     */
    public int getAdaptiveBodySize() {
        int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return getBodyTextSize();
        } else {
            return getCaptionSize();
        }
    }

    /**
     * The two branches are not ordered by size. A non-large XXHIGH device reaches the heading
     * default of 22, while a LARGE XXHIGH device gets the subheading value of 17.
     */
    public int getAdaptiveLabelSize() {
        int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return getSubheadingTextSize();
        } else {
            return getHeadingTextSize();
        }
    }

    /**
     * LARGE screens always get 1 whatever the density; other screens use the density table in
     * getStrokeWidth.
     */
    public int getAdaptiveStrokeWidth() {
        int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return 1;
        } else {
            return getStrokeWidth();
        }
    }

    /**
     * Falls as density rises: 10 for LOW and MEDIUM, 8 for HIGH, and 1 for XHIGH and everything
     * else. Callers multiply it by the display scale, so 8 at HIGH (scale 1.5) becomes 12 pixels
     * after rounding.
     */
    public int getStrokeWidth() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 10;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 8;
                break;
            default:
                returnValue = 1;
                break;
        }
        return returnValue;
    }

    /**
     * 25 up to HIGH, 30 for XHIGH and 35 otherwise.
     */
    public int getIconSizeLarge() {
        int returnValue = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                returnValue = 25;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                returnValue = 25;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                returnValue = 25;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                returnValue = 30;
                break;
            default:
                returnValue = 35;
                break;
        }
        return returnValue;
    }

    /**
     * Padding around the rating headers: the medium spacing of the density table.
     */
    public int getHeaderPadding() {
        return getSpacingMedium();
    }

    /**
     * Delegates to the adaptive header size, so it depends on both screen size and density.
     */
    public int getFeedbackHeaderTextSize() {
        return getAdaptiveHeaderSize();
    }

    /**
     * Delegates to the adaptive body size: 15 or 17 on LARGE screens, 12 or 14 elsewhere.
     */
    public int getInputTextSize() {
        return getAdaptiveBodySize();
    }

    /**
     * Delegates to the adaptive label size, including its uneven LARGE and non-large branches.
     */
    public int getButtonTextSize() {
        return getAdaptiveLabelSize();
    }
}
