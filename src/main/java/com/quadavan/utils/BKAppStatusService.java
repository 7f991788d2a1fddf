/*
 * A started, unbound service whose only job is to notice when the user swipes the app's task away.
 * BKAppStatusUtil.register starts it, and its onTaskRemoved hands the event back to that
 * singleton. START_NOT_STICKY means the system does not recreate it after killing it.
 */
package com.quadavan.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public final class BKAppStatusService extends Service {

    public static void start(Context context) {

        context.startService(createIntent(context));
    }

    private static Intent createIntent(Context c) {
        return new Intent(c, BKAppStatusService.class);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only ever started.
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Forwards the removal so the singleton clears its activity tracking and notifies its
        // listener.
        BKAppStatusUtil.getInstance().onTaskRemoved();
    }
}
