/*
 * Robolectric tests that drive reminder alarms, the sync service and push messages against the
 * in-process backend, with patient 101 signed in by SignedInTest. Reminder tests start
 * NutritionUpdateService so it schedules alarms. They pick one from the shadow AlarmManager by
 * action and local hour and minute, then fire it: CalendarEventReceiver runs, and the
 * NotificationService it starts is run synchronously. Each test then checks the notification
 * posted under a fixed id. Push tests broadcast a GCM receive intent, idle the main looper and run
 * GcmIntentService the same way. The default time zone is shifted before sign-in and restored
 * after each test.
 */
package com.fentadex.nutrifi;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.fentadex.nutrifi.gcm.GcmIntentService;
import com.fentadex.nutrifi.receivers.CalendarEventReceiver;
import com.fentadex.nutrifi.services.NotificationService;
import com.fentadex.nutrifi.services.NutrifiSyncService;
import com.fentadex.nutrifi.services.NutritionUpdateService;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminder alarms and notifications, the sync service, push messages. */
@RunWith(RobolectricTestRunner.class)
public class RemindersSyncPushTest extends SignedInTest {

    /**
     * Captured when the test instance is built, before any test shifts the default zone, so
     * restoreZone can put the real zone back for later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Signs in with the clock at about 03:00 local time, so the whole day's plan times are still ahead. */
    @Before
    @Override
    public void signIn() throws Exception {
        // Must run before the parent's set-up, so sign-in and every alarm computed afterwards use
        // the shifted zone.
        localHour(3);
        super.signIn();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void planTimeSetsAnAlarmWhoseFiringPostsTheFoodReminderThatOpensTheDiary() throws Exception {
        Intent alarm = scheduledAlarm("food_notification", 8, 0);
        fire(alarm);
        // 1337 is the id the food reminder is read back by; getNotification gives null if nothing
        // was posted under it.
        Notification reminder = shadowOf(notifications).getNotification(1337);
        assertEquals(CalendarActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withNotificationsOffNoReminderIsPostedOrSpoken() throws Exception {
        // The preference is written before the alarm fires, because the receiver or service reads
        // it at firing time.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_new_message", false).commit();
        // The intent is built directly instead of taken from a scheduled alarm, with "time" set to
        // now.
        fire(new Intent(app, CalendarEventReceiver.class).setAction("water_reminder").putExtra("time", System.currentTimeMillis()));
        assertEquals(0, shadowOf(notifications).size());
        // Null means no TextToSpeech instance was created at all, so nothing could have been
        // spoken.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void exerciseMovedToHalfPastTwelveGetsItsAlarmThereThatListsItsExercises() throws Exception {
        // Confirms the exercise plan's alarm is at 07:00 before it is moved; scheduledAlarm throws
        // if not.
        scheduledAlarm("exercise_notification", 7, 0);
        // The verifyLogin reply is edited as raw JSON: the first exercise plan's preferredTime
        // becomes 12:30. That time is parsed in the shifted default zone, so it is millis on 1
        // January 1970.
        JsonObject reply = new JsonParser().parse(call("POST", "/patientNutritionWebservices/verifyLogin", "")).getAsJsonObject();
        reply.getAsJsonArray("patientUserVO").get(0).getAsJsonObject().getAsJsonObject("recordVO").getAsJsonArray("exercisePlansList")
                .get(0).getAsJsonObject().addProperty("preferredTime", new SimpleDateFormat("HH:mm").parse("12:30").getTime());
        // Storing the edited patient replaces the plans that the next NutritionUpdateService run
        // reads.
        dh.insertUsers(new Gson().fromJson(reply, ResponseVO.class).getPatientUserVO());
        // scheduledAlarm runs the service again, so it reschedules from the stored plans; the
        // search ignores the earlier 07:00 alarm.
        fire(scheduledAlarm("exercise_notification", 12, 30));
        // 1339 is the exercise reminder's id; the exercises appear as the notification's text
        // lines.
        CharSequence[] lines = shadowOf(notifications).getNotification(1339).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertTrue(lines != null && lines.length > 0);
    }

    @Test
    public void exerciseReminderListsTheExercisesOfItsTime() throws Exception {
        fire(scheduledAlarm("exercise_notification", 7, 0));
        CharSequence[] lines = shadowOf(notifications).getNotification(1339).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertTrue(lines != null && lines.length > 0);
    }

    @Test
    public void dashboardSetsTheDailyReminderRunAtFourInTheMorning() {
        // Moves the local clock to about 15:00, past 04:00, before the dashboard sets its alarms.
        localHour(15);
        Robolectric.buildActivity(TodayPrescriptionActivity.class).setup();
        boolean found = false;
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The daily reminder is told apart by its repeat interval; each daily alarm must be at
            // 04:00, and found checks that at least one exists.
            if (alarm.interval == AlarmManager.INTERVAL_DAY) {
                assertEquals(4, at(alarm.triggerAtTime).get(Calendar.HOUR_OF_DAY));
                found = true;
            }
        }
        assertTrue(found);
    }

    @Test
    public void syncStartedWithActionAppRefreshesThePatientAndBroadcastsTheRefresh() throws Exception {
        // A medicine added on the server since sign-in.
        MedicationVO medicine = new MedicationVO();
        medicine.setMedicationName("Vitamin D3");
        medicine.setPatientId(101);
        medicine.setStartDate(new Date());
        medicine.setEndDate(new Date());
        medicine.setTimes(Collections.singletonList(System.currentTimeMillis()));
        // The medicine is sent as a form field holding JSON, with its dates written in the pattern
        // given to GsonBuilder.
        call("POST", "/patientExerciseWebservices/saveMedication", "medicationVO="
                + URLEncoder.encode(new GsonBuilder().setDateFormat("EEE MMM d hh:mm:ss Z yyyy").create().toJson(medicine), "UTF-8"));
        // A one-element array, so the anonymous receiver can set a flag that the enclosing method
        // reads.
        final boolean[] refreshed = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }, new IntentFilter("com.fentadex.nutrifi.services.action.app.refresh"));

        // The action string selects the full refresh; the service runs on create and startCommand.
        Robolectric.buildService(NutrifiSyncService.class, new Intent().setAction("com.fentadex.nutrifi.services.action.app")).create().startCommand(0, 1);
        // The refresh broadcast is sent after the backend reply has been handled, so waitFor runs
        // the looper until it arrives.
        waitFor(() -> refreshed[0]);
        boolean stored = false;
        // Plans current at this moment, formatted as the database query expects; the new medicine
        // must be among them.
        for (MedicationVO dose : dh.getCurrentMedicationPlans(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))) {
            stored |= "Vitamin D3".equals(dose.getMedicationName());
        }
        assertTrue(stored);
    }

    @Test
    public void gcmMessageOfEachEventTypeOpensItsScreen() throws Exception {
        // Each row holds the event type, the notification id it is posted under, and the screen
        // its content intent must open.
        Object[][] events = {{"APPOINTMENT", 1, AppointmentListActivity.class}, {"QA", 1, EmergencyForumActivity.class},
                {"RECORD_COMMENT", 1, MyUploadReportsActivity.class}, {"EMERGENCY", 2, EmergencyForumActivity.class},
                {"PROMOTION", 3, TodayPrescriptionActivity.class}};
        for (Object[] event : events) {
            push("GCMmessage", "{\"eventType\":\"" + event[0] + "\",\"title\":\"Hello\",\"textShort\":\"short\",\"textLong\":\"long\"}");
            Notification posted = shadowOf(notifications).getNotification((Integer) event[1]);
            assertEquals(((Class<?>) event[2]).getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void groupChallengeMessagePostsTheChallengeNotificationAndSyncs() throws Exception {
        push("GCMGroupChallangeMessage", "{\"gcmMessageVO\":{\"eventType\":\"CHALLENGES\",\"title\":\"New challenge\",\"textLong\":\"Walk 5000 steps\"},"
                + "\"orgId\":7,\"ownerName\":\"Dr. Rao\",\"challengeLogId\":3,\"groupId\":1}");
        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("New challenge", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AnimationActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // Besides posting the notification, handling the challenge starts the sync service with
        // the full-refresh action.
        assertEquals("com.fentadex.nutrifi.services.action.app", shadowOf(app).getNextStartedService().getAction());
    }

    /** Sets the default time zone so that the local time now is about the given hour. */
    private static void localHour(int hour) {
        // Worked example: for hour 3 and a UTC hour of 20, (3 - 20) % 24 is -17, plus 24 gives 7,
        // so the zone is GMT+07:00. For hour 15 and a UTC hour of 0 the offset is 15, which is
        // over 12, so the zone is GMT-09:00. Minutes are not adjusted, so the local time is only
        // about the hour asked for.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utcHour) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    /**
     * Reads millis in the current default zone, so hours compare with the shifted local clock.
     */
    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** Runs the reminder service and returns the alarm intent of that action set for that time today. */
    private Intent scheduledAlarm(String action, int hour, int minute) {
        // Each call reruns the service, so alarms reflect whatever plans are stored at that
        // moment.
        Robolectric.buildService(NutritionUpdateService.class).create().startCommand(0, 1);
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The alarm's PendingIntent is unwrapped to the intent it would deliver.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            Calendar time = at(alarm.triggerAtTime);
            if (action.equals(intent.getAction()) && time.get(Calendar.HOUR_OF_DAY) == hour && time.get(Calendar.MINUTE) == minute) {
                return intent;
            }
        }
        // Failing here names the missing alarm rather than leaving a null for the caller to trip
        // on.
        throw new AssertionError("no " + action + " alarm at " + hour + ":" + minute);
    }

    /** The alarm goes off: its receiver hands it to NotificationService, which runs. */
    private void fire(Intent alarm) {
        // The receiver is called directly with the application context, as the alarm would call
        // it.
        new CalendarEventReceiver().onReceive(app, alarm);
        // getNextStartedService removes the intent from the queue, so each fire sees only the
        // start it caused.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(NotificationService.class, service).create().handleIntent();
    }

    /** A push arrives through the GCM broadcast; GcmBroadcastReceiver hands it to GcmIntentService, which runs. */
    private void push(String key, String json) {
        // setPackage limits delivery to this app's receivers; idle lets the receiver run before
        // the started service is read.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra(key, json));
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
    }
}
