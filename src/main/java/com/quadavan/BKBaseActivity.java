/*
 * Lets any screen built on this base be closed by a single broadcast while it is in the
 * foreground. onResume registers a fresh receiver for the close-all action and onPause unregisters
 * it, so only resumed screens react; paused ones keep running. The receiver finishes the activity
 * it weakly refers to.
 */
package com.quadavan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class BKBaseActivity extends FragmentActivity
{
    private BroadcastReceiver closeAllReceiver;
    
    /**
     * The action depends only on the package name, e.g. "com.example.app" gives
     * "com.example.app.BKCloseAllActivities", so sender and receiver agree without sharing state.
     */
    public static String getCloseAllAction(final Context context) {
        return context.getPackageName() + ".BKCloseAllActivities";
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; the field is cleared so the next onResume
        // starts from null.
        this.unregisterReceiver(closeAllReceiver);
        closeAllReceiver = null;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (closeAllReceiver != null) {
            closeAllReceiver = null;
        }
        closeAllReceiver = new CloseAllReceiver(new WeakReference<BKBaseActivity>(this));
        this.registerReceiver(closeAllReceiver, new IntentFilter(getCloseAllAction(this)));
    }
    
    private static final class CloseAllReceiver extends BroadcastReceiver
    {
        private WeakReference<BKBaseActivity> activityRef;
        
        public CloseAllReceiver(final WeakReference<BKBaseActivity> activityRef) {
            this.activityRef = activityRef;
        }
        
        public void onReceive(final Context context, final Intent intent) {
            // The action is checked again before finishing, and a collected activity is skipped.
            if (intent.getAction().equals(getCloseAllAction(context))) {
                final BKBaseActivity bkBaseActivity = this.activityRef.get();
                if (bkBaseActivity != null) {
                    bkBaseActivity.finish();
                }
            }
        }
    }
}
