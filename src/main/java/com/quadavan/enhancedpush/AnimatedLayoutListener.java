/*
 * Handles a tap on an animated or custom-layout push notification. It reads the tap's extras, and
 * for the "animated-msg" layout it stops the animation and schedules a second cancel 250 ms later.
 * It then passes the bundle string to the live QuadaVan instance. If there is no instance, it
 * starts one from the stored application IDs, and QuadaVanAuthCallback continues the hand-off.
 * Finally it cancels the notification, closes system dialogs and sends a broadcast scoped to this
 * package.
 */
package com.quadavan.enhancedpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadavan.QuadaVan;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.PreferenceReader;

public class AnimatedLayoutListener extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // These defaults are what get broadcast and cancelled when the intent carries no extras,
        // so id 0 is cancelled in that case.
        String actionData = "", appData = "";
        int notificationId = 0;
        if(intent.getExtras() != null) {
            BKUtilLogger.showDebugLog("bk_test", "animated listener");
            actionData = intent.getStringExtra("action");
            String bk = intent.getStringExtra("bundle");
            String layoutType = intent.getStringExtra("layoutType");
            appData = intent.getStringExtra("appData");
            notificationId = intent.getIntExtra("notificationId", 0);
            // Checking for null first lets a missing layoutType skip the animated branch instead
            // of throwing.
            if (layoutType != null && layoutType.equals("animated-msg")) {
                GifNotificationDeleteReceiver.stopAnimation(notificationId);

                // cancel the notification again once the animation has been stopped
                Handler handler = new Handler();
                handler.postDelayed(new NotificationCancelTask(this, context, notificationId),250);
            }
            QuadaVan quadaVan = QuadaVan.getBKInstance();
            if(quadaVan != null){
                quadaVan.handlePushNotification(context, bk, new AnimatedLayoutPushListener(this));
            }else{
                BKUtilLogger.showErrorLog("bk_test", "bk instance  null");

                // The IDs come from preferences and become empty strings when they were never
                // stored.
                Bundle bkApi = new Bundle();
                bkApi.putString("bkApplicationID", new PreferenceReader(context).getString("bkApplicationID", ""));
                bkApi.putString("bkApplicationOwnerID", new PreferenceReader(context).getString("bkApplicationOwnerID", ""));
                bkApi.putBoolean("bkDemoRun", false);

                //check whether authentication has been successful
                QuadaVan.initialiseQuadaVan(context, bkApi, new QuadaVanAuthCallback(this, context.getApplicationContext(), bk));
            }

        }
        // This runs whether or not extras were present.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationId);
        BKUtilLogger.showErrorLog("bk_test", "mNotificationManager null");
        // This collapses the notification shade after the tap.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        Intent pushactionIntent = new Intent();
        pushactionIntent.setAction(context.getPackageName() + ".BkPushAction");
        // Setting the package limits delivery of the broadcast to this app.
        pushactionIntent.setPackage(context.getPackageName());
        pushactionIntent.putExtra("appData", appData);
        pushactionIntent.putExtra("actionData", actionData);
        pushactionIntent.putExtra("BkLaunchOption",
                new PreferenceReader(context).getString("Session_Event_ID", ""));
        context.sendBroadcast(pushactionIntent);
    }

}
