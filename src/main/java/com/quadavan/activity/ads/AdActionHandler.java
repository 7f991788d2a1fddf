/*
 * Runs the click action of one ad as soon as it is constructed and reports the outcome as a
 * banner-unit-clicked ad event. The constructor copies the ad element's id, title and image URL
 * into fields, then performAction dispatches on the element's AdAction. Web and store links open
 * BKAdsWebActivity with those details as extras. A tel action opens the dialer and reports whether
 * that worked. Unknown and none actions report a click at once. sendActionEvent builds the event
 * map, and sendEvent hands it to an AdEventTracker created per handler.
 */
package com.quadavan.activity.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.quadavan.BKProperties;
import com.quadavan.activity.ads.AdActions.AdAction;
import com.quadavan.activity.ads.pojos.AdElement;

import java.util.HashMap;

/***
 *  Handles the actions of an Ad(Like Clicking on an Ad)
 */
class AdActionHandler {
    private Context context = null;
    /**
     * actionCode is set by performAction only for the unknown, email and none actions.
     */
    private int adType, redirectType, actionCode;
    private String adId = "";
    private String adUnitId = "";
    private String impressionId = "";

    private AdEventTracker eventTracker = null; //BK event tracker
    /**
     * Taken from the element's image URL; it serves as the redirect page for web and store actions
     * and as the number for a tel action.
     */
    private String url = "";
    /**
     * Filled from the element's title and reported as campaignId in every event and redirect
     * extra.
     */
    private String campaignId = "";

    /**
     * Performs the action of the given ad
     */

    public AdActionHandler(Context context, AdElement adElement, String adUnitId, int adType, String impressionId, int redirectType) {
        this.context = context;
        eventTracker = new AdEventTracker();
        AdAction adAction = adElement.getAction();
        url = adElement.getImageUrl();
        this.adId = adElement.getElementId();
        this.adType = adType;
        this.campaignId = adElement.getTitle();
        this.impressionId = impressionId;
        this.adUnitId = adUnitId;
        this.redirectType = redirectType;
        // The action runs inside the constructor, so creating a handler is enough to trigger it;
        // all fields must be set before this call.
        performAction(adAction);

    }

    /***
     * Sends the result of an ad action
     */
    private void sendActionEvent(int action, boolean status) {
        long currentTime, endTime;
        currentTime = System.currentTimeMillis();
        // The action finishes immediately, so reST and reET carry the same instant.
        endTime = currentTime;
        HashMap<String, Object> data = new HashMap<>();
        data.put("campaignId", campaignId);
        data.put("adId", adId);
        data.put("adType", adType);
        data.put("impressionId", impressionId);
        // Both reD and reC carry the same success flag.
        data.put("reD", status);
        data.put("reC", status);
        data.put("reAc", action);
        data.put("reT", redirectType);
        data.put("reST", currentTime);
        data.put("reET", endTime);
        data.put("adUnitId", adUnitId);
        // stopEvent is false here; AdEventTracker.createEvent passes it on to QuadaVan.createEvent
        // as isStart.
        sendEvent(data,false);
    }

    /***
     * Ad Action Type
     */
    private void performAction(AdAction adAction) {
        switch (adAction) {
            case AD_ACTION_UNKNOWN:
                actionCode = AdAction.AD_ACTION_UNKNOWN.getCode();
                sendActionEvent(actionCode, true);
                break;
            case AD_ACTION_WEB:
                // Web and store actions send no event here; BKAdsWebActivity opens and closes its
                // own event for the visit.
                openRedirect(url, AdAction.AD_ACTION_WEB.getCode(), redirectType);
                break;
            case AD_ACTION_TEL:
                dialPhone(url);
                break;
            case AD_ACTION_PLAY_STORE_URL:
                openRedirect(url, AdAction.AD_ACTION_PLAY_STORE_URL.getCode(), redirectType);
                break;
            case AD_ACTION_EMAIL:
                actionCode = AdAction.AD_ACTION_EMAIL.getCode();
                break;
            case AD_ACTION_NONE:
                actionCode = AdAction.AD_ACTION_NONE.getCode();
                sendActionEvent(actionCode, true);
                break;
        }
    }

    /***
     * This method  opens the phone to dial a number
     */
    private void dialPhone(String number) {
        PackageManager packageManager = context.getPackageManager();
        // Devices without telephony skip the intent and report the tel action as failed.
        boolean hasTelephoneFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (hasTelephoneFeature) {
            try {
                String myUri = "tel:" + number;
                // ACTION_DIAL only fills in the dialer, so no call is placed without the user; a
                // url of "12345" becomes "tel:12345".
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(myUri));
                context.startActivity(call);
                // Success is reported only after startActivity returns; when no app handles the
                // dial intent, ActivityNotFoundException leads to a false report instead.
                sendActionEvent(AdAction.AD_ACTION_TEL.getCode(), true);
            } catch (ActivityNotFoundException e) {
                sendActionEvent(AdAction.AD_ACTION_TEL.getCode(), false);
            }

        } else { //device does not support calling
            sendActionEvent(AdAction.AD_ACTION_TEL.getCode(), false);
        }
    }

    /***
     * Opens the Web Activity that displays the Ad Web Page
     */

    private void openRedirect(String url, int actionCode, int redirectType) {
        Bundle args = new Bundle();
        // The "from" key must be present: BKAdsWebActivity reads the other extras only when it
        // finds it. The other key names must match the ones read there, and the ad type travels
        // under "activityType".
        args.putString("from", "redirections");
        args.putString("url", url);
        args.putString("campaignID", this.campaignId);
        args.putString("adID", this.adId);
        args.putInt("activityType", this.adType);
        args.putInt("redirectType", redirectType);
        args.putInt("redirectAction", actionCode);
        args.putString("impressionID", this.impressionId);
        args.putString("adUnitId", this.adUnitId);
        Intent intent = new Intent(context, BKAdsWebActivity.class).putExtras(args);
        context.startActivity(intent);
    }

    /**
     * Sends the Event Data to the EventTracker
     */
    private void sendEvent(HashMap<String, Object> data, boolean stopEvent) {
            // Every event from this handler uses the banner-unit-clicked subtype, whatever the
            // action was.
            eventTracker.createEvent(BKProperties.BKEventSubType.BK_EVENT_BANNER_UNIT_CLICKED.getValue(), data, stopEvent);
    }
}
