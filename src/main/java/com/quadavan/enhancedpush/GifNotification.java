/*
 * Shows a notification whose image view animates a decoded GIF. Subclasses supply the RemoteViews
 * and build the Notification. showFromStream decodes the stream, posts the notification, starts a
 * NotificationFrameUpdater that re-posts it with each frame, and registers that thread under the
 * notification id.
 */
package com.quadavan.enhancedpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.RemoteViews;

import com.quadavan.utils.BKUtilLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class GifNotification {

    int notificationId;
    Notification notification;
    NotificationManager notificationManager;
    RemoteViews remoteViews;
    private AnimationThread animationThread;

    public GifNotification(NotificationManager  notificationManager) {
        this.notificationManager = notificationManager;
    }

    public void showFromStream(InputStream stream, int imageViewId) {
        // The GIF is fully decoded here, before any notification appears.
        animationThread = new NotificationFrameUpdater(this, GifDecoder.decode(stream), imageViewId);
        remoteViews = createRemoteViews();
        // The id is the current time modulo 100, so it lies in 0..99.
        notificationId = (int) (System.currentTimeMillis() % 100);

        // build notification
        notification = buildNotification(remoteViews, notificationId);
        // show the notification
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        // FLAG_ONLY_ALERT_ONCE is set before the first notify, so the re-posts for each frame do
        // not alert again.
        notificationManager.notify(notificationId, notification);
        BKUtilLogger.showDebugLog("bk_test","prepare animation Notification notify ");
        // start animation
        animationThread.start();

        // remoteViews, notification and notificationId are assigned before the thread starts,
        // since the frame updater reads them from its own thread.
        GifNotificationDeleteReceiver.registerAnimation(notificationId, animationThread);
    }

    public void showFromFile(String filePath, int imageViewId) throws FileNotFoundException {
        showFromStream(new FileInputStream(filePath), imageViewId);
    }

    protected abstract Notification buildNotification(RemoteViews views, int notificationId);

    protected abstract RemoteViews createRemoteViews();
}
