package com.quadavan.callback;

/**
 * Told when a banner ad cannot be shown (-3: no ad available, a placeholder is shown).
 */
public interface BKBannerAdCallback {
    void onErrorOccurred(int errorCode);
}
