/*
 * Banner-ad view that rotates through the ads of an AdSelection and falls back to a static banner
 * image. getNextAdIndex advances currentAdIndex over the group's items, wraps to the start after
 * the end, and stops at a tagged item whose position is 1. Once areAllImpressionsUnavailable
 * holds, it cancels the auto-refresh timer and shows the dummy banner instead. Events go through
 * an AdEventTracker. stop reports action 4 for the current ad, cancels the timer and hides the
 * pager and container.
 */
package com.quadavan.activity.ads;

import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.ads.pojos.AdElement;
import com.quadavan.activity.ads.pojos.AdGroup;
import com.quadavan.activity.ads.pojos.AdSelection;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKBannerAdCallback;
import com.quadavan.uicomponents.BKUIViewPager;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class BKBannerPagerView extends RelativeLayout  {
    private AdSelection adData;
    private BKUIViewPager viewPager;
    private int currentAdIndex;
    private boolean adRunning;
    private RelativeLayout container;
    private BKBannerAdCallback adCallback;
    private AdEventTracker eventTracker = null; //BK event tracker
    private CountDownTimer autoRefreshTimer;
    private boolean timerRunning;
    private ImageView bannerStripView;


    /***
     * Sends event data to the EventTracker
     */
    private void sendAdEvent(final int index, final int action) {
        // Nothing is reported until an event tracker has been assigned.
        if (eventTracker != null) {
            HashMap<String, Object> eventData = buildAdEventData(index, action);
            BKUtilLogger.showErrorLog("bk_test", "setDATA:" + eventData);
            if (eventData != null) {
                eventTracker.setEventData(eventData); //set the event data
            }
        }
    }

    /**
     * Returns the data to be sent for an event
     */
    private HashMap<String, Object> buildAdEventData(int index, int action) {
        AdGroup group = adData.getGroup();
        String adUnitId, campaignId, impressionId;
        HashMap<String, Object> data = null;
        // An index of -1 or one past the end gives null, which sendAdEvent skips.
        if (group.getItems().size() > index && index != -1) {
            AdElement element = group.getItems().get(index);
            adUnitId = adData.getName();
            campaignId = element.getTitle();
            // The element's first tag is reported as its impressionId.
            impressionId = element.getTags().get(0);
            data = new HashMap();
            data.put("campaignId", campaignId);
            data.put("adUnitId", adUnitId);
            data.put("adId", element.getElementId());
            data.put("adType", adData.getGroup().getActivityType().getValue());
            // reT carries the caller's action number, while reAc carries the element's own
            // AdAction code.
            data.put("reT", action);
            data.put("impressionId", impressionId);
            data.put("reAc", element.getAction().getCode());
        }
        return data;
    }


    private ImageView getBannerStripView() {
        BKUtilLogger.showErrorLog("bk_test", "set: showDummyAD");
        bannerStripView = new ImageView(getContext());
        // The fallback image is centered in this layout with bk_banner_ad as its background, and
        // AppState's UI preferences for the ads default image are applied when present.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerStripView.setBackgroundResource(R.drawable.bk_banner_ad);
        AppState pref = AppState.getInstance();
        if (pref.uiPrefComponents != null) {
            pref.uiPrefComponents.setPreferencesForImageView(bannerStripView, BKActivityTypes.ACTIVITY_CUSTOM_AD, BKUIPrefComponents.BKActivityImageViewType.BKACTIVITY_ADS_DEFAULT_IMAGE);
        }
        bannerStripView.setLayoutParams(params);
        return bannerStripView;
    }

    /**
     * Calculates the next index to show the ad
     */
    private int getNextAdIndex() {
        int adIndex = -1;
        currentAdIndex++;
        ArrayList<AdElement> ads = adData.getGroup().getItems();
        if (ads.size() > 0) {
        }
        // Once every ad is used up the timer is cancelled, the dummy banner is shown and -1 is
        // returned.
        if (areAllImpressionsUnavailable()) { //if all images impressions are unavailable
            if (autoRefreshTimer != null) { //stop the auto timer
                autoRefreshTimer.cancel();
            }
            showDummyBanner();// load the dummy ad

        } else {
            if (currentAdIndex < ads.size()) {
                AdElement adElement = ads.get(currentAdIndex);
                int adPosition = adElement.getPosition();
                // An element counts as having an impression while its tag list is non-empty.
                boolean isImpressionAvailable = adElement.getTags().size() > 0;
                BKUtilLogger.showInfoLog("bk_test", " ads module " + "isImpressionAvailable>>: " + isImpressionAvailable + "  ad position == " + currentAdIndex);
                if (isImpressionAvailable) {
                    if (adPosition == 1) {
                        adIndex = currentAdIndex;
                    } else {
                        getNextAdIndex();
                    }

                } else {
                    getNextAdIndex();
                }

            } else {
                // Resetting to -1 lets the recursive call's increment start again at 0.
                currentAdIndex = -1;
                getNextAdIndex();
            }
            // Nested calls discard their results but leave the chosen index in currentAdIndex, so
            // it is read from the field. Example: tagged items A (position 2) and B (position 1),
            // currentAdIndex 1: the call moves to 2, wraps to -1, reaches 0 and skips A, then
            // stops at 1, so 1 is returned.
            adIndex = currentAdIndex;
        }
        return adIndex;
    }


    /**
     * Show Default Ad
     */
    private void showDummyBanner() {
        // The pager is replaced by the static strip, and adCallback gets error -3; container and
        // adCallback must be set before this runs.
        container.removeView(viewPager);
        container.setVisibility(VISIBLE);
        BKUtilLogger.showErrorLog("bk", "Ads Completed");
        container.addView(getBannerStripView());

        adCallback.onErrorOccurred(-3);
    }

    /**
     * Checks if all the image impressions are unavailable
     */
    private boolean areAllImpressionsUnavailable() {
        boolean stopAds = false;
        ArrayList<AdElement> ads = adData.getGroup().getItems();
        int adSize = ads.size();
        int failedAdsCounter = 0;
        for (int i = 0; i < adSize; i++) {
            AdElement element = ads.get(i);
            if (element.getTags().size() > 0) {
                // Only tagged items at position 0 or 2 are counted as used up.
                if ((element.getPosition() == 2) || (element.getPosition() == 0)) {
                    failedAdsCounter++;
                }
            }
        }
        BKUtilLogger.showErrorLog("bk_test", "adSize == areImpressionsAvailableForDownloadedAds===" + adSize + "failedAdsCounter==" + failedAdsCounter);
        // The result is true only when every item was counted: tagged items at positions 2, 0 and
        // 2 give true, while positions 2, 1 and 0 give false. An empty list gives true, since 0
        // equals 0, and any item without tags keeps it false.
        if (failedAdsCounter == adSize) {
            stopAds = true;
        }
        return stopAds;
    }

    public void stop() {
        // The stop event for the current ad is sent first, before the timer and views are touched.
        sendAdEvent(currentAdIndex, 4);
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
            timerRunning = false;
        }
        adRunning = false;
        if (viewPager != null) {
            viewPager.setVisibility(GONE);
        }
        if (container != null) {
            container.setVisibility(GONE);
        }
    }

    protected BKBannerPagerView() {
        super(null);
    }
}
