package com.quadavan.activitymanager;

/**
 * Kinds of in-app activity. The value of each constant is its ordinal, so
 * ActivityUtils.getActivityType (which indexes values()) and getValue() agree.
 */
public enum BKActivityTypes {
    ACTIVITY_ANY,
    ACTIVITY_SURVEY,
    ACTIVITY_RATINGS,
    ACTIVITY_OPINION_POLL,
    ACTIVITY_IN_APP_MESSAGE,
    ACTIVITY_BADGES,
    ACTIVITY_TUTORIAL,
    ACTIVITY_SCREEN_TIPS,
    ACTIVITY_BANNER_AD,
    ACTIVITY_FULLSCREEN_AD,
    ACTIVITY_CUSTOM_AD;

    public int getValue() {
        return ordinal();
    }
}
