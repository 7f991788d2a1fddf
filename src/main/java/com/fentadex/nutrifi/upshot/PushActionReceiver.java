package com.fentadex.nutrifi.upshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadavan.QuadaVan;
import com.quadavan.pushnotifications.BKPushListener;

/**
 * The app's receiver of the engagement library's "<package>.BkPushAction" broadcast, sent when a
 * push notification's image or button is tapped. Its extras ("bk", "actionId", ...) go to the
 * library, which records the tap and opens the inbox on that message.
 */
public class PushActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context app = context.getApplicationContext();
        final Bundle extras = intent.getExtras();
        // As for a push, the library is authenticated first when it isn't ready yet.
        if (QuadaVan.getBKInstance() != null) {
            handle(app, extras);
        } else {
            new AuthenticateUpshot(app, new UpshotAuthCallback() {
                @Override
                public void onBKAuthneticationDone(boolean authenticated) {
                    if (authenticated) {
                        handle(app, extras);
                    }
                }
            });
        }
    }

    private static void handle(Context context, Bundle extras) {
        QuadaVan.getBKInstance().handlePushNotification(context, extras, new BKPushListener() {
        });
    }
}
