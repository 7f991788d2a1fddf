package com.quadavan.enhancedpush;

import com.quadavan.QuadaVan;
import com.quadavan.callback.BKAuthCallback;
import com.quadavan.utils.BKUtilLogger;

/**
 * Receives the result of the SDK initialisation started when no instance existed.
 */
class QuadaVanAuthCallback implements BKAuthCallback {

    final AnimatedLayoutListener listener;
    QuadaVanAuthCallback(AnimatedLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticationComplete(boolean isAuthenticated, QuadaVan quadaVanInstance) {
        // Only success is logged; a failed authentication is silently ignored.
        if(isAuthenticated){
            BKUtilLogger.showErrorLog("bk_test", "bk instance  true"+" authenticated");
        }
    }
}
