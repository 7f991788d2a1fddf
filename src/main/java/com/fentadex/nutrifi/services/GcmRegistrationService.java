/*
 * Runs on the IntentService worker thread. It gets a registration id for the configured sender id,
 * stores it, then queues a form POST that reports the id to the server. When registration fails,
 * the method logs and returns before anything is stored or sent, so an id stored earlier stays in
 * place. The POST is asynchronous, and its reply or error is only logged; the service does not
 * wait for it.
 */
package com.fentadex.nutrifi.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Started by LoginActivity after sign-in. Registers the app for push messages, keeps the
 * registration id in the GCM preferences under "registration_id" (where the dashboard reads it at
 * logout) and sends it to the server with saveGCMInfo, so pushes can reach this device.
 */
public class GcmRegistrationService extends IntentService {

    private static final String TAG = "GcmRegistrationService";

    public GcmRegistrationService() {
        // IntentService uses this name for its worker thread.
        super("GcmRegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String registrationId;
        try {
            // register is a blocking network call, which is why it runs here off the main thread.
            // It throws IOException on failure.
            registrationId = GoogleCloudMessaging.getInstance(this).register(getString(R.string.sync_gcm_sender_id));
        } catch (IOException e) {
            Log.e(TAG, "GCM registration failed : " + e.getMessage());
            return;
        }
        Log.d(TAG, "GCM registration id : " + registrationId);

        SharedPreferences gcmPreferences = AppUtil.getGcmPreferences(getApplicationContext());
        // commit writes synchronously before the request is queued, so the id is saved even if the
        // upload later fails.
        gcmPreferences.edit().putString("registration_id", registrationId).commit();

        // Volley sends this on its own threads, so onHandleIntent returns at once and the service
        // may stop before the response arrives.
        AppVolley.getRequestQueue().add(createSaveGcmInfoRequest(registrationId, getString(R.string.apiKey)));
    }

    /**
     * The same form the dashboard posts at logout: registrationId, apiKey and userProfileId 0.
     */
    private StringRequest createSaveGcmInfoRequest(final String registrationId, final String apiKey) {
        String szServerUrl = "https://api.healthsvc.example/webservices/saveGCMInfo";
        return new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "saveGCMInfo response : " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "saveGCMInfo error : " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("registrationId", registrationId);
                params.put("apiKey", apiKey);
                // The server gets a fixed "0" here rather than the logged-in patient id.
                params.put("userProfileId", "0");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default headers are copied into a new map, and Authorization is added
                // only when an access token is stored.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }
}
