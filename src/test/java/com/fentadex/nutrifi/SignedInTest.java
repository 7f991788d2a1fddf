package com.fentadex.nutrifi;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.vo.ResponseVO;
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

/** Starts the stand-in backend and stores what LoginActivity stores after signing in as patient 101. */
public abstract class SignedInTest {

    protected BackendServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final DatabaseHandler dh = DatabaseHandler.dbInit(app);
    protected String token;

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("backend_base_url", "http://127.0.0.1:" + server.port()).commit();
        token = new Gson().fromJson(call("POST", "/api/login", "{\"username\":\"patient@example.com\",\"password\":\"secret123\"}"), Map.class)
                .get("access_token").toString();
        dh.insertUsers(verifyLogin().getPatientUserVO());
        app.getSharedPreferences("Nutrition", 0).edit().putString("token_type", "Bearer").putString("access_token", token)
                .putLong("K_CURRENT_PATIENT_ID", 101).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected ResponseVO verifyLogin() throws Exception {
        return new Gson().fromJson(call("POST", "/patientNutritionWebservices/verifyLogin", ""), ResponseVO.class);
    }

    /** A request to the backend with the signed-in token (once there is one); body null for a GET. */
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

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
