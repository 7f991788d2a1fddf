/*
 * Robolectric tests that drive the library through its public calls against a local
 * EngagementServer and check what reaches it: recorded events with session id and ordered times,
 * events kept while the events call fails, user info, push notifications with their tap and button
 * intents, the inbox screen and its deletion, offline activity responses, and a database upgrade
 * from version 1. All but the upgrade test start with Engagement.startAndAuthenticate, act, then
 * wait in Engagement.idleUntil on a condition over the server's recorded calls, Android shadows or
 * an SQL query, and stop the server at the end.
 */
package com.quadavan;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.fentadex.nutrifi.upshot.UpshotEvents;
import com.google.gson.JsonObject;
import com.quadavan.apirequests.ActivityResponseUploader;
import com.quadavan.database.DatabaseHelper;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.enhancedpush.EnhancedPushListener;
import com.quadavan.inbox.BKInboxActivity;
import com.quadavan.inbox.pojos.InboxMessage;
import com.quadavan.inbox.views.BKInboxView;
import com.quadavan.pushnotifications.BKPushListener;
import com.quadavan.stubserver.EngagementServer;
import com.quadavan.utils.PreferenceReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EngagementCoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the one-entry event data map that createCustomEvent and createEvent take;
     * data("Food-logged", "Yes") gives {Food-logged=Yes}.
     */
    private static HashMap<String, Object> data(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Matches on the whole JSON text of each recorded event, so the text may be a key or a value;
     * returns the first match in server order, and null while none has arrived, which the
     * idleUntil conditions use as "not sent yet".
     */
    private static JsonObject eventWith(EngagementServer server, String text) {
        for (JsonObject event : server.events()) {
            if (event.toString().contains(text)) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void recordedEventReachesTheEventsCallWithSessionAndEndTime() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        // The first INIT call's parameters; buildVersion must equal the installed package's
        // versionCode, and must not be the application owner id.
        Map<String, String> init = server.calls(EngagementServer.INIT).get(0);
        assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode),
                init.get("buildVersion"));
        assertNotEquals(init.get("buildVersion"), AppState.getInstance().applicationOwnerId);

        // Sub-event 1 is the value the uploaded event must carry in subEvent below.
        UpshotEvents.createCustomEvent(data("Food-logged", "Yes"), 1);
        Engagement.dispatch();
        // The upload is awaited through the server's record instead of being assumed done once
        // dispatch returns.
        Engagement.idleUntil(() -> eventWith(server, "Food-logged") != null);

        JsonObject event = eventWith(server, "Food-logged");
        // The empty default makes a missing session fail the isEmpty check instead of matching an
        // empty sessionId.
        String session = new PreferenceReader(app).getString("Session_Event_ID", "");
        assertFalse(session.isEmpty());
        assertEquals(session, event.get("sessionId").getAsString());
        assertEquals(1, event.get("subEvent").getAsInt());
        // Equal times are accepted; only an end before the start fails.
        assertTrue(event.get("endTime").getAsLong() >= event.get("startTime").getAsLong());
        // The session id must arrive both inside each event and as a parameter of the EVENTS call
        // itself.
        assertEquals(session, server.calls(EngagementServer.EVENTS).get(0).get("sessionId"));
        server.stop();
    }

    @Test
    public void failedDispatchKeepsTheEvents() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        // While EVENTS calls fail, exactly one call is made and the sub-event 2 row must stay in
        // Analytics.
        server.setFailing(EngagementServer.EVENTS, true);
        UpshotEvents.createCustomEvent(data("Exercise-logged", "Yes"), 2);
        Engagement.dispatch();
        Engagement.idleUntil(() -> server.calls(EngagementServer.EVENTS).size() == 1);
        // EventSubType is compared as the text '2', matching the sub-event passed to
        // createCustomEvent above.
        String custom = "SELECT * FROM Analytics WHERE EventSubType = '2'";
        Engagement.idleUntil(() -> Engagement.query(custom).size() == 1);

        // Once calls succeed again, a second dispatch must resend the kept event and only then
        // remove its row, so rows are deleted after a successful upload, not after an attempt.
        server.setFailing(EngagementServer.EVENTS, false);
        Engagement.dispatch();
        Engagement.idleUntil(() -> eventWith(server, "Exercise-logged") != null);
        Engagement.idleUntil(() -> Engagement.query(custom).isEmpty());
        server.stop();
    }

    @Test
    public void userInfoReachesUpdateInfo() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        Bundle info = new Bundle();
        info.putString("name", "Asha");
        info.putInt("age", 34);
        QuadaVan.getBKInstance().setUserInfoBundle(info, null);
        // The server stores user info per appUid, and the uploaded map must also contain that
        // appuid.
        String appuid = AppState.getInstance().appUid;
        Engagement.idleUntil(() -> "Asha".equals(server.userInfo(appuid).get("name")));
        // The int 34 is read back as the string "34", so values arrive as text whatever their
        // Bundle type.
        assertEquals("34", server.userInfo(appuid).get("age"));
        assertEquals(appuid, server.userInfo(appuid).get("appuid"));
        server.stop();
    }

    /** The stand-in's image push (big image, one button) built by the library; returns once it is posted. */
    private NotificationManager postHydrationPush(EngagementServer server) throws Exception {
        Bundle push = new Bundle();
        push.putString("Alert", "Time for a glass of water");
        push.putString("title", "Stay hydrated");
        push.putString("bk", "msg-hydration");
        // The zip is served by the local server on its own port, so the image package is
        // downloaded during the test.
        push.putString("bundle_url", "http://127.0.0.1:" + server.port() + "/push/hydration-banner.zip");
        push.putString("fileName", "hydration-banner");
        QuadaVan.getBKInstance().buildEnhancedPushNotification(app, push, true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted; a second post would leave the condition false
        // until the wait ends.
        Engagement.idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        return manager;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pushPackageBecomesNotificationWhoseTapBroadcastsPushAction() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        NotificationManager manager = postHydrationPush(server);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Stay hydrated", notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the body must broadcast the package name plus ".BkPushAction", carrying the same
        // bk value as the push.
        notification.contentIntent.send();
        Engagement.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> (app.getPackageName() + ".BkPushAction").equals(i.getAction())
                        && "msg-hydration".equals(i.getStringExtra("bk"))));
        server.stop();
    }

    @Test
    public void pushButtonTapOpensTheInboxOnItsMessageAndIsRecorded() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        NotificationManager manager = postHydrationPush(server);
        // The first button's PendingIntent, as the notification holds it (request code 1000 + 4 * id).
        PendingIntent.getBroadcast(app, 1000 + 4 * manager.getActiveNotifications()[0].getId(),
                new Intent(app, EnhancedPushListener.class), PendingIntent.FLAG_NO_CREATE).send();
        Engagement.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent inbox = shadowOf(app).getNextStartedActivity();
        // The button opens BKInboxActivity on the push's own message id.
        assertEquals(BKInboxActivity.class.getName(), inbox.getComponent().getClassName());
        assertEquals("msg-hydration", inbox.getStringExtra(BKInboxActivity.EXTRA_MESSAGE_ID));
        // The button tap is kept as an event mentioning "btn-water", which reaches the server only
        // after a further dispatch.
        Engagement.dispatch();
        Engagement.idleUntil(() -> server.events().stream().anyMatch(e -> e.toString().contains("btn-water")));
        server.stop();
    }

    @Test
    public void inboxMessageListsOpensIsMarkedReadAndDeletes() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        // The empty listener keeps the default callbacks; the call starts an activity whose intent
        // is then used to build the inbox screen.
        QuadaVan.getBKInstance().handlePushNotification(app, "msg-hydration", new BKPushListener() { });
        Intent started = shadowOf(app).getNextStartedActivity();
        BKInboxActivity inbox = Robolectric.buildActivity(BKInboxActivity.class, started).setup().get();
        // The server must hold status "2" for the message once the inbox is open.
        Engagement.idleUntil(() -> "2".equals(server.messageStatus("msg-hydration")));
        Engagement.idleUntil(() -> server.calls(EngagementServer.GET_ACTIVITY).size() == 1);
        // Opening the inbox makes one GET_ACTIVITY call with activityType "4".
        assertEquals("4", server.calls(EngagementServer.GET_ACTIVITY).get(0).get("activityType"));

        BKInboxView list = findList(inbox);
        // Group 0 holds both messages; deleting the first, msg-hydration, must leave one child in
        // the list and one row in the Inbox table.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        InboxMessage first = (InboxMessage) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals("msg-hydration", first.getMessageId());
        inbox.getController().deleteMessage(first);
        Engagement.idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals(1, Engagement.query("SELECT * FROM Inbox").size());
        server.stop();
    }

    /**
     * Searches the siblings of the INBOX_DIVIDER_ID view for the list, retrying inside idleUntil
     * until it is added; if several match, the last wins, and the one-slot array lets the lambda
     * hand the view back.
     */
    private static BKInboxView findList(BKInboxActivity inbox) throws Exception {
        final BKInboxView[] found = new BKInboxView[1];
        Engagement.idleUntil(() -> {
            ViewGroup root = (ViewGroup) inbox.findViewById(R.id.INBOX_DIVIDER_ID).getParent();
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i) instanceof BKInboxView) {
                    found[0] = (BKInboxView) root.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Open events of an earlier session are closed with an end time, not 0. */
    @Test
    public void earlierSessionEventsGetAnEndTime() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        // The event is created with sub-event 5 and true as last argument; the session id is then
        // replaced so this still-open event belongs to an earlier session when dispatch runs.
        QuadaVan.getBKInstance().createEvent(BKProperties.BKEventType.BK_EVENT_CUSTOM, 5, data("Timed", "open"), true);
        new PreferenceReader(app).putString("Session_Event_ID", "a-later-session");
        Engagement.dispatch();
        // Waits for both the timed event and a sub-event 102 event before checking times.
        Engagement.idleUntil(() -> eventWith(server, "Timed") != null && server.events().stream()
                .anyMatch(e -> e.get("subEvent").getAsInt() == 102));
        for (JsonObject event : server.events()) {
            // Every uploaded event must have an end no earlier than its start, and the timed one a
            // strictly later end, not 0.
            assertTrue(event.toString(), event.get("endTime").getAsLong() >= event.get("startTime").getAsLong());
        }
        JsonObject timed = eventWith(server, "Timed");
        assertTrue(timed.get("endTime").getAsLong() > timed.get("startTime").getAsLong());
        server.stop();
    }

    /** Two notifications have a tap PendingIntent each, so the older one reports its own message. */
    @Test
    public void eachNotificationTapCarriesItsOwnMessage() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        for (String bk : new String[]{"msg-a", "msg-b"}) {
            Bundle push = new Bundle();
            push.putString("Alert", "Hello " + bk);
            push.putString("bk", bk);
            // These pushes have no bundle_url, so the notifications are posted without a package
            // download.
            QuadaVan.getBKInstance().buildEnhancedPushNotification(app, push, true);
            Thread.sleep(5);
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(2, posted.size());
        // Each tap intent's "bundle" extra must differ, so one notification does not carry the
        // other's message.
        String first = shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("bundle");
        String second = shadowOf(posted.get(1).contentIntent).getSavedIntent().getStringExtra("bundle");
        assertNotEquals(first, second);
        server.stop();
    }

    /** Activity responses stored offline are sent once and then deleted. */
    @Test
    public void offlineActivityResponseIsSentOnce() throws Exception {
        EngagementServer server = Engagement.startAndAuthenticate();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the response is stored in ActivityResponses instead of being
        // sent; the saved network is restored before upload.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new ActivityResponseUploader(app).handleActivityResponse(
                new JSONObject("{activityType:1, campaignId:'camp-meals', activityId:'survey-meals'}"));
        String stored = "SELECT * FROM ActivityResponses";
        Engagement.idleUntil(() -> Engagement.query(stored).size() == 1);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        new ActivityResponseUploader(app).init();
        Engagement.idleUntil(() -> server.activityResponses().size() == 1);
        // A second init after the upload must not resend: once the table is empty and 200 ms have
        // passed, exactly one SET_ACTIVITY_RESPONSE call is counted.
        new ActivityResponseUploader(app).init();
        Engagement.idleUntil(() -> Engagement.query(stored).isEmpty());
        Thread.sleep(200);
        assertEquals(1, server.calls(EngagementServer.SET_ACTIVITY_RESPONSE).size());
        server.stop();
    }

    /** The version-1 upgrade runs without an error. */
    @Test
    public void versionOneDatabaseUpgrades() {
        // A version-1 database is built by hand with its three old tables, set to version 1 and
        // closed before DatabaseHelper reopens it.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("QuadaVanV1"), null);
        v1.execSQL("CREATE TABLE UserInfo(SessionID TEXT, UserInfoResponse TEXT)");
        v1.execSQL("CREATE TABLE Analytics(SessionID TEXT, EventID TEXT)");
        v1.execSQL("CREATE TABLE Activities(ActSLNo PRIMARY KEY, MessageID TEXT)");
        v1.setVersion(1);
        v1.close();
        // Opening at version 6 runs the upgrade from 1; the inserts into new UserInfo columns and
        // the Badges table fail if the schema was not migrated.
        SQLiteDatabase db = new DatabaseHelper(app, "QuadaVanV1", 6, DatabaseSchema.CREATE_STATEMENTS).getWritableDatabase();
        db.execSQL("INSERT INTO UserInfo(fieldKey, fieldValue, appuid) VALUES ('name', 'Asha', 'u1')");
        db.execSQL("INSERT INTO Badges(badgeId, status) VALUES ('b1', 1)");
        assertEquals(6, db.getVersion());
        db.close();
    }
}
