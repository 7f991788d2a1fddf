/*
 * send is the single entry point: it shows a progress dialog, builds a Volley StringRequest whose
 * form body is the caller's map, and queues it on the shared AppVolley queue. Both callbacks
 * dismiss the dialog first, so it closes however the request ends. Volley delivers them on the
 * main thread, where the handler may touch views. The handler runs only for a reply Gson can read;
 * network errors and unreadable bodies end in the same toast.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.app.Dialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The account screens' request: a form POST to patientNutritionWebservices/<method>, with a progress dialog while it
 * runs. It is sent once, with no retry: a second try after a change or a registration that went through would be
 * refused. A reply that reads as a ResponseVO goes to the screen; anything else shows the network error.
 */
final class AccountRequest {
    private static final String TAG = "AccountRequest";

    /**
     * Called only with a non-null ResponseVO; the caller reads its code and response text.
     */
    interface ReplyHandler {
        void onReply(ResponseVO responseVO);
    }

    private AccountRequest() {
    }

    static void send(final Activity activity, final String method, final Map<String, String> params,
                     final boolean withAppHeaders, final ReplyHandler handler) {
        final Dialog progressDialog = AppUtil.showProgressDialog(activity);
        String szServerUrl = "https://www.backend.example/patientNutritionWebservices/" + method;
        Log.d(TAG, szServerUrl);

        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, method + " response : " + response);
                AppUtil.dismissProgressDialog(progressDialog);
                ResponseVO mResponseVO = null;
                try {
                    // Malformed JSON throws here and is logged; an empty body makes Gson return
                    // null without throwing, so both cases end in the toast below.
                    mResponseVO = new Gson().fromJson(response, ResponseVO.class);
                } catch (Exception e) {
                    Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                }
                if (mResponseVO == null) {
                    AppUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.account_network_error));
                } else {
                    handler.onReply(mResponseVO);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, method + " error : " + error.getMessage());
                AppUtil.dismissProgressDialog(progressDialog);
                AppUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.account_network_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The caller's map becomes the form-encoded POST body as it is, without a copy.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // With withAppHeaders the request carries only what AppUtil.addHeadersForApp puts
                // into a fresh map; otherwise Volley's default headers are sent.
                return withAppHeaders
                        ? AppUtil.addHeadersForApp(activity.getApplicationContext(), new HashMap<String, String>())
                        : super.getHeaders();
            }
        };
        // A 10000 ms timeout with 0 retries: a request that times out fails once and goes to the
        // error listener instead of being sent again.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppVolley.getRequestQueue().add(mRequest);
    }
}
