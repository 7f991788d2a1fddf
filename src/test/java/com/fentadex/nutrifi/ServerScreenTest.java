package com.fentadex.nutrifi;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.fentadex.stubserver.BackendServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the issue 7 and 8 screen tests: the stand-in backend and a signed-in patient (101 unless a test signs in again). */
public abstract class ServerScreenTest {
    protected BackendServer server;
    protected String token;
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // A fresh Picasso per test: the singleton's threads would outlive the test's looper.
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        // The order store's handler keeps the first test's context: each test has a new one.
        for (String name : new String[]{"dbHandler", "database"}) {
            java.lang.reflect.Field field = com.fentadex.nutrifi.database.OrderDatabaseHandler.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        server = BackendServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("backend_base_url", "http://127.0.0.1:" + server.port()).commit();
        signIn("patient@example.com", 101);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What LoginActivity stores after /api/login. */
    protected void signIn(String username, long patientId) throws Exception {
        token = new Gson().fromJson(http("POST", "/api/login", "{\"username\":\"" + username + "\",\"password\":\"secret123\"}"), Map.class)
                .get("access_token").toString();
        app.getSharedPreferences("Nutrition", 0).edit().putString("token_type", "Bearer").putString("access_token", token)
                .putLong("K_CURRENT_PATIENT_ID", patientId).commit();
    }

    protected String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Lays the screen out so RecyclerViews bind their rows. */
    protected static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return root;
    }
}
