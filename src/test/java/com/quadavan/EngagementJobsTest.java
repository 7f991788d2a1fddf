/*
 * Robolectric tests of the library's background work: page views with session start and end around
 * task removal and activity lifecycle, advertising id and geocoded location in user info, animated
 * push taps, crash log storage and upload at the next start, cold-start tap forwarding, inbox
 * activity tags, selector drawable states and the midnight day label. Helpers read the stored
 * session id, match recorded events by sub-event and text, and match broadcasts of the push action
 * by appData.
 */
package com.quadavan;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;

import com.fentadex.nutrifi.upshot.AuthenticateUpshot;
import com.quadavan.analytics.SessionManager;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.enhancedpush.AnimatedLayoutListener;
import com.quadavan.inbox.BKInboxActivity;
import com.quadavan.inbox.pojos.InboxMessage;
import com.quadavan.location.LocationUpdater;
import com.quadavan.stubserver.EngagementServer;
import com.quadavan.utils.AdvertisingIdFetcher;
import com.quadavan.utils.BKAppStatusService;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.PreferenceReader;
import com.quadavan.utils.SelectorDrawables;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EngagementJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String session() {
        return new PreferenceReader(app).getString("Session_Event_ID", "");
    }

    /**
     * All three tests apply to one event; an empty text or also matches every event, as the
     * sub-event 100 and 102 checks use.
     */
    private static boolean sent(EngagementServer server, int subEvent, String text, String also) {
        return server.events().stream().anyMatch(e -> e.get("subEvent").getAsInt() == subEvent
                && e.toString().contains(text) && e.toString().contains(also));
    }

    private boolean pushActionSent(String appData) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> (app.getPackageName() + ".BkPushAction")
                .equals(i.getAction()) && appData.equals(i.getStringExtra("appData")));
    }

    @Test
    public void pageViewsSessionHeartbeatAndBackgroundForeground() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        for (String page : new String[]{"Dashboard", "FoodDiary"}) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("pageTo", page);
            // Each page-view call returns an id ending in "$p".
            assertTrue(QuadaVan.getBKInstance().createEvent(BKProperties.BKEventType.BK_EVENT_PAGEVIEW, 112, data, false).endsWith("$p"));
        }
        // dispatchTick is private, so it is called by reflection; renaming it makes
        // getDeclaredMethod throw.
        Method tick = SessionManager.class.getDeclaredMethod("dispatchTick");
        tick.setAccessible(true);
        tick.invoke(SessionManager.getInstance(app));
        String first = session();
        // After the tick the server must hold sub-events 100 and 102 with the session id and both
        // 112 page views, the FoodDiary one also mentioning Dashboard.
        Engagement.idleUntil(() -> sent(server, 100, first, "") && sent(server, 102, first, "")
                && sent(server, 112, "Dashboard", first) && sent(server, 112, "FoodDiary", "Dashboard"));
        String open = "SELECT * FROM Analytics WHERE EndTime IS NULL";
        // Exactly one Analytics row is left without an EndTime after the tick.
        Engagement.idleUntil(() -> Engagement.query(open).size() == 1);

        // Removing the task clears the session to ""; a new visible activity starts a different
        // session, and pausing and stopping it clears the session again and closes the open row.
        Robolectric.buildService(BKAppStatusService.class).create().get().onTaskRemoved(new Intent());
        assertEquals("", session());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        String second = session();
        assertFalse(second.isEmpty() || second.equals(first));
        screen.pause().stop();
        assertEquals("", session());
        Engagement.idleUntil(() -> Engagement.query(open).isEmpty());
        server.stop();
    }

    /** The platform's geocoder has no backend on the JVM: this one knows one place. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        /** The thread of the last lookup. */
        static volatile Thread lookupThread;

        @Implementation
        protected static boolean isPresent() {
            // Reports the geocoder as present.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Recorded so the test can tell which thread ran the lookup.
            lookupThread = Thread.currentThread();
            Address address = new Address(Locale.US);
            address.setLocality("Pune");
            address.setCountryName("India");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PuneGeocoder.class)
    public void advertisingIdAndLocationReachUpdateInfo() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        String appuid = AppState.getInstance().appUid;
        // Play services' id lookup does not run on the JVM: its task is handed the id it would return.
        Constructor<?> task = Class.forName(AdvertisingIdFetcher.class.getName() + "$AdvertisingIdTask").getDeclaredConstructors()[0];
        // The first declared constructor is given an AdvertisingIdFetcher, and
        // deliverAdvertisingId receives the id; both are private, so setAccessible is needed.
        Method deliver = task.getDeclaringClass().getDeclaredMethod("deliverAdvertisingId", String.class);
        task.setAccessible(true);
        deliver.setAccessible(true);
        deliver.invoke(task.newInstance(new AdvertisingIdFetcher(app)), "ad-1234");

        // The shadow answers Pune for any coordinates, so the location uploaded must contain
        // "Pune".
        new LocationUpdater(app).lookupAddress(18.52, 73.85);
        Engagement.idleUntil(() -> "ad-1234".equals(server.userInfo(appuid).get("advertisingid"))
                && String.valueOf(server.userInfo(appuid).get("location")).contains("Pune"));
        // The lookup may go over the network, so it is not made on the main thread.
        assertNotEquals(Looper.getMainLooper().getThread(), PuneGeocoder.lookupThread);
        server.stop();
    }

    /** A tap on an animated notification's body reaches the app. */
    @Test
    public void animatedPushIsPostedAndItsTapReachesTheApp() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        Bundle push = new Bundle();
        // Each pair is a key and value for the push Bundle.
        for (String[] pair : new String[][]{{"Alert", "Time for water"}, {"title", "Water"}, {"bk", "msg-hydration"},
                {"appData", "water-animated"}, {"fileName", "water-animated"}}) {
            push.putString(pair[0], pair[1]);
        }
        push.putString("bundle_url", "http://127.0.0.1:" + server.port() + "/push/water-animated.zip");
        QuadaVan.getBKInstance().buildEnhancedPushNotification(app, push, true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Engagement.idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Water", notification.extras.getString(Notification.EXTRA_TITLE));
        notification.contentIntent.send();
        Engagement.idleUntil(() -> pushActionSent("water-animated"));
        server.stop();
    }

    @Test
    public void crashIsStoredAndUploadedAtTheNextStart() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null); // one installed for an earlier test's app keeps its folder
        EngagementServer server = Engagement.startAndAuthenticate();
        // The thread dies of an uncaught NumberFormatException with message "diary crashed"; join
        // makes the crash handling finish before the server stops.
        Thread crashing = new Thread(() -> Integer.parseInt("diary crashed"));
        crashing.start();
        crashing.join();
        server.stop();
        EngagementServer next = Engagement.startAndAuthenticate();
        // The next start must upload a log containing both the exception name and the message,
        // then leave bkCrashLogs empty.
        Engagement.idleUntil(() -> next.crashLogs().stream().anyMatch(log -> log.contains("NumberFormatException") && log.contains("diary crashed")));
        Engagement.idleUntil(() -> new File(app.getFilesDir(), "bkCrashLogs").list().length == 0);
        next.stop();
    }

    /** An animated tap sends the app its appData, and on a cold start reaches the library. */
    @Test
    public void animatedTapOnColdStartForwardsAppDataAndOpensTheInbox() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        Engagement.reset();
        // Built after Engagement.reset, with null as second argument, before the tap is received.
        new AuthenticateUpshot(app, null);
        // The receiver is called directly, and the broadcast is checked at once, so onReceive
        // sends it before returning; the inbox start is waited for.
        new AnimatedLayoutListener().onReceive(app, new Intent().putExtra("appData", "cold").putExtra("bundle", "msg-hydration"));
        assertTrue(pushActionSent("cold"));
        Engagement.idleUntil(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(BKInboxActivity.class.getName());
        });
        server.stop();
    }

    /** An activity in two messages is listed once per tag of its own message. */
    @Test
    public void sharedActivityListsOncePerMessage() throws Exception {
        Engagement.reset();
        InboxDatabaseOperations inbox = new InboxDatabaseOperations(app);
        for (String id : new String[]{"m1", "m2"}) {
            // Both messages list the activity iam-water with tag dashboard; the callbacks are
            // ignored.
            inbox.insertMessage(new InboxMessage(new JSONObject("{msgId:" + id + ", title:T, date:1, msgStatus:'1',"
                    + " activities:[{actId:'iam-water', actType:4, tags:['dashboard']}]}")), 1, (r, t, c) -> { });
        }
        ArrayList<ContentValues> rows = new ArrayList<>();
        // One ActivityTags row per message, and the listing must return two rows, one per
        // message's tag.
        Engagement.idleUntil(() -> Engagement.query("SELECT * FROM ActivityTags").size() == 2);
        inbox.getInboxWithActivities(1, (result, status, code) -> rows.addAll(result));
        Engagement.idleUntil(() -> !rows.isEmpty());
        assertEquals(2, rows.size());
    }

    /** A checked box shows checked while its window has no focus. */
    @Test
    public void checkedBoxShowsCheckedWithoutWindowFocus() {
        for (StateListDrawable selector : new StateListDrawable[]{SelectorDrawables.createCheckBoxSelector(app, true),
                SelectorDrawables.createRadioSelector(app, true, true)}) {
            // The same checked and enabled state must pick the same drawable with and without
            // window focus.
            selector.setState(new int[]{android.R.attr.state_window_focused, android.R.attr.state_checked, android.R.attr.state_enabled});
            Object checked = selector.getCurrent();
            selector.setState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled});
            assertSame(checked, selector.getCurrent());
        }
    }

    /** A message dated exactly at midnight has a section label. */
    @Test
    public void midnightIsToday() {
        Calendar midnight = Calendar.getInstance();
        // Calendar.set with hour, minute and second leaves MILLISECOND as it was, up to 999 ms
        // after midnight; dividing by 1000 truncates to seconds, giving midnight exactly.
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DATE), 0, 0, 0);
        assertEquals("Today", DateUtils.getRelativeDayLabel(midnight.getTimeInMillis() / 1000));
    }
}
