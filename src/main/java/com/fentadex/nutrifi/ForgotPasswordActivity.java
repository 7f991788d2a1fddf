/*
 * Forgot password form: the email or mobile number of the account and a button. The server sends
 * the account holder a way back in; its reply text is shown, and the screen returns RESULT_OK with
 * "userName" so the login screen can fill it in.
 */
package com.fentadex.nutrifi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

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

public class ForgotPasswordActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();

    private EditText mUserNameView;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mUserNameView = (EditText) findViewById(R.id.forgot_username);
        findViewById(R.id.forgot_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSend();
            }
        });
    }

    private void attemptSend() {
        mUserNameView.setError(null);
        String userName = mUserNameView.getText().toString().trim();

        // Same rule as the login screen: an email, or a 10 digit mobile number.
        if (!userName.contains("@") && !userName.matches("^[0-9]{10}$")) {
            mUserNameView.setError(getString(R.string.account_error_invalid_username));
            mUserNameView.requestFocus();
        } else if (!AppUtil.isOnline(getApplicationContext())) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.account_no_internet));
        } else {
            mProgressDialog = AppUtil.showProgressDialog(this);
            AppVolley.getRequestQueue().add(createForgotPasswordRequest(userName));
        }
    }

    private StringRequest createForgotPasswordRequest(final String userName) {
        String szServerUrl = "https://www.backend.example/patientNutritionWebservices/forgotPassword";
        Log.d(TAG, szServerUrl);

        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "forgotPassword response : " + response);
                AppUtil.dismissProgressDialog(mProgressDialog);
                ResponseVO mResponseVO = null;
                try {
                    mResponseVO = new Gson().fromJson(response, ResponseVO.class);
                } catch (Exception e) {
                    Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                }
                if (mResponseVO == null) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.account_network_error));
                } else if (mResponseVO.getCode() == 0) {
                    AppUtil.showToast(getApplicationContext(), mResponseVO.getResponse());
                    setResult(RESULT_OK, new Intent().putExtra("userName", userName));
                    finish();
                } else if (mResponseVO.getCode() == 202) {
                    mUserNameView.setError(getString(R.string.account_unknown_user));
                    mUserNameView.requestFocus();
                } else {
                    AppUtil.showToast(getApplicationContext(), mResponseVO.getResponse());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "forgotPassword error : " + error.getMessage());
                AppUtil.dismissProgressDialog(mProgressDialog);
                AppUtil.showToast(getApplicationContext(), getString(R.string.account_network_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("username", userName);
                return params;
            }
        };
        mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mRequest;
    }
}
