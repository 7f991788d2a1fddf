package com.fentadex.nutrifi.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * Brings the signed-in patient up to date. Started with the action "…action.app" (dashboard start,
 * group join, challenge push) or with the action of the local change that the dashboard passes on
 * ("…action.FOOD", "…action.EXERCISE", "…action.MEDICATION", "custom-event-name"). Each start
 * fetches the patient from the server with verifyLogin, as sign-in does, stores it in the local
 * database and broadcasts the refresh actions the screens listen for.
 */
public class NutrifiSyncService extends Service {

    private static final String TAG = "NutrifiSyncService";

    /**
     * Sync states the dashboard logs from the "AppSyncReciever_DATA" extra.
     */
    private static final int STATE_COMPLETE = 4;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String action = intent != null ? intent.getAction() : null;
        Log.d(TAG, "Sync started with action : " + action);
        if (AppUtil.getLoggedInPatientId(getApplicationContext()) == 0 || !AppUtil.isOnline(getApplicationContext())) {
            // Nobody signed in, or no network: nothing to refresh.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        AppVolley.getRequestQueue().add(createRefreshRequest(startId));
        if ("com.fentadex.nutrifi.services.action.app".equals(action)) {
            AppVolley.getRequestQueue().add(ChallengesSyncRequest.create(getApplicationContext()));
        }
        return START_NOT_STICKY;
    }

    private StringRequest createRefreshRequest(final int startId) {
        String szServerUrl = "https://www.backend.example/patientNutritionWebservices/verifyLogin";
        return new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "sync response : " + response);
                ResponseVO responseVO = null;
                try {
                    responseVO = new Gson().fromJson(response, ResponseVO.class);
                } catch (JsonParseException e) {
                    Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                }
                if (responseVO != null && responseVO.getCode() == 0 && responseVO.getPatientUserVO() != null) {
                    DatabaseHandler.dbInit(getApplicationContext()).insertUsers(responseVO.getPatientUserVO());
                    broadcastRefresh();
                }
                stopSelf(startId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "sync error : " + error.getMessage());
                stopSelf(startId);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }

    /**
     * Only refresh actions are sent: the dashboard answers FOOD, EXERCISE, MEDICATION and
     * custom-event-name by starting another sync, so sending those would sync without end.
     */
    private void broadcastRefresh() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        broadcastManager.sendBroadcast(new Intent("com.fentadex.nutrifi.services.action.medicine.refresh"));
        Intent refreshIntent = new Intent("com.fentadex.nutrifi.services.action.app.refresh");
        refreshIntent.putExtra("AppSyncReciever_DATA", STATE_COMPLETE);
        broadcastManager.sendBroadcast(refreshIntent);
    }
}
