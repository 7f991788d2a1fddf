/*
 * Shown when sign-in answers 206: the account's password must be updated before it can be used.
 * The login screen hands over "email" and "oldPass"; the user types a new password, and on success
 * the screen returns RESULT_OK with "updated_password" so the login screen can sign in with it.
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

public class UpadatePassWordActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();

    private EditText mNewPasswordView;
    private String mEmail;
    private String mOldPassword;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        mEmail = getIntent().getStringExtra("email");
        mOldPassword = getIntent().getStringExtra("oldPass");

        mNewPasswordView = (EditText) findViewById(R.id.new_password);
        findViewById(R.id.update_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptUpdate();
            }
        });
    }

    private void attemptUpdate() {
        mNewPasswordView.setError(null);
        String newPassword = mNewPasswordView.getText().toString().trim();

        // The login screen refuses passwords shorter than 4 characters, so the new one must not be.
        if (newPassword.length() < 4) {
            mNewPasswordView.setError(getString(R.string.account_error_short_password));
            mNewPasswordView.requestFocus();
        } else if (!AppUtil.isOnline(getApplicationContext())) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.account_no_internet));
        } else {
            mProgressDialog = AppUtil.showProgressDialog(this);
            AppVolley.getRequestQueue().add(createUpdatePasswordRequest(newPassword));
        }
    }

    private StringRequest createUpdatePasswordRequest(final String newPassword) {
        String szServerUrl = "https://www.backend.example/patientNutritionWebservices/changePassword";
        Log.d(TAG, szServerUrl);

        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "changePassword response : " + response);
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
                    setResult(RESULT_OK, new Intent().putExtra("updated_password", newPassword));
                    finish();
                } else if (mResponseVO.getCode() == 202) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.account_wrong_old_password));
                } else {
                    AppUtil.showToast(getApplicationContext(), mResponseVO.getResponse());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "changePassword error : " + error.getMessage());
                AppUtil.dismissProgressDialog(mProgressDialog);
                AppUtil.showToast(getApplicationContext(), getString(R.string.account_network_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("username", mEmail);
                params.put("oldPassword", mOldPassword);
                params.put("newPassword", newPassword);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), new HashMap<String, String>());
            }
        };
        // No retry: a second try after a change that went through would be refused as a wrong old
        // password.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mRequest;
    }
}
