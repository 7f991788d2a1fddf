/*
 * Records in AppState whether a stored app row was found, then passes all three flags on unchanged
 * to the PreferencesDBCallBack given to startAuthentication.
 */
package com.quadavan;

import com.quadavan.callback.BKAuthStatusPresenceListener;
import com.quadavan.callback.PreferencesDBCallBack;

class AuthStatusPresenceAdapter implements BKAuthStatusPresenceListener {
    final BaseQuadaVan owner;
    final PreferencesDBCallBack callback;

    AuthStatusPresenceAdapter(BaseQuadaVan owner, PreferencesDBCallBack cb) {
        this.owner = owner;
        this.callback = cb;
    }

    @Override
    public void isPresentInDB(boolean isPresentInDB, boolean status, boolean b1) {
        // This is set before forwarding, so the flag is already current while onDBChecked runs.
        AppState.getInstance().presentInDB = isPresentInDB;
        callback.onDBChecked(isPresentInDB, status, b1);
    }
}
