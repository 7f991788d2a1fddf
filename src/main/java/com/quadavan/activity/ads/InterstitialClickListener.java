/*
 * Handles a click on the interstitial ad. It closes the activity's event with action 3, then runs
 * the ad's action through a new AdActionHandler with redirect type 3 and the ad's first tag as
 * impression id. Finally it finishes the activity. Nothing happens while the activity has no
 * adData.
 */
package com.quadavan.activity.ads;

import com.quadavan.activity.ads.bkadlisteners.BKInterstitialAdListener;
import com.quadavan.activity.ads.pojos.AdElement;
import com.quadavan.activity.ads.pojos.AdSelection;
import com.quadavan.activitymanager.BKActivityTypes;

class InterstitialClickListener implements BKInterstitialAdListener {
    final BKInterstitialAdActivity activity;

    InterstitialClickListener(final BKInterstitialAdActivity interstitialActivity) {
        this.activity = interstitialActivity;
    }

    @Override
    public void onAdClicked() {
        final AdSelection ads = this.activity.adData;
        if (ads != null) {
            final AdElement element = this.activity.currentAd;
            String adId = element.getElementId();
            String impressionId = element.getTags().get(0);
            this.activity.sendAdEvent(this.activity.removedAdIndex, 3);
            new AdActionHandler(this.activity, element, ads.getName(), BKActivityTypes.ACTIVITY_FULLSCREEN_AD.getValue(), impressionId, 3);
            this.activity.finish();
        }
    }
}
