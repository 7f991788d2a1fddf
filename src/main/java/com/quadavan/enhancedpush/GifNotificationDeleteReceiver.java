package com.quadavan.enhancedpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

/**
 * Keeps the running animation of each animated notification by id. When such a notification is
 * swiped away (its delete intent, extra "gifNotificationId") the animation is stopped, and the
 * notification is cancelled once more after the last frame update.
 */
public class GifNotificationDeleteReceiver extends BroadcastReceiver {

    private static final HashMap<Integer, AnimationThread> animations = new HashMap<>();

    public static synchronized void registerAnimation(int notificationId, AnimationThread animation) {
        animations.put(notificationId, animation);
    }

    /**
     * Stops and forgets the animation of that notification; an unknown id does nothing.
     */
    public static synchronized void stopAnimation(int notificationId) {
        AnimationThread animation = animations.remove(notificationId);
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra("gifNotificationId", -1);
        BKUtilLogger.showErrorLog("bk_test", "gif notification deleted " + notificationId);
        if (notificationId == -1) {
            return;
        }
        stopAnimation(notificationId);
        new Handler().postDelayed(new NotificationCanceller(this, context.getApplicationContext(), notificationId), 250);
    }
}
