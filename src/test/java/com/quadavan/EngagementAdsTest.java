/*
 * Drives the library's ad and web screens under Robolectric with the intents and extras that its
 * own code builds. The interstitial tests authenticate against a local EngagementServer and seed
 * AdUnit and AdImpressions rows through Engagement.query. After each screen action they check
 * which events a dispatch delivers to the server. The custom web page and emoji bar tests need no
 * server: one feeds a bksdk link to the page's WebViewClient, and the other sends a raw touch to
 * the bar and reads its rating.
 */
package com.quadavan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.quadavan.activity.ads.AdActions;
import com.quadavan.activity.ads.BKAdsWebActivity;
import com.quadavan.activity.ads.BKInterstitialAdActivity;
import com.quadavan.activity.ads.pojos.AdElement;
import com.quadavan.activity.ads.pojos.AdGroup;
import com.quadavan.activity.ads.pojos.AdSelection;
import com.quadavan.activity.ads.views.BKInterstitialAdView;
import com.quadavan.activity.customactivity.BKCustomWebActivity;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.stubserver.EngagementServer;
import com.quadavan.uicomponents.BKUIEmojiBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad screens, started the way the library's own code starts them. */
@RunWith(RobolectricTestRunner.class)
public class EngagementAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An interstitial for ad unit "unit-1": one ad with two impressions, its image saved as the media file. */
    private Activity showInterstitial(String url) throws Exception {
        // The 30-pixel width of this image is what the first test reads back from the ad view's
        // drawable, showing that the saved file is the one displayed.
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "media-1.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdElement ad = new AdElement();
        ad.elementId = "ad-1";
        ad.title = "camp-1";
        ad.description = "media-1";
        // With AD_ACTION_WEB, a tap on the ad opens imageUrl in BKAdsWebActivity, as the tap test
        // checks.
        ad.action = AdActions.AdAction.AD_ACTION_WEB;
        ad.imageUrl = url;
        // The tags list the ad's impression ids, matching the imp-1 and imp-2 rows that the first
        // test inserts into AdImpressions.
        ad.tags = new ArrayList<>(Arrays.asList("imp-1", "imp-2"));
        AdSelection ads = new AdSelection();
        ads.name = "unit-1";
        ads.group = new AdGroup();
        ads.group.activityType = BKActivityTypes.ACTIVITY_FULLSCREEN_AD;
        ads.group.items = new ArrayList<>(Collections.singletonList(ad));
        Bundle bundle = new Bundle();
        bundle.putSerializable("ads", ads);
        // The "home" tag is the key that the close is expected to remove from bannerPagers.
        bundle.putString("tag", "home");
        Intent intent = new Intent(app, BKInterstitialAdActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(BKInterstitialAdActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first view of the type, checking the view itself before
     * its children.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String events(EngagementServer server) {
        // Events reach the server only when dispatched, so each look at the server's events first
        // runs one dispatch.
        Engagement.dispatch();
        return server.events().toString();
    }

    /** The interstitial shows its ad, deletes the shown impression after 2 s, and the close reports it. */
    @Test
    public void interstitialShowsAndCloseReportsTheShownImpression() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        Engagement.query("INSERT INTO AdUnit(AdUnitId) VALUES ('unit-1')");
        Engagement.query("INSERT INTO AdImpressions(ImpSlNo, AdUnitId, AdId, ImpressionID) VALUES (1, 'unit-1', 'ad-1', 'imp-1'), (2, 'unit-1', 'ad-1', 'imp-2')");
        AppState.getInstance().bannerPagers.put("home", null);
        // This test never taps the ad, so the port-1 URL is never opened; only the close button is
        // clicked.
        Activity screen = showInterstitial("http://127.0.0.1:1/offer");
        BKInterstitialAdView adView = find(screen.getWindow().getDecorView(), BKInterstitialAdView.class);
        assertEquals(30, ((BitmapDrawable) adView.getDrawable()).getBitmap().getWidth());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Polling the database allows for a delete that completes after the looper idles; imp-2
        // remaining shows that imp-1 was the impression used.
        Engagement.idleUntil(() -> Engagement.query("SELECT * FROM AdImpressions").size() == 1);
        assertEquals("imp-2", Engagement.query("SELECT * FROM AdImpressions").get(0).getAsString("ImpressionID"));

        find(screen.getWindow().getDecorView(), ImageButton.class).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(AppState.getInstance().bannerPagers.containsKey("home"));
        Engagement.idleUntil(() -> events(server).contains("imp-1"));
        // Only the impression that was shown, imp-1, is reported; imp-2 stays stored and stays out
        // of the events.
        assertFalse(events(server).contains("imp-2"));
        server.stop();
    }

    /** A tap on the interstitial opens the ad's page in BKAdsWebActivity, which reports the redirect when it closes. */
    @Test
    public void interstitialTapOpensTheAdWebPage() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        String url = "http://127.0.0.1:" + server.port() + "/offer";
        Activity screen = showInterstitial(url);
        find(screen.getWindow().getDecorView(), BKInterstitialAdView.class).performClick();
        assertTrue(screen.isFinishing());
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(BKAdsWebActivity.class.getName(), started.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<BKAdsWebActivity> web =
                Robolectric.buildActivity(BKAdsWebActivity.class, started).setup();
        WebView webView = find(web.get().getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The lifecycle is driven to destroy before the event is looked for, and each try polls
        // with a fresh dispatch.
        web.pause().stop().destroy();
        Engagement.idleUntil(() -> {
            Engagement.dispatch();
            // The event is matched by subEvent 138 and by carrying the campaign title camp-1, the
            // impression imp-1 and the ad unit unit-1.
            return server.events().stream().anyMatch(e -> e.get("subEvent").getAsInt() == 138
                    && e.toString().contains("camp-1") && e.toString().contains("imp-1") && e.toString().contains("unit-1"));
        });
        server.stop();
    }

    /** BKCustomWebActivity loads the "url" extra and closes on a bksdk link with closed=true. */
    @Test
    public void customWebPageLoadsAndClosesOnBksdkLink() {
        Intent intent = new Intent(app, BKCustomWebActivity.class)
                .putExtra("from", "redirections").putExtra("url", "http://127.0.0.1:1/page");
        Activity screen = Robolectric.buildActivity(BKCustomWebActivity.class, intent).setup().get();
        WebView webView = find(screen.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:1/page", shadowOf(webView).getLastLoadedUrl());
        // The client is called directly, as a page navigation would call it, with closed=true in
        // the query string.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bksdk://done?closed=true");
        assertTrue(screen.isFinishing());
    }

    /** A touch on the fourth emoji picks the fourth: the gaps between emojis count, and the padding,
     * which drawing ignores, does not. */
    @Test
    public void touchOnAnEmojiPicksThatEmoji() {
        List<Bitmap> emojis = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            emojis.add(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        }
        BKUIEmojiBar bar = new BKUIEmojiBar(app, emojis, emojis);
        bar.setPadding(20, 0, 20, 0);
        int gap = com.quadavan.activity.survey.SurveyDimens.getDensityTextSize(app);
        long now = SystemClock.uptimeMillis();
        // With 40-pixel emojis and gap g, the fourth emoji spans 3*(40+g) to 3*(40+g)+40, so x =
        // 3*(40+g)+38 is 2 pixels before its right edge. If the gaps were ignored, x = 158+3g
        // would lie past 160, the end of the fourth emoji, whenever g is above 0.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 3 * (40 + gap) + 38, 20, 0));
        // The fourth emoji yields a rating of 4.
        assertEquals(4f, bar.getRating(), 0f);
    }
}
