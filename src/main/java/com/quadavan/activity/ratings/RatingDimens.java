package com.quadavan.activity.ratings;

import android.content.Context;

import com.quadavan.baseclass.BKActivityLayout;

/**
 * Heights of the rating screens: the screen part (35% of the display height) and the input
 * control inside it.
 */
public class RatingDimens {
    private Context context;

    public RatingDimens(Context context) {
        this.context = context;
    }

    public int getLayoutHeight() {
        return BKActivityLayout.getScreenDimension(false, context);
    }

    public int getControlHeight() {
        return getLayoutHeight() / 3;
    }
}
