/*
 * Runnable that AnimatedLayoutListener posts with a delay; when run, it cancels the given
 * notification id through the context captured at construction. Every field is fixed in the
 * constructor.
 */
package com.quadavan.enhancedpush;

import android.app.NotificationManager;
import android.content.Context;

class NotificationCancelTask implements Runnable {
    final AnimatedLayoutListener listener;
    final Context context;
    final int notificationId;

    NotificationCancelTask(AnimatedLayoutListener listener, Context context, int notificationId) {
        this.listener = listener;
        this.context = context;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(this.notificationId);
    }
}
