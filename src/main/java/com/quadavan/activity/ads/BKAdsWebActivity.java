/*
 * Shows an ad's target page in a full-screen WebView and reports the visit as one ad event.
 * onCreate reads the extras that AdActionHandler puts in the intent, records the start time, loads
 * the URL and opens a banner-unit-clicked event with no data. onDestroy fills that same event with
 * the ids, redirect fields and start and end times, then closes it. The WebView client sets the
 * end time each time a page finishes. AppState's adActivityCallback, when set, hears about
 * creation and destruction.
 */
package com.quadavan.activity.ads;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadavan.AppState;
import com.quadavan.BKBaseActivity;
import com.quadavan.BKProperties;
import com.quadavan.utils.DateUtils;

import java.util.HashMap;

/***
 *  Loads the Ads Web Page
 *
 */
public class BKAdsWebActivity extends BKBaseActivity {

    private long startTime = 0;
    /**
     * Stays 0 when no page finishes loading before the activity is destroyed.
     */
    private long endTime = 0;
    private int adType = 0;
    private int redirectType = 0;
    private int redirectAction = 0;
    private String adId = "";
    private String campaignId = "";
    private String url = "";
    private String impressionId = "";
    private String adUnitId = "";
    private WebView webView = null;
    private AdEventTracker eventTracker = null; //BK event tracker

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without a "from" key no extra is read, the fields keep their defaults and the empty url
        // is loaded.
        if (bundle != null && bundle.containsKey("from")) {
            url = bundle.getString("url");
            campaignId = bundle.getString("campaignID");
            adId = bundle.getString("adID");
            adType = bundle.getInt("activityType");
            redirectType = bundle.getInt("redirectType");
            impressionId = bundle.getString("impressionID");
            adUnitId = bundle.getString("adUnitId");
            redirectAction = bundle.getInt("redirectAction");
        }
        // The created callback runs whether or not the extras were read.
        if (AppState.getInstance().adActivityCallback != null) { //call activity created callback
            AppState.getInstance().adActivityCallback.onActivityCreated();
        }

    }

    private void setupWebView() {
        startTime = DateUtils.getCurrentUtcMillis(); //ad opening time
        webView = new WebView(this);
        webView.setWebViewClient(new AdsWebViewClient());
        // Ad pages run their scripts inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    private void sendBannerClickEvent() {
        // The tracker made here is the one sendAdDataEvent later closes, so onCreate must reach
        // this call before onDestroy runs.
        eventTracker = new AdEventTracker();
        eventTracker.createEvent(BKProperties.BKEventSubType.BK_EVENT_BANNER_UNIT_CLICKED.getValue(), null, true); // send banner clicked event
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setupWebView();
        setContentView(webView);
        sendBannerClickEvent(); //send banner clicked event
    }

    private void sendAdDataEvent() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("campaignId", campaignId);
        data.put("adId", adId);
        data.put("adType", adType);
        data.put("adUnitId", adUnitId);
        data.put("impressionId", impressionId);
        data.put("reD", true);
        data.put("reC", true);
        data.put("reAc", redirectAction); //redirect action
        data.put("reT", redirectType); //redirect type
        data.put("reST", startTime);
        data.put("reET", endTime);
        // setEventData attaches the data to the event opened in sendBannerClickEvent and closes
        // it.
        eventTracker.setEventData(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendAdDataEvent(); // send complete ad event
        // Loading a blank page replaces the ad page so its content stops after the event is sent.
        webView.loadUrl("about:blank");
        if (AppState.getInstance().adActivityCallback != null) { //call activity destroyed callback
            AppState.getInstance().adActivityCallback.onActivityDestroyed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Loading is stopped on pause and is not restarted on resume.
        webView.stopLoading();
    }

    private class AdsWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page, including ones reached through links, overwrites endTime, so the
            // event reports the last finish time.
            endTime = DateUtils.getCurrentUtcMillis();//ad page loading end time
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens in this same WebView rather than an outside browser; returning true
            // tells the WebView the app has handled it.
            view.loadUrl(url);
            return true;
        }
    }
}
