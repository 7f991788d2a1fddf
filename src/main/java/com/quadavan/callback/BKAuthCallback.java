package com.quadavan.callback;

import com.quadavan.QuadaVan;

/**
 * Told once authentication ends; instance is the live SDK on success and null otherwise.
 */
public interface BKAuthCallback {
    void onAuthenticationComplete(boolean authenticated, QuadaVan instance);
}
