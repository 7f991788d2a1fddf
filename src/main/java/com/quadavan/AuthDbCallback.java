/*
 * Turns the outcome of the app-status check into a flag in AppState and a shared authentication
 * task. The three flags arrive from AuthStatusPresenceAdapter: row found, IDs match, stored
 * status. Every branch ends by joining the running QuadaVan.helper or creating a new AuthTask that
 * carries the stored status, so the check never stops authentication from running.
 */
package com.quadavan;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.quadavan.callback.BKAuthCallback;
import com.quadavan.callback.PreferencesDBCallBack;

class AuthDbCallback implements PreferencesDBCallBack {
    final QuadaVan quadaVan;
    final BKAuthCallback authCallback;
    final Bundle launchOptions;

    AuthDbCallback(QuadaVan quadaVan, BKAuthCallback outerCallback, Bundle options) {
        this.quadaVan = quadaVan;
        this.authCallback = outerCallback;
        this.launchOptions = options;
    }

    /**
     * Builds the task from the QuadaVan's application context, the launch bundle and the outer
     * callback, so its result goes to the same caller.
     */
    @NonNull
    private AuthTask createAuthTask(boolean redirectStatus) {
        return new AuthTask(quadaVan.appContext, launchOptions, redirectStatus, authCallback);
    }

    @Override
    public void onDBChecked(boolean appStatus, boolean ownerStatus, boolean redirectStatus) {
        if (appStatus) {
            if (ownerStatus) {
                // Both a matching row and a true stored status are needed for this branch.
                if (redirectStatus) {
                    AppState.getInstance().authenticated = true;
                    // Each path creates the task only if none exists or the last one failed, so a
                    // later check never replaces a running one; its caller is told that one's
                    // result (join).
                    if (QuadaVan.helper == null || !QuadaVan.helper.join(authCallback))
                        QuadaVan.helper = createAuthTask(redirectStatus);
                } else {
                    // A matching row whose stored status is false still marks the app
                    // authenticated, clears authSucceeded and tells the caller at once with a
                    // false status and no data, before any task runs.
                    AppState.getInstance().authenticated = true;
                    AppState.getInstance().authSucceeded = false;
                    authCallback.onAuthenticationComplete(redirectStatus, null);
                    if (QuadaVan.helper == null || !QuadaVan.helper.join(authCallback))
                        QuadaVan.helper = createAuthTask(redirectStatus);
                }
            } else {
                // A stored row for other IDs clears the authenticated flag, so only a full match
                // ever sets it.
                AppState.getInstance().authenticated = false;
                if (QuadaVan.helper == null || !QuadaVan.helper.join(authCallback))
                    QuadaVan.helper = createAuthTask(redirectStatus);
            }
        } else {
            AppState.getInstance().authenticated = false;
            if (QuadaVan.helper == null || !QuadaVan.helper.join(authCallback))
                QuadaVan.helper = createAuthTask(redirectStatus);
        }
    }
}
