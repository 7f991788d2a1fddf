/*
 * Singleton entry point to the SDK. initialiseQuadaVan creates the instance once and runs
 * authenticate, which saves the launch options, stops ads, resets state, starts analytics and then
 * authenticates. getBKInstance returns the instance only after AppState reports a successful
 * authentication, so callers get null before that. The other methods route their calls to
 * SessionManager for events, ActivityLauncher for activity screens, the push handlers for
 * notifications, and the banner map in AppState for ads.
 */
package com.quadavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadavan.activity.ads.BKBannerPagerView;
import com.quadavan.activitymanager.ActivityLauncher;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.analytics.SessionManager;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.callback.BKAuthCallback;
import com.quadavan.callback.BKUserInfoCallback;
import com.quadavan.enhancedpush.EnhancedPushNotification;
import com.quadavan.pushnotifications.BKPushListener;
import com.quadavan.pushnotifications.PushNotificationHandler;
import com.quadavan.utils.ActivityUtils;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.EventPayloads;
import com.quadavan.utils.PreferenceReader;

import java.util.HashMap;
import java.util.Map;

public class QuadaVan extends BaseQuadaVan
{
    /**
     * Created by the first initialiseQuadaVan call and never replaced afterwards.
     */
    private static QuadaVan instance;
    static AuthTask helper;
    
    private QuadaVan(final Context context) {
        super(context);
    }
    
    /**
     * With both "bundle_url" and "fileName" present the package is downloaded; otherwise a plain
     * notification is built from the bundle.
     */
    private void processEnhancedPush(final Bundle bundle, final Context context) {
        if (bundle.containsKey("bundle_url") && bundle.containsKey("fileName")) {
            final String fileName = bundle.getString("fileName");
            final String packageUrl = bundle.getString("bundle_url");
            new EnhancedPushNotification(context, bundle).downloadEnhancedPushPackage(fileName, packageUrl);
        }
        else {
            new EnhancedPushNotification(context, bundle).showSimpleNotification(bundle, context, null);
        }
    }
    
    /**
     * The order of steps matters: ads are stopped and launch state reset before analytics and
     * authentication begin, so nothing from a previous session runs alongside the new one. Missing
     * IDs end the method after logging, with nothing changed.
     */
    private void authenticate(final Bundle launchOptions, final BKAuthCallback bkAuthCallback, final Context context) {
        if (!this.hasRequiredIds(launchOptions)) {
            BKUtilLogger.showErrorLog("bk", "Unable to authenticate BK for the given AppId/OwnerID.");
            return;
        }
        this.saveLaunchOptions(launchOptions);
        // Null means "all": every banner pager is stopped and the shared ad maps are cleared.
        this.stopAds(null);
        this.resetLaunchState();
        this.initialiseAnalytics(launchOptions);
        this.startAuthentication(launchOptions, bkAuthCallback, new AuthDbCallback(this, bkAuthCallback, launchOptions));
    }
    
    public static QuadaVan getBKInstance() {
        // Both conditions are needed: an instance whose authentication has not succeeded yet is
        // still reported as null.
        if (QuadaVan.instance != null && AppState.getInstance().authSucceeded) {
            return QuadaVan.instance;
        }
        return null;
    }
    
    public static void initialiseQuadaVan(final Context context, final Bundle bundle, final BKAuthCallback bkAuthCallback) {
        if (context == null || bundle == null || bkAuthCallback == null) {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            return;
        }
        // Guards against starting the same session twice: if an instance exists and the launch
        // option string equals the saved "Session_Event_ID" preference, the call returns without
        // authenticating again.
        if (bundle.containsKey("bkApplicationLaunchOptions")) {
            final String launchOptions = bundle.getString("bkApplicationLaunchOptions");
            final String savedEventId = new PreferenceReader(context).getString("Session_Event_ID", "");
            if (QuadaVan.instance != null && launchOptions.equals(savedEventId)) {
                BKUtilLogger.showErrorLog("bk_test", "Session already exists");
                return;
            }
        }
        if (QuadaVan.instance == null) {
            QuadaVan.instance = new QuadaVan(context);
        }
        if (AppState.getInstance().locationFetched) {
            QuadaVan.helper = null;
        }
        QuadaVan.instance.authenticate(bundle, bkAuthCallback, context);
    }
    
    public void buildEnhancedPushNotification(final Context context, final Bundle bundle, final boolean alwaysEnhanced) {
        if (bundle == null) {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            return;
        }
        // A true flag always takes the enhanced path; otherwise a foreground app gets normal
        // handling and a background app the enhanced path.
        if (alwaysEnhanced) {
            this.processEnhancedPush(bundle, context);
        }
        else if (ActivityUtils.isAppInForeground(context)) {
            BKUtilLogger.showErrorLog("bk_test", "app foreground");
            this.handlePushNotification(context, bundle, new PushListenerAdapter(this));
        }
        else {
            this.processEnhancedPush(bundle, context);
        }
    }
    
