/*
 * New account form: first and last name, email or mobile number, password and gender. On success
 * the screen returns RESULT_OK with "userName" so the login screen can fill it in.
 */
package com.fentadex.nutrifi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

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

public class RegistrationActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();

    private EditText mFirstNameView;
    private EditText mLastNameView;
    private EditText mUserNameView;
    private EditText mPasswordView;
    private RadioGroup mGenderGroup;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        mFirstNameView = (EditText) findViewById(R.id.first_name);
        mLastNameView = (EditText) findViewById(R.id.last_name);
        mUserNameView = (EditText) findViewById(R.id.registration_username);
        mPasswordView = (EditText) findViewById(R.id.registration_password);
        mGenderGroup = (RadioGroup) findViewById(R.id.gender_group);

        findViewById(R.id.register_submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }

    private void attemptRegister() {
        mFirstNameView.setError(null);
        mUserNameView.setError(null);
        mPasswordView.setError(null);
        String firstName = mFirstNameView.getText().toString().trim();
        String lastName = mLastNameView.getText().toString().trim();
        String userName = mUserNameView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();

        if (TextUtils.isEmpty(firstName)) {
            mFirstNameView.setError(getString(R.string.account_error_field_required));
            mFirstNameView.requestFocus();
        } else if (!userName.contains("@") && !userName.matches("^[0-9]{10}$")) {
            // Same rule as the login screen: an email, or a 10 digit mobile number.
            mUserNameView.setError(getString(R.string.account_error_invalid_username));
            mUserNameView.requestFocus();
        } else if (password.length() < 4) {
            mPasswordView.setError(getString(R.string.account_error_short_password));
            mPasswordView.requestFocus();
        } else if (mGenderGroup.getCheckedRadioButtonId() == -1) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.account_error_gender));
        } else if (!AppUtil.isOnline(getApplicationContext())) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.account_no_internet));
        } else {
            // Gender codes as in PatientUserVO: 1 male, 2 female.
            String gender = mGenderGroup.getCheckedRadioButtonId() == R.id.gender_male ? "1" : "2";
            mProgressDialog = AppUtil.showProgressDialog(this);
            AppVolley.getRequestQueue().add(createRegisterRequest(firstName, lastName, userName, password, gender));
        }
    }

    private StringRequest createRegisterRequest(final String firstName, final String lastName, final String userName,
                                                final String password, final String gender) {
        String szServerUrl = "https://www.backend.example/patientNutritionWebservices/registerPatient";
        Log.d(TAG, szServerUrl);

        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "registerPatient response : " + response);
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
                    AppUtil.showToast(getApplicationContext(), getString(R.string.account_registered));
                    setResult(RESULT_OK, new Intent().putExtra("userName", userName));
                    finish();
                } else if (mResponseVO.getCode() == 203) {
                    mUserNameView.setError(getString(R.string.account_user_exists));
                    mUserNameView.requestFocus();
                } else {
                    AppUtil.showToast(getApplicationContext(), mResponseVO.getResponse());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "registerPatient error : " + error.getMessage());
                AppUtil.dismissProgressDialog(mProgressDialog);
                AppUtil.showToast(getApplicationContext(), getString(R.string.account_network_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("firstName", firstName);
                params.put("lastName", lastName);
                params.put("username", userName);
                params.put("password", password);
                params.put("gender", gender);
                return params;
            }
        };
        // No retry: a second try after a registration that went through would be refused as an
        // existing account.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mRequest;
    }
}
