package com.fentadex.nutrifi.services;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.nutrifi.database.ChallengesDbUtil;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.DailyChallengeLog;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The challenge part of the app sync (NutrifiSyncService's "…action.app", started after a group
 * join and on a group-challenge push): fetches the patient's challenges, as My challenges does
 * after a status change, and stores them through ChallengesDbUtil, so My challenges shows them
 * when it next loads from the database. Today's stored logs that the server no longer lists (a
 * group left) are deleted first.
 */
public class ChallengesSyncRequest {
    private static final String TAG = "ChallengesSyncRequest";

    public static StringRequest create(final Context context) {
        String url = "https://www.health-portal.example/groupChallenge/getPatientChallenges?patientId="
                + AppUtil.getLoggedInPatientId(context);
        return new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PatientChallengeVo patientChallengeVo;
                try {
                    patientChallengeVo = new Gson().fromJson(response, PatientChallengeVo.class);
                } catch (JsonParseException e) {
                    Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                    return;
                }
                if (patientChallengeVo == null || patientChallengeVo.getPatientChallenges() == null) {
                    return;
                }
                Set<Long> listed = new HashSet<>();
                for (DailyChallengeLog log : patientChallengeVo.getPatientChallenges()) {
                    listed.add(log.getId());
                }
                List<DailyChallengeLog> stored = ChallengesDbUtil.getDailyChallengesLog();
                for (DailyChallengeLog log : stored) {
                    if (!listed.contains(log.getId())) {
                        log.delete();
                    }
                }
                if (patientChallengeVo.getPatientChallenges().size() != 0) {
                    ChallengesDbUtil.storeAllDailyChallenges(patientChallengeVo, context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "challenge sync error : " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(context, super.getHeaders());
            }
        };
    }
}
