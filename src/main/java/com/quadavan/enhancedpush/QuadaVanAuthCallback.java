/*
 * Callback handed to QuadaVan.initialiseQuadaVan when no instance exists. After successful
 * authentication it passes the stored bundle string to the new instance's handlePushNotification,
 * continuing the tap that AnimatedLayoutListener received.
 */
package com.quadavan.enhancedpush;

import android.content.Context;

import com.quadavan.QuadaVan;
import com.quadavan.callback.BKAuthCallback;
import com.quadavan.utils.BKUtilLogger;

class QuadaVanAuthCallback implements BKAuthCallback {

    final AnimatedLayoutListener listener;
    /**
     * This is the application context passed in by AnimatedLayoutListener.
     */
    final Context context;
    /**
     * This is the raw "bundle" extra of the tapped notification and may be null.
     */
    final String bk;
    QuadaVanAuthCallback(AnimatedLayoutListener listener, Context context, String bk) {
        this.listener = listener;
        this.context = context;
        this.bk = bk;
    }

    @Override
    public void onAuthenticationComplete(boolean isAuthenticated, QuadaVan quadaVanInstance) {
        // On success the tap is handed over as with a live instance; a failed authentication is ignored.
        if(isAuthenticated){
            BKUtilLogger.showErrorLog("bk_test", "bk instance  true"+" authenticated");
            quadaVanInstance.handlePushNotification(context, bk, new AnimatedLayoutPushListener(listener));
        }
    }
}
