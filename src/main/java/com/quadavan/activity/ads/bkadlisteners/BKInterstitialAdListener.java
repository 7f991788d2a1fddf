package com.quadavan.activity.ads.bkadlisteners;

/**
 * Told when the user taps the interstitial ad.
 */
public interface BKInterstitialAdListener {
    void onAdClicked();
}
