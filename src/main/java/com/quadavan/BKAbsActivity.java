/*
 * Abstract base screen that reports its lifecycle as analytics events through ActivityEventTracker
 * and finishes itself when a package-scoped broadcast arrives. notifyActivityTaken keeps the event
 * ID returned by createEvent (flag true) in pendingEventId, and endActivity later closes that same
 * ID, so "taken" must be reported before endActivity is called. Requested and skipped events pass
 * false and keep no ID. onCreate registers the finish receiver and onDestroy removes it and tells
 * the AppState activity callback that the screen is gone.
 */
package com.quadavan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.quadavan.activitymanager.ActivityEventTracker;
import com.quadavan.utils.BKUtilLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class BKAbsActivity extends BKBaseActivity
{
    private BroadcastReceiver removeTutorialReceiver;
    /**
     * Package-private; null until notifyActivityTaken runs, and endActivity passes along whatever
     * it holds, null included.
     */
    String pendingEventId;
    
    public void endActivity() {
        ActivityEventTracker.closeEvent(pendingEventId);
    }
    
    protected void notifyActivityRequested(final HashMap<String, Object> hashMap) {
        ActivityEventTracker.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_REQUESTED.getValue(), hashMap, false);
    }
    
    protected void notifyActivityTaken(final HashMap<String, Object> expectedEngagementArgs) {
        pendingEventId = ActivityEventTracker.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_TAKEN.getValue(), expectedEngagementArgs, true);
    }
    
    public void notifyActivitySkipped(final HashMap<String, Object> hashMap) {
        ActivityEventTracker.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_SKIPPED.getValue(), hashMap, false);
        BKUtilLogger.showDebugLog("bk_test", "Skip event");
    }
    
    // Touches outside the window's bounds are swallowed.
    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        final Rect r = new Rect();
        this.getWindow().getDecorView().getHitRect(r);
        // Coordinates are truncated to int by the cast; returning false reports the event as
        // unhandled and keeps it from every view in the window.
        if (!r.contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
    
    @Override
    protected void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        // The receiver holds the activity only weakly, so a receiver that outlives the screen does
        // not keep it reachable.
        removeTutorialReceiver = new FinishReceiver(new WeakReference<BKAbsActivity>(this));
        // The action is the app's package name plus ".removetutorial", so one such broadcast
        // finishes every live BKAbsActivity of this package.
        this.registerReceiver(this.removeTutorialReceiver, new IntentFilter(this.getPackageName() + ".removetutorial"));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppState.getInstance().activityCallback != null) {
            AppState.getInstance().activityCallback.onActivityDestroyed();
        }
        // Nulling the field after unregistering makes a repeated onDestroy skip
        // unregisterReceiver, which would throw for a receiver that is no longer registered.
        if (removeTutorialReceiver != null) {
            this.unregisterReceiver(this.removeTutorialReceiver);
            removeTutorialReceiver = null;
        }
    }
    
    protected static final class FinishReceiver extends BroadcastReceiver
    {
        private WeakReference<BKAbsActivity> activityRef;
        
        public FinishReceiver(final WeakReference<BKAbsActivity> activityRef) {
            this.activityRef = activityRef;
        }
        
        public void onReceive(final Context context, final Intent intent) {
            final BKAbsActivity bkAbsActivity = this.activityRef.get();
            // A null reference means the activity has already been collected, so there is nothing
            // to finish.
            if (bkAbsActivity != null && intent.getAction().equals(context.getPackageName() + ".removetutorial")) {
                bkAbsActivity.finish();
            }
        }
    }
}
