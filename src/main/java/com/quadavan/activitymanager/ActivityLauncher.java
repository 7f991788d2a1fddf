package com.quadavan.activitymanager;

import android.content.Context;

/**
 * Requests the activity of a type for a tag and shows it.
 */
public class ActivityLauncher implements BKActivityManager {
    private Context context;

    public ActivityLauncher(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void launchActivity(BKActivityTypes type, String tag) {
    }
}
