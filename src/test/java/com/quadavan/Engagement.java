/*
 * Shared helpers for tests that drive the engagement library through the app. reset forgets the
 * library's static singletons. startAndAuthenticate then starts an EngagementServer, points the
 * app's base-URL preference at it and runs AuthenticateUpshot until its callback fires. Later
 * steps read library state with query, push stored events to the server with dispatch, and wait on
 * the main looper with idleUntil. Tests call startAndAuthenticate first, so the reset and the
 * preference are in place before the library is touched.
 */
package com.quadavan;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentadex.nutrifi.upshot.AuthenticateUpshot;
import com.quadavan.activitymanager.BKActivityHostActivity;
import com.quadavan.analytics.EventDispatcher;
import com.quadavan.analytics.SessionManager;
import com.quadavan.analytics.TimerStartListener;
import com.quadavan.database.AdapterProvider;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.stubserver.EngagementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the engagement stand-in server, the library's static state reset, and authentication through the app. */
public final class Engagement {
    private Engagement() {
    }

    /**
     * Polls the condition, running due main-looper tasks and sleeping 10 ms between tries so work
     * on other threads can progress; the assertion fails the test once 15 s of wall time have
     * passed.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The library's activity screen, once the app has been asked to start it. */
    public static Activity hostedActivity() throws Exception {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(BKActivityHostActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(BKActivityHostActivity.class, started[0]).setup().get();
    }

    /** The shown text view with that text, or null. */
    public static View find(View view, String text) {
        // isShown excludes views that are gone or under a hidden parent; the search is depth-first
        // and returns the first match in child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static <T> T find(View view, Class<T> type) {
        // The loop does not descend once the view itself matches, so an outer match wins over any
        // inside it; the return below then hands it back.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** Lets an authentication begun by the app's start end, then forgets the library's singletons. */
    static void reset() throws Exception {
        // Waits up to 5 s for an authentication that the app's start may have begun; with no
        // helper the loop ends after one pass.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (QuadaVan.helper != null && !AppState.getInstance().authSucceeded && System.currentTimeMillis() < end);
        // The dispatch timer is stopped while the current SessionManager can still be reached,
        // before that instance is dropped.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).stopDispatchTimer();
        setStatic(SessionManager.class, "instance", null);
        setStatic(QuadaVan.class, "instance", null);
        setStatic(AppState.class, "instance", null);
        setStatic(AdapterProvider.class, "adapter", null);
        // appStatusRegistered goes back to false, so the next authentication starts without it
        // set.
        setStatic(AuthTask.class, "appStatusRegistered", false);
        QuadaVan.helper = null;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the server, points the setting at it and authenticates as the app does; returns the server. */
    public static EngagementServer startAndAuthenticate() throws Exception {
        reset();
        // Port 0 leaves the choice of port to the server; port() gives the one it took for the
        // base URL.
        EngagementServer server = EngagementServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AuthenticateUpshot.PREF_BASE_URL, "http://127.0.0.1:" + server.port()).commit();
        // done[0] marks that the callback ran; done[1] holds whether it reported success.
        final boolean[] done = new boolean[2];
        new AuthenticateUpshot(app, authenticated -> {
            done[0] = true;
            done[1] = authenticated;
        });
        idleUntil(() -> done[0]);
        assertTrue("authenticated", done[1] && QuadaVan.getBKInstance() != null);
        return server;
    }

    /** Runs one dispatch of the stored events, as the dispatch timer does. */
    public static void dispatch() {
        Application app = RuntimeEnvironment.getApplication();
        new EventDispatcher(app, new AnalyticsOperations(app), new TimerStartListener() {
            public void startTimer() {
                // For this one dispatch, the listener's timer start only clears analyticsReady,
                // and an upload failure takes the same path.
                AppState.getInstance().analyticsReady = false;
            }

            public void onUploadFailed() {
                startTimer();
            }
        }, null).updateEndTimesAndDispatch();
    }

    /** The rows of a query on the library's database. */
    static List<ContentValues> query(String sql) throws Exception {
        final List<ContentValues> rows = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // A null result still marks the query done and leaves the list empty.
        AdapterProvider.getAdapter(RuntimeEnvironment.getApplication()).runQuery(sql, 1, (result, status, code) -> {
            if (result != null) {
                rows.addAll(result);
            }
            done[0] = true;
        });
        idleUntil(() -> done[0]);
        return rows;
    }
}
