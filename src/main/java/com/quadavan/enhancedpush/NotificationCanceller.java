/*
 * Runnable that cancels the notification with the stored id through the system NotificationManager
 * service obtained from the given context.
 */
package com.quadavan.enhancedpush;

import android.app.NotificationManager;
import android.content.Context;

class NotificationCanceller implements Runnable {
    final GifNotificationDeleteReceiver receiver;
    final Context context;
    final int notificationId;

    NotificationCanceller(GifNotificationDeleteReceiver receiver, Context context, int notificationId) {
        this.receiver = receiver;
        this.context = context;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }
}
