package com.fentadex.nutrifi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.database.OrderDatabaseHandler;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.stubserver.BackendServer;
import com.google.gson.Gson;
import com.quadavan.Engagement;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the stand-in backend, and patient 101 signed in as LoginActivity leaves it (token, patient
 * id, the patient's plans stored). The static helpers serve tests that sign in through the app itself.
 */
public abstract class SignedInTest {

    protected BackendServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final DatabaseHandler dh = DatabaseHandler.dbInit(app);
    protected String token;

    @Before
    public void signIn() throws Exception {
        // A fresh Picasso per test: the singleton's threads would outlive the test's looper.
        reset(Picasso.class, "singleton");
        // The order store's handler keeps the first test's context: each test has a new one.
        reset(OrderDatabaseHandler.class, "dbHandler");
        reset(OrderDatabaseHandler.class, "database");
        server = startBackend();
        signIn("patient@example.com", 101);
        dh.insertUsers(verifyLogin().getPatientUserVO());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The replacement backend started in-process, with the app's backend setting pointed at it. */
    static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("backend_base_url", "http://127.0.0.1:" + server.port()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION);
        return server;
    }

    /** What LoginActivity stores after /api/login. */
    protected void signIn(String username, long patientId) throws Exception {
        token = new Gson().fromJson(call("POST", "/api/login", "{\"username\":\"" + username + "\",\"password\":\"secret123\"}"), Map.class)
                .get("access_token").toString();
        app.getSharedPreferences("Nutrition", 0).edit().putString("token_type", "Bearer").putString("access_token", token)
                .putLong("K_CURRENT_PATIENT_ID", patientId).commit();
    }

    protected ResponseVO verifyLogin() throws Exception {
        return new Gson().fromJson(call("POST", "/patientNutritionWebservices/verifyLogin", ""), ResponseVO.class);
    }

    /** A request to the backend with the signed-in token (once there is one); body null for a GET, JSON or a form. */
    protected String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the replies of the backend have arrived). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        Engagement.idleUntil(condition);
    }

    /** Lays the screen out so RecyclerViews bind their rows. */
    protected static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return root;
    }

    /** The fragment a dashboard pager shows on its current page. */
    static Fragment shownPage(FragmentActivity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        long itemId = ((FragmentPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem());
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + itemId);
    }
}
