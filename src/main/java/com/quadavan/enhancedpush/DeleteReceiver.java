/*
 * Receives a notification-dismiss broadcast and cancels the notification whose id is in the
 * "notificationId" extra, logging before and after the cancel.
 */
package com.quadavan.enhancedpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadavan.utils.BKUtilLogger;

public class DeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        BKUtilLogger.showErrorLog("bk_test", "DeleteReceiver notify");

        // A missing extra yields 0, so notification id 0 is cancelled.
        int notificationId = intent.getIntExtra("notificationId", 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

        BKUtilLogger.showErrorLog("bk_test", "DeleteReceiver notify" + notificationId);
    }
}
