/*
 * Sends Volley string requests to one fixed base URL and hands successful response bodies to a
 * TaskListner together with the endpoint name and a caller-chosen request code. The constructor
 * derives a Context from the listener, which is later used for headers, the progress dialog and
 * error toasts. StringRequester builds the URL, optionally shows a progress dialog, wraps the
 * request with per-request success and error listeners, stores it in a static field and queues it.
 * Errors produce a toast and never reach the listener; both paths dismiss the dialog captured for
 * that request.
 */
package com.fentadex.nutrifi.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequester {


    /**
     * Static and shared by every instance: holds the most recently queued non-login request,
     * replaced on each call.
     */
    public static StringRequest previousStringRequest;
    /**
     * Holds only the latest verifyLogin request, kept apart from previousStringRequest so other
     * calls do not overwrite it.
     */
    public static StringRequest loginStringRequest;
    public static final String TAG = VolleyRequester.class.getSimpleName();
    private Dialog dialog;
    Context context;
    /**
     * Receives onTaskFinished on success only; error responses are never forwarded to it.
     */
    TaskListner listen = null;

    public VolleyRequester(TaskListner tasklisner) {
        listen = tasklisner;
        Log.i(TAG, "con1 instanceof Activity : " + (tasklisner instanceof Activity));
        Log.i(TAG, "con1 instanceof Fragment : " + (tasklisner instanceof Fragment));
        Log.i(TAG, "con1 instanceof Service : " + (tasklisner instanceof Service));

        // The context is chosen by the runtime type of the listener; if it is none of these four
        // kinds, context stays null and the later dialog, header and toast calls receive null.
        if (tasklisner instanceof Activity) {
            context = (Activity) tasklisner;
        }
        else if (tasklisner instanceof android.support.v4.app.Fragment) {
            // getActivity is read once here, so the context is whatever activity the fragment is
            // attached to at construction time, or null if it is not attached yet.
            context = ((android.support.v4.app.Fragment) tasklisner).getActivity();
        }
        else if (tasklisner instanceof Fragment) {
            context = ((Fragment) tasklisner).getActivity();
        }
        else if (tasklisner instanceof Service) {
            context = (Service) tasklisner;
        }
        Log.i(TAG, "context : " + context);
    }

    /**
     * Call the String volley Request with the login headers and a progress dialog
     *
     * @param methodName
     * @param method
     * @param params
     * @param requestCode
     * @return always null
     */
    public Request<JSONObject> StringRequester(String methodName, final int method, final HashMap<String, String> params, final int requestCode) {
        // Always sends the login headers and shows a progress dialog; results arrive later through
        // listen, not through this return value.
        StringRequester(methodName, method, params, AppUtil.getLoginHeader(context), requestCode, true);
        return null;
    }

    /**
     * Request the Volley String
     *
     * @param methodName
     * @param method
     * @param hashMap
     * @param hashMap1
     * @param requestCode
     * @param isShowProgress
     */

    public void StringRequester(String methodName, int method, final HashMap<String, String> hashMap, final HashMap<String, String> hashMap1, final int requestCode, final boolean isShowProgress) {
        if (isShowProgress) {
            // The dialog field is per instance; each request's listeners keep their own reference,
            // so every dialog is dismissed by the request that showed it.
            dialog = AppUtil.showProgressDialog(context);
        }
        String url;
        // For GET, AppUtil appends the params to the URL; for other methods the same map is sent
        // through getParams instead.
        if (method == Request.Method.GET) {
            url = ("https://api.healthapp.example" + methodName) + AppUtil.getAppendUrlForGetMethod(hashMap);
        }
        else {
            url = "https://api.healthapp.example" + methodName;
        }
        Log.e("url--->", url);
        // The listeners are created after the dialog is shown because each copies the dialog field
        // in its initializer; reversing the order would give them the previous request's dialog.
        StringRequest stringRequest = new StringRequest(method, url, new OnResponseStringlistner(methodName, requestCode), new OnerrorListner(methodName)) {
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes this map as the form body for methods that send a body.
                return hashMap;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                // hashMap1 is modified in place: the headers from AppUtil are merged into the
                // caller's map each time Volley asks for headers, overwriting keys of the same
                // name.
                if (hashMap1 != null) {
                    hashMap1.putAll(AppUtil.addHeadersForApp(context, super.getHeaders()));
                }
                // Without a caller map, Volley's default headers are returned unchanged, so the
                // app headers are not added.
                return hashMap1 == null ? super.getHeaders() : hashMap1;
            }
        };
        // 10000 ms initial timeout, one retry and multiplier 1.0: Volley grows the timeout by
        // timeout × multiplier, so the retry waits 10000 + 10000 = 20000 ms, about 30 s in all
        // before onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        // Exact string match on the endpoint path; only verifyLogin goes to loginStringRequest.
        switch (methodName) {
            case "/patientNutritionWebservices/verifyLogin":
                loginStringRequest = stringRequest;
                break;
            default:
                previousStringRequest = stringRequest;
                break;
        }

        AppVolley.getRequestQueue().add(stringRequest);
    }

    /**
     * Error Listner
     */


    class OnerrorListner implements Response.ErrorListener {
        String methodName;
        /**
         * Copied when the listener is built, so it points to the dialog shown for this request
         * even if later calls replace the outer field.
         */
        private final Dialog dialog = VolleyRequester.this.dialog;

        public OnerrorListner(String methodname) {
            this.methodName = methodname;
        }

        public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
            Log.i("error3", "error3");
            // Timeout and no-connection are checked first; in Volley NoConnectionError is a
            // subclass of NetworkError, so moving the NetworkError branch above this one would
            // change its message.
            if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                AppUtil.showToast(context, context.getString(R.string.connection_error));
            }
            else if (volleyError instanceof AuthFailureError) {
                AppUtil.showToast(context, context.getString(R.string.network_error));
            }
            else if (volleyError instanceof ServerError) {
                AppUtil.showToast(context, context.getString(R.string.server_error));
            }
            else if (volleyError instanceof NetworkError) {
                AppUtil.showToast(context, context.getString(R.string.network_error));
            }
            else if (volleyError instanceof ParseError) {
                // Any VolleyError not matched above shows no toast, but the dialog below is still
                // dismissed.
                AppUtil.showToast(context, context.getString(R.string.network_error));
            }
            if (dialog != null)
                AppUtil.dismissProgressDialog(dialog);

        }


    }

    /**
     * Response Listner
     */

    class OnResponseStringlistner implements Response.Listener<String> {
        String methodName;
        private final int requestId;
        /**
         * Captured at construction like the error listener's copy, so success and error paths for
         * one request dismiss the same dialog.
         */
        private final Dialog dialog = VolleyRequester.this.dialog;

        public OnResponseStringlistner(String methodname, int requestcode) {
            this.methodName = methodname;
            this.requestId = requestcode;
        }

        public void onResponse(String s) {
            Log.i(TAG, "In VolleyRequester methodName 0 : " + methodName);
            Log.i(TAG, "In VolleyRequester response 0 : " + s);

            // The raw body is passed unparsed with the endpoint name and request code, so one
            // listener can tell several requests apart; the dialog is dismissed only after
            // onTaskFinished returns.
            listen.onTaskFinished(methodName, s, this.requestId);
            if (dialog != null)
                AppUtil.dismissProgressDialog(dialog);
        }

    }


}