    public void closeEvent(final String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            BKUtilLogger.showInfoLog("bk", "EventID cannot be null");
            return;
        }
        this.logPageEvent(eventId);
    }
    
    /**
     * subEvent is a subtype code such as 121; 0 or below logs an error and returns "", so callers
     * must treat "" as "no event".
     */
    public String createEvent(final BKProperties.BKEventType bkEventType, final int subEvent, final HashMap<String, Object> hashMap, final boolean markCurrentSession) {
        String eventId = "";
        if (subEvent > 0) {
            eventId = this.trackEvent(bkEventType, subEvent, hashMap, markCurrentSession);
        }
        else {
            BKUtilLogger.showErrorLog("bk", "Provide subEvent number greater than 0");
        }
        return eventId;
    }
    
    public void getActivity(final Context context, final BKActivityTypes bkActivityTypes, final String tag, final BKActivityCallback activityCallback) {
        BKUtilLogger.showErrorLog("bk_test", "BKActivityTypes=========" + bkActivityTypes);
        if (context == null || bkActivityTypes == null || activityCallback == null) {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            return;
        }
        // Only Application or Activity contexts are accepted; a Service context, for example, is
        // rejected here.
        if (!(context instanceof Application) && !(context instanceof Activity)) {
            BKUtilLogger.showErrorLog("bk", "Invalid context getActivity");
            return;
        }
        // Ad types are shown through other paths and are refused here.
        if (bkActivityTypes == BKActivityTypes.ACTIVITY_BANNER_AD || bkActivityTypes == BKActivityTypes.ACTIVITY_FULLSCREEN_AD || bkActivityTypes == BKActivityTypes.ACTIVITY_CUSTOM_AD) {
            BKUtilLogger.showInfoLog("bk", "Cannot get activity to these types. Please refer documentation");
            return;
        }
        // Stored in shared AppState, replacing any earlier callback; BKAbsActivity.onDestroy calls
        // its onActivityDestroyed.
        AppState.getInstance().activityCallback = activityCallback;
        String launchTag = tag;
        // Null or empty becomes "", so the launcher never receives null.
        if (TextUtils.isEmpty(tag)) {
            launchTag = "";
        }
        // Created lazily with the first caller's context and reused for all later calls.
        if (this.activityManager == null) {
            this.activityManager = new ActivityLauncher(context);
        }
        this.activityManager.launchActivity(bkActivityTypes, launchTag);
    }
    
    public void handlePushNotification(final Context context, final Bundle bundle, final BKPushListener bkPushListener) {
        if (bundle == null || bkPushListener == null) {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            return;
        }
        BKUtilLogger.showErrorLog("bk_test", "pushpayload handlePushNotification:" + bundle);
        new PushNotificationHandler().handleNotification(bundle, context);
    }
    
    /**
     * This overload opens the inbox for the given string rather than handling a payload.
     */
    public void handlePushNotification(final Context context, final String messageId, final BKPushListener bkPushListener) {
        if (TextUtils.isEmpty(messageId) || bkPushListener == null) {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            return;
        }
        new PushNotificationHandler().openInbox(context, messageId);
    }
    
    public void setDataAndCloseEvent(final String eventId, final HashMap<String, Object> hashMap) {
        if (TextUtils.isEmpty(eventId)) {
            BKUtilLogger.showInfoLog("bk", "EventID cannot be null. Provide a valid eventID");
            return;
        }
        BKProperties.BKEventType eventType = null;
        // The ID's suffix selects the payload type: "abc$p" gives BK_EVENT_PAGEVIEW, "$c" custom
        // and "$i" in-app purchase; any other suffix leaves the type null when the payload is
        // built.
        if (eventId.endsWith("$c")) {
            eventType = BKProperties.BKEventType.BK_EVENT_CUSTOM;
        }
        else if (eventId.endsWith("$p")) {
            eventType = BKProperties.BKEventType.BK_EVENT_PAGEVIEW;
        }
        else if (eventId.endsWith("$i")) {
            eventType = BKProperties.BKEventType.BK_EVENT_IN_APP_PURCHASE;
        }
        try {
            final Object[] eventArgs = EventPayloads.buildEventArgs(hashMap, eventType);
            SessionManager.getInstance(appContext).logEvent(eventId, eventArgs);
        }
        catch (PayloadException e) {
            BKUtilLogger.showErrorLog("bk", "Payload invalid. Please refer documentation.");
        }
    }
    
    public void setDispatchEventTime(final long dispatchTime) {
        SessionManager.getInstance(appContext).setDispatchTime(dispatchTime);
    }
    
    public void setUserInfoBundle(final Bundle bundle, final BKUserInfoCallback bkUserInfoCallback) {
        if (bundle == null) {
            BKUtilLogger.showInfoLog("bk", "UserInfo bundle cannot be null");
            return;
        }
        new UserInfoManager(appContext, bundle, bkUserInfoCallback);
    }
    
    /**
     * A null view stops every banner pager and clears bannerPagers, extraParams and categoryItems;
     * a BKBannerPagerView stops only that pager and leaves the maps untouched; any other view is
     * ignored.
     */
    public void stopAds(final View view) {
        if (view == null) {
            final AppState instance = AppState.getInstance();
            for (final Map.Entry<String, BKBannerPagerView> entry : instance.bannerPagers.entrySet()) {
                final BKBannerPagerView bkBannerPagerView = entry.getValue();
                // Entries mapped to null are skipped, and the map is cleared in any case.
                if (bkBannerPagerView != null) {
                    bkBannerPagerView.stop();
                }
            }
            instance.bannerPagers.clear();
            instance.extraParams.clear();
            instance.categoryItems.clear();
        }
        else if (view instanceof BKBannerPagerView) {
            ((BKBannerPagerView)view).stop();
        }
    }
}
