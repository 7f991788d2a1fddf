/*
 * Callback interface reporting whether an authentication attempt succeeded.
 */
package com.fentadex.nutrifi.upshot;

public interface UpshotAuthCallback {
    void onBKAuthneticationDone(boolean authenticated);
}
