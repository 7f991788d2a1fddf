package com.quadavan.activitymanager;

/**
 * Fetches and shows the in-app activity of a type for a tag.
 */
public interface BKActivityManager {
    void launchActivity(BKActivityTypes type, String tag);
}
