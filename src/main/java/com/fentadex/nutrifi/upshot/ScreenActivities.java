/*
 * requestFor turns a screen name into a tag. If the library instance already exists, it requests
 * that tag's activity at once. Otherwise it starts a single authentication and repeats the request
 * from the callback. While that authentication is running, further calls are dropped rather than
 * queued. When the library reports an action, its deepLink parameter is resolved to a tag and the
 * matching screen is started in a new task.
 */
package com.fentadex.nutrifi.upshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fentadex.nutrifi.util.Log;
import com.quadavan.QuadaVan;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;

import java.util.Map;

/**
 * Asks the engagement library for the activity of a screen (by its tag, Tag.getTagForScreen) once
 * the library is authenticated, and opens the screen a deep link of that activity names
 * (Tag.getActivityFromTag; the link is the tag itself or "scheme://Tag").
 */
public class ScreenActivities implements BKActivityCallback {
    /**
     * Static, so it is shared by every caller and every screen. Only the auth callback clears it.
     */
    private static boolean authenticationStarted = false;
    private final Context context;

    ScreenActivities(Context context) {
        // Only the application context is kept, so the callback does not hold on to the calling
        // activity.
        this.context = context.getApplicationContext();
    }

    public static void requestFor(final Activity activity, String screenName) {
        final String tag = Tag.getTagForScreen(screenName);
        // Screens without a tag get no activity request.
        if (tag == null) {
            return;
        }
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        if (quadaVan != null) {
            quadaVan.getActivity(activity, BKActivityTypes.ACTIVITY_ANY, tag, new ScreenActivities(activity));
        } else if (!authenticationStarted) {
            authenticationStarted = true;
            new AuthenticateUpshot(activity, new UpshotAuthCallback() {
                @Override
                public void onBKAuthneticationDone(boolean authenticated) {
                    // Cleared before the result is checked, so a failed authentication still lets
                    // a later call try again.
                    authenticationStarted = false;
                    QuadaVan instance = QuadaVan.getBKInstance();
                    // The activity may have finished while authentication was running, and no
                    // request is made for it then.
                    if (authenticated && instance != null && !activity.isFinishing()) {
                        instance.getActivity(activity, BKActivityTypes.ACTIVITY_ANY, tag, new ScreenActivities(activity));
                    }
                }
            });
        }
    }

    @Override
    public void quadaVanActivityPerformedActionWithParams(BKActivityTypes type, Map<String, Object> params) {
        Object link = params.get("deepLink");
        if (link == null || link.toString().isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(link.toString());
        String tag = uri.getHost() != null ? uri.getHost() : link.toString();
        Class screen = Tag.getActivityFromTag(tag);
        if (screen != null) {
            Intent intent = new Intent(context, screen);
            // Needed because the activity is started from the application context rather than from
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean quadaVanShouldRedirectForActivityType(BKActivityTypes type) {
        return true;
    }

    @Override
    public boolean quadavanShouldEnableTapGusture(BKActivityTypes type) {
        return false;
    }

    @Override
    public void onActivityCreated() {
        Log.d("upshot", "activity shown");
    }

    @Override
    public void onActivityDestroyed() {
        Log.d("upshot", "activity closed");
    }

    @Override
    public void onActivityError(int errorCode) {
        // No screen is opened on an error; the code is only logged.
        Log.d("upshot", "no activity: " + errorCode);
    }
}
