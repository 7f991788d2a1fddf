/*
 * Handles a tap on a notification action button. It reads the bundle, notification id, app data,
 * action and button id from the intent, cancels the notification and closes system dialogs. It
 * then rebroadcasts these values to the app's own ".BkPushAction" receiver, with the raw bundle
 * under "bk" and the button id under "actionId".
 */
package com.quadavan.enhancedpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadavan.QuadaVan;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.PreferenceReader;

public class EnhancedPushListener extends BroadcastReceiver {
    /**
     * Overwritten on each onReceive with the button id of the latest broadcast; null if that
     * intent had none.
     */
    String buttonId = "";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        String bundle = intent.getStringExtra("bundle");
        // The key here is "notifId", not the "notificationId" read by the other receivers; a
        // missing extra gives 0.
        int notificationId = intent.getIntExtra("notifId", 0);
        String appData = intent.getStringExtra("appData");
        String actionData = intent.getStringExtra("action");
        String buttonId = intent.getStringExtra("buttonId");
        this.buttonId = buttonId;
        BKUtilLogger.showErrorLog("bk_test", "ActionButtonListener called notify bundle::" + bundle + actionData + appData);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationId);
        BKUtilLogger.showErrorLog("bk_test", "NotificationManager notify" + notificationId);
        // This collapses the notification shade after the button tap.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Intent pushactionIntent = new Intent();
        String pushAction = context.getPackageName() + ".BkPushAction";
        pushactionIntent.setAction(pushAction);
        // Setting the package limits delivery of the broadcast to this app.
        pushactionIntent.setPackage(context.getPackageName());
        pushactionIntent.putExtra("appData", appData);
        pushactionIntent.putExtra("actionData", actionData);
        pushactionIntent.putExtra("bk", bundle);
        pushactionIntent.putExtra("actionId", buttonId);
        // This is an empty string when no session event id has been stored.
        pushactionIntent.putExtra("BkLaunchOption",
                new PreferenceReader(context).getString("Session_Event_ID", ""));

        context.sendBroadcast(pushactionIntent);
        BKUtilLogger.showErrorLog("bk_test", "pushactionIntent   " + pushAction);
    }

}
