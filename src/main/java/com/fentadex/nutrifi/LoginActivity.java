/*
 * Signs a patient in and then runs the follow-up steps that set up the session. attemptLogin
 * validates the form, then a chain of Volley requests runs: the login call stores a token,
 * verifyLogin returns a ResponseVO, and an org access check follows. Only the success path of that
 * check saves user details, fetches the schema when its version changed, requests profile details
 * and opens HelpPager. The verifyLogin ResponseVO is passed down the chain, so the access and
 * add-org steps act on its code and patient list rather than on their own response bodies. Shared
 * state includes the request queue, set in attemptLogin, the entered credentials, and the progress
 * dialog that callbacks close when a step ends.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.database.SchemaDatabaseHandler;
import com.fentadex.nutrifi.services.GcmRegistrationService;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.ComplexPreferences;
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.RecordSchemaAttributes;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Simple class name, used as the log tag and as the Analytics screen name in onResume.
     */
    private String TAG = getClass().getSimpleName();


    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;

    /**
     * Snapshot of the password field taken at each login attempt; it is also passed as the old
     * password when the server asks for a password update.
     */
    private String mPassword;
    private String mEmail;
    private TextView doc_text;
    /**
     * Login identifier sent to the server. It is set only when validation passes, to either an
     * input containing @ or a ten-digit number.
     */
    private String userName;
    /**
     * Assigned only in attemptLogin, and every later request in the chain is added to it, so the
     * chain can run only after a login attempt has started.
     */
    private RequestQueue mRequestQueue;
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile(
                    "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Application-wide Analytics tracker fetched in onCreate; onResume sends a screen view with
     * it.
     */
    private Tracker tracker;


    /**
     * The six runtime permissions that must all be held before attemptLogin sends any request.
     */
    private String[] permissions;

    /**
     * Used by the sign-in button to hide the keyboard; the editor listener fetches its own
     * instance.
     */
    private InputMethodManager imm;


    /**
     * Holds the most recent dialog from showProgress; each call with true replaces the reference.
     */
    Dialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v2);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id,
                                                  KeyEvent keyEvent) {
                        // For IME_NULL the keyEvent can be non-null. For other action ids keyEvent
                        // may be null, so it is only read after the first two checks fail.
                        // Returning false lets the default editor action run as well.
                        if (id == EditorInfo.IME_ACTION_DONE
                                || id == EditorInfo.IME_NULL
                                || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
                            attemptLogin();
                        }
                        return false;
                    }
                });

        doc_text = (TextView) findViewById(R.id.doc_text);
        // Welcome text is built from the doc_name string resource.
        doc_text.setText("Welcome to " + getResources().getString(R.string.doc_name) + "'s App");


        View mSignInButton = findViewById(R.id.sign_in_button);
        mSignInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                attemptLogin();
            }
        });


        View mforgetPasswordText = findViewById(R.id.forgetpasswordtext);
        mforgetPasswordText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot-password and registration share request code 5, so onActivityResult can
                // copy a returned userName into the email field from either screen.
                startActivityForResult(new Intent(LoginActivity.this, ForgotPasswordActivity.class), 5);
            }
        });

        View mregisterButton = findViewById(R.id.register_button);
        mregisterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegistrationActivity.class), 5);
            }
        });

        // Find the Google Analytics tracker.
        tracker = ((NutritionApplication) getApplication()).getTracker(
                NutritionApplication.TrackerName.APP_TRACKER);

        // If any of these is missing, the request dialog is raised before the push registration
        // service is started.
        permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION};
        if (!checkPermissions()) {
            askUserToGrantRequiredPermissions();
        }

        // Starts push registration every time this screen is created, independent of whether login
        // succeeds.
        sendGCMKey();
    }

    private boolean checkPermissions() {
        boolean permissionStatus = false;
        int status, status1, status2, status3, status4, status5;
        PackageManager pm = getPackageManager();
        status = pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE, getPackageName());
        status1 = pm.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName());
        status2 = pm.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
        status3 = pm.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, getPackageName());
        status4 = pm.checkPermission(android.Manifest.permission.RECEIVE_SMS, getPackageName());
        status5 = pm.checkPermission(android.Manifest.permission.READ_SMS, getPackageName());

        // PackageManager.PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only
        // when all six checks pass. For example, one denied permission gives 0+0+-1+0+0+0 = -1.
        // This set matches the permissions array.
        if (status + status1 + status2 + status3 + status4 + status5 == 0) {
            permissionStatus = true;
        }
        Log.d(TAG, "permissionStatus : " + permissionStatus + "\n " + status + status1 + status2 + status3 + status4 + status5);
        return permissionStatus;
    }

    private void askUserToGrantRequiredPermissions() {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String[] bk_permissions = getIntent().getStringArrayExtra("BK_Permissions");
        SharedPreferences.Editor mEditor = mPreferences.edit();
        // Asks for the fixed set first, then for any extra permissions passed in the launching
        // intent under BK_Permissions, both with request code 0.
        EasyPermissions.requestPermissions(this, "Permission Required", 0, this.permissions);
        if (bk_permissions != null && bk_permissions.length != 0)
            EasyPermissions.requestPermissions(this, "Permission Required", 0, bk_permissions);
        // The doneAskingPermissions flag is written as soon as the requests are issued, whatever
        // the user then answers, because the answers arrive later through the permission
        // callbacks.
        mEditor.putBoolean("doneAskingPermissions", true).commit();
    }

    @Override
    public void onResume() {
        // This screen name value will remain set on the tracker and sent with
        // hits until it is set to a new value or to null.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.login, menu);
        // Returning true makes the inflated login menu visible.
        return true;

    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {

        // Without every permission, the attempt only requests them again; the user has to submit
        // the form again after granting.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "Permission Required", 0, this.permissions);
        } else {
            // The shared queue from AppVolley is captured here for the whole chain of requests
            // that follows.
            mRequestQueue = AppVolley.getRequestQueue();

            // Reset errors.
            mEmailView.setError(null);
            mPasswordView.setError(null);

            // Store values at the time of the login attempt.
            mEmail = mEmailView.getText().toString();
            mPassword = mPasswordView.getText().toString();

            boolean cancel = false;
            View focusView = null;

            // Check for a valid password, if the user entered one.
            if (TextUtils.isEmpty(mPassword)) {
                mPasswordView.setError(getString(R.string.error_field_required));
                focusView = mPasswordView;
                cancel = true;
            } else if (mPassword.length() < 4) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mPasswordView;
                cancel = true;
            }

            // Check for a valid email address.
            if (TextUtils.isEmpty(mEmail)) {
                mEmailView.setError(getString(R.string.error_field_required));
                focusView = mEmailView;
                cancel = true;
            } else if (!TextUtils.isEmpty(mEmail)) {

                // Input with @ is accepted as is, with no further format check. Input without it
                // must be a ten-digit mobile number: 9876543210 passes and 98765 fails.
                if (!mEmail.contains("@")) // If Mail do not contain @ means its a mobile no.So validate acrdingly
                {
                    if (!isValidMobileNumber(mEmail)) {
                        mEmailView.setError(getString(R.string.error_invalid_email));
                        focusView = mEmailView;
                        cancel = true;
                    } else {
                        userName = mEmail;
                    }
                } else
                    userName = mEmail;
            }


            // cancel and focusView are always set together, so focusView is non-null here.
            if (cancel) {
                // There was an error; don't attempt login and focus the first
                // form field with an error.
                focusView.requestFocus();
            } else {
                // The progress dialog opens only once a request is actually queued; without
                // connectivity a dialog explains this instead.
                if (AppUtil.isOnline(getApplicationContext())) {

                    showProgress(true);
                    // Sends userName rather than mEmail; once validation has passed they hold the
                    // same text.
                    mRequestQueue.add(createLoginRequest(userName, mPassword));

                } else {
                    AppUtil.showDialog(this, getString(R.string.noInternet));
                }
            }
        }
    }


    /**
     * Matches exactly ten ASCII digits and nothing else, so +919876543210 and 98765 43210 both
     * fail.
     */
    public boolean isValidMobileNumber(String mobile) {
        String regEx = "^[0-9]{10}$";
        return mobile.matches(regEx);
    }


    /**
     * Builds the POST that fetches schema keys for the fitness vitals record type; the version
     * query parameter is sent empty.
     */
    private StringRequest callNutritionVitalSchemaWebservice() {
        Log.d(TAG, "In callSchemaWebservice()");

        String url = "https://www.backend.example/webservices/getSchemaKeys?recordType=" + Constants.RECORD_TYPE_FITNESS_VITALS + "&version=";

        Log.d(TAG, "In callSchemaWebservice()>>url=" + url);
        StringRequest mRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse");
                if (response != null) {
                    Log.d(TAG, "fitness vital Schema response=" + response);
                    ResponseVO mResponseVO = parseResponse(response);
                    if (mResponseVO != null) {
                        // Only code 0 stores anything: schema rows go to the schema database, and
                        // the label dictionary and version timestamp go to the
                        // vitalsSchemaKeysPrefFileName preferences. Any other code just closes the
                        // dialog.
                        if (mResponseVO.getCode() == 0) {
                            handleSchemaResponse(mResponseVO, Constants.RECORD_TYPE_FITNESS_VITALS);
                            storeSchemaKeysLocallyInSharedPreference(mResponseVO.getLabelDictionary());
                            saveVersionInSharedPreference(mResponseVO.getVersion());
                        }
                    } else {
                        // A null here means the body could not be read as a ResponseVO.
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    }
                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds the app's headers on top of the Volley defaults for this request.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }

        };
        return mRequest;
    }

    /**
     * Opening stores the new dialog; closing dismisses the stored one when there is one.
     */
    private void showProgress(boolean show) {
        if (show) {
            progress_dialog = AppUtil.showProgressDialog(this);


        } else {
            if (progress_dialog != null)
                AppUtil.dismissProgressDialog(progress_dialog);
        }
    }

    /**
     * Any exception from Gson, including one for malformed JSON, is dropped and null is returned,
     * which callers treat as a network error. A body of JSON null also gives null.
     */
    private ResponseVO parseResponse(String response) {
        ResponseVO mResponseVO = null;
        Gson gson = new Gson();
        Type objectType = new TypeToken<ResponseVO>() {
        }.getType();
        try {
            mResponseVO = gson.fromJson(response, objectType);

        } catch (Exception e) {

        }
        return mResponseVO;
    }

    /**
     * Builds step one, a JSON POST carrying username and password. A JSONException while filling
     * the body is only printed, and the request is still returned and sent.
     */
    private JsonObjectRequest createLoginRequest(String userId, String userPass) {
        Log.d(TAG, "createLoginRequest1");
        String szServerUrl = "https://www.backend.example/api/login";
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("username", userId);
            jsonobject.put("password", userPass);
            Log.d("json--->", "username=" + userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, szServerUrl, jsonobject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("Response: - ", response != null ? "received" : "null");

                if (response != null) {
                    try {
                        // Rebuilds a JSONObject from the response's string form before the key
                        // check.
                        JSONObject responseObject = new JSONObject(String.valueOf(response));
                        // Only a response that carries access_token moves on to verifyLogin. A
                        // response without it closes the progress dialog and shows a message.
                        if (responseObject.has("access_token")) {
                            Log.d("Response key access_token : ", "present");
                            storeCredentialsInSP(responseObject);
                            /* Step 2 */
                            mRequestQueue.add(createverifyLoginRequest());
                        } else {
                            showProgress(false);
                            AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgress(false);
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    }
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("volleyError: - ", "" + volleyError.getMessage());

                // networkResponse is null when no HTTP response arrived, for example on a timeout.
                // Reading its status then throws, the exception is caught, and statuscode stays
                // -2, so the generic branch below runs.
                NetworkResponse networkResponse = volleyError.networkResponse;

                int statuscode = -2;
                try {
                    statuscode = networkResponse.statusCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("statuscode: - ", "" + statuscode);

                // Status 461 sends the user to change their password: the trimmed email is saved
                // as USERNAME, and both fields are passed to the change-password screen as extras.
                if (statuscode == 461) {
                    showProgress(false);
                    SharedPreferences sharedPreferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("USERNAME", mEmailView.getText().toString().trim());
                    editor.commit();

                    startActivity(new Intent(LoginActivity.this, ChangePassWordActivity.class).putExtra("old_password", mPasswordView.getText().toString().trim()).putExtra("username", mEmailView.getText().toString().trim()));

                } else {
                    Log.i("error3", "error3");
                    // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested
                    // first to get the connection message. An error of none of these types shows
                    // no toast.
                    if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.connection_error));

                    } else if (volleyError instanceof AuthFailureError) {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.auth_error));


                    } else if (volleyError instanceof ServerError) {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.server_error));

                    } else if (volleyError instanceof NetworkError) {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.network_error));

                    } else if (volleyError instanceof ParseError) {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.network_error));
                    }

                }
                // Runs for every error, so the 461 branch calls showProgress(false) twice.
                showProgress(false);

            }
        });

        return mRequest;
    }

    /**
     * Saves token_type and access_token as strings in the Nutrition preferences. If token_type is
     * absent, get throws before commit, so neither value is saved, yet the caller still queues the
     * verify request.
     */
    private void storeCredentialsInSP(JSONObject responseObject) {

        SharedPreferences sharedPreferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("token_type", String.valueOf(responseObject.get("token_type")));
            editor.putString("access_token", String.valueOf(responseObject.get("access_token")));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field across attempts rather than as a local, which is why a failed parse can
     * leave an earlier value in place.
     */
    private ResponseVO logginResponseVO = null;

    /**
     * Builds step two, a POST to verifyLogin with the app headers and no overridden body
     * parameters; its parsed ResponseVO drives responseHandler.
     */
    private StringRequest createverifyLoginRequest() {
        Log.d(TAG, "createverifyLoginRequest");
        String szServerUrl = "https://www.backend.example/patientNutritionWebservices/verifyLogin";
        Log.d(TAG, szServerUrl);

        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "login response : " + response);
                if (response != null) {
                    Log.d(TAG, "Got webservice response");
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<ResponseVO>() {
                    }.getType();
                    try {
                        Log.d(TAG, "Parsing Response VO");
                        // A parse failure leaves logginResponseVO as it was before, because the
                        // field persists across attempts. A stale earlier value can then be
                        // handled again. A JSON "null" body gives null, and the getCode() log line
                        // is then skipped.
                        logginResponseVO = gson.fromJson(response, objectType);
                        if (logginResponseVO != null)
                            Log.d(TAG, "--->" + logginResponseVO.getCode() + logginResponseVO.getResponse());
                    } catch (JsonParseException e) {
                        Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                    }
                    if (logginResponseVO != null) {
                        Log.d(TAG, "ResponseVO not null");
                        responseHandler(logginResponseVO);
                    } else {
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    }
                    // Closes the dialog even on code 0, where responseHandler has just queued the
                    // access check, so that check runs with no dialog showing.
                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                showProgress(false);
                // Timeouts and network failures show a toast and broadcast an Intent with action
                // close. A ParseError only broadcasts, and any other error type only closes the
                // dialog.
                if (error instanceof TimeoutError) {
                    Log.d(TAG + "_OnErrorResponse", "TimeoutError");
                    AppUtil.showToast(getApplicationContext(), "TimeoutError");
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                    Log.d(TAG + "_OnErrorResponse", "NoConnectionError");
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof ParseError) {
                    sendBroadcast(new Intent("close"));
                    Log.d(TAG + "_OnErrorResponse", "ParseError");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }

        };
        // Starts with a 10000 ms timeout and keeps the Volley default retry count and backoff
        // multiplier.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mRequest;
    }


    /**
     * Maps the verifyLogin result code, cast to int, to the next step. Code 0 queues the org
     * access check with this same ResponseVO. 206 opens the password update screen under request
     * code 206, and onActivityResult then retries login with the new password. 207 opens profile
     * registration with the trimmed field values. Other known codes show fixed messages, and
     * unknown codes show the server's response text.
     */
    private void responseHandler(ResponseVO mResponseVO) {
        Log.d(TAG, "Inside responseHandler");
        switch ((int) mResponseVO.getCode()) {
            case 0:
                mRequestQueue.add(createVerifyAccessRequest(mResponseVO));
                break;

            case 501:
                AppUtil.showToast(getApplicationContext(), getString(R.string.internalServerErrorMsg));
                break;
            case 400:
                AppUtil.showToast(getApplicationContext(), getString(R.string.accessDenied));
                break;
            case 206:
                Intent intent2 = new Intent(this, UpadatePassWordActivity.class);
                intent2.putExtra("email", userName);
                intent2.putExtra("oldPass", mPassword);
                startActivityForResult(intent2, 206);
                break;
            case 207:
                Intent intent1 = new Intent(this, ProfileRegistrationActivity.class);
                intent1.putExtra("old_password", mPasswordView.getText().toString().trim());
                intent1.putExtra("username", mEmailView.getText().toString().trim());
                startActivityForResult(intent1, 207);
                break;
            case 202:
                AppUtil.showToast(getApplicationContext(), getString(R.string.wrongEmailIDPwd));
                break;

            default:
                AppUtil.showToast(getApplicationContext(), mResponseVO.getResponse());
                break;
        }
    }

    /**
     * Called only from accessResponseHandler on code 0. It compares the stored schema version with
     * the incoming one to decide on a schema fetch, and inserts the returned users. It then
     * records the logged-in patient id, default registration id and trimmed username in the
     * Nutrition preferences.
     */
    private void saveUserDetails(ResponseVO mResponseVO)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        ComplexPreferences mPreferences = getReferenceToSharedPreference();
        Log.d(TAG, "responseHandler>>mPreferences=" + mPreferences);
        Date storedVersion = null;
        if (mPreferences != null) {
            Log.d(TAG, "responseHandler>>mPreferences not null");
            // The version is stored as epoch milliseconds, so it is rebuilt into a Date for the
            // comparison.
            storedVersion = new Date(mPreferences.getLongValue(Constants.KEY_VERSION));
        }
        getSchemaForVitals(mResponseVO.getVersion(), storedVersion);
        DatabaseHandler dh = DatabaseHandler.dbInit(getApplicationContext());
        dh.insertUsers(mResponseVO.getPatientUserVO());
        try {
            // The patient id is read from the database after the insert above, not taken from the
            // response.
            long loggedInPatientId = dh.getLoggedInPatientId();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("K_CURRENT_PATIENT_ID", loggedInPatientId);
            editor.putString("registrationID", mResponseVO.getDefaultRegId());
            editor.putString("USERNAME", mEmailView.getText().toString().trim());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Opens the vitalsSchemaKeysPrefFileName store, the same file the schema methods below write
     * to.
     */
    private ComplexPreferences getReferenceToSharedPreference() {
        ComplexPreferences mComplexPreferences = new ComplexPreferences(getApplicationContext(), "vitalsSchemaKeysPrefFileName", Context.MODE_PRIVATE);
        return mComplexPreferences;
    }

    private void getSchemaForVitals(Date incomingVersion, Date storedVersion) {

        Log.d(TAG, "In getSchemaForVitals()>>incomingVerion=" + incomingVersion);
        Log.d(TAG, "In getSchemaForVitals()>>incomingVerion=" + storedVersion);
        // A fetch is queued when the server sends no version or one that differs from the stored
        // one. For example, stored 1000 ms and incoming 2000 ms triggers a fetch, while equal
        // values skip it.
        if ((incomingVersion == null) || (incomingVersion.compareTo(storedVersion) != 0)) {
            mRequestQueue.add(callNutritionVitalSchemaWebservice());
        }
    }

    /**
     * Only code 0 with a non-empty attribute list writes to the schema database; a failure during
     * the insert is printed and ignored.
     */
    private void handleSchemaResponse(ResponseVO mResponseVO, String recordType) {
        switch ((int) mResponseVO.getCode()) {
            case 0:
                SchemaDatabaseHandler sdh = SchemaDatabaseHandler.dbInit(getApplicationContext());
                ArrayList<RecordSchemaAttributes> mRecordSchemaAttributes = mResponseVO.getSchemaAttributeList();
                if ((mRecordSchemaAttributes != null) && (mRecordSchemaAttributes.size() != 0)) {
                    try {
                        sdh.insertSchemaDataInDB(mRecordSchemaAttributes, recordType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:

                break;
        }
    }

    public void storeSchemaKeysLocallyInSharedPreference(HashMap<String, String> schemaKeysHashMap) {

        ComplexPreferences mComplexPreferences = new ComplexPreferences(getApplicationContext(), "vitalsSchemaKeysPrefFileName", Context.MODE_PRIVATE);

        // The label dictionary becomes the key map of the vitals schema preferences.
        mComplexPreferences.putKey(schemaKeysHashMap);
    }


    /**
     * A null version leaves the stored timestamp unchanged, so the next login compares against the
     * previous value.
     */
    private void saveVersionInSharedPreference(Date version) {

        if (version != null) {
            ComplexPreferences mComplexPreferences = new ComplexPreferences(getApplicationContext(), "vitalsSchemaKeysPrefFileName", Context.MODE_PRIVATE);
            mComplexPreferences.putLongValue(Constants.KEY_VERSION, version.getTime());
        }
    }

    /**
     * Dispatches returns from the screens this activity starts. Code 206 reads the
     * updated_password extra and runs the whole login chain again. Code 5 copies a returned
     * userName into the email field. The settings code rechecks permissions after a visit to app
     * settings. Other codes, such as 207, only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 206) {
            if (resultCode == RESULT_OK) {
                mPasswordView.setText(data.getStringExtra("updated_password"));
                attemptLogin();
            } else {
                AppUtil.showDialog(LoginActivity.this, "Update password failed, please try login again.");
            }

        } else if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                AppUtil.showDialog(LoginActivity.this, getString(R.string.registration_success));
            }

        } else if (requestCode == 5 && data != null) {
            String userNameis = data.getStringExtra("userName");
            Log.d(TAG, "userNameis = " + userNameis);
            mEmailView.setText(userNameis);
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            Toast.makeText(this, R.string.returned_from_app_settings_to_activity, Toast.LENGTH_SHORT)
                    .show();
            // The user may have changed permissions in settings, so they are checked again rather
            // than assumed.
            if (!checkPermissions()) {
                askUserToGrantRequiredPermissions();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the GCM registration service only when AppUtil reports that Play services are
     * available. It runs both when the screen is created and after a successful access check.
     */
    private void sendGCMKey() {
        if (AppUtil.checkPlayServices(this)) {
            Intent intent = new Intent(this, GcmRegistrationService.class);
            startService(intent);
        }
    }

    /**
     * Builds step three, a form POST to checkOrgAccess with the patient id and the org id
     * resource. Its success handler only checks that the body is non-null and then acts on the
     * verifyLogin ResponseVO captured here.
     */
    private StringRequest createVerifyAccessRequest(final ResponseVO mResponseVO) {
        Log.d(TAG, "createverifyLoginRequest");
        String szServerUrl = "https://www.backend.example/patientAccess/checkOrgAccess";
        Log.d(TAG, szServerUrl);

        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "access response : " + response);
                if (response != null) {
                    Log.d(TAG, "Got webservice response");
                    accessResponseHandler(mResponseVO);

                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                showProgress(false);
                if (error instanceof TimeoutError) {
                    Log.d(TAG + "_OnErrorResponse", "TimeoutError");
                    AppUtil.showToast(getApplicationContext(), "TimeoutError");
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                    Log.d(TAG + "_OnErrorResponse", "NoConnectionError");
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof ParseError) {
                    sendBroadcast(new Intent("close"));
                    Log.d(TAG + "_OnErrorResponse", "ParseError");
                } else if (error.getMessage() == null) {
                    askToAddOrg(mResponseVO).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Requires a non-empty patient user list in the verifyLogin response; the first
                // entry is cast to PatientUserVO.
                params.put("patientId", String.valueOf(((PatientUserVO) mResponseVO.getPatientUserVO().get(0)).getPatientId()));
                params.put("orgId", getString(R.string.doc_org_id));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }

        };
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mRequest;
    }

    /**
     * Uses the same code mapping as responseHandler, but code 0 completes login: details are
     * saved, a profile details request is queued, push registration starts, HelpPager opens and
     * this activity finishes. It receives the verifyLogin ResponseVO, so the code it sees is the
     * one from step two.
     */
    private void accessResponseHandler(ResponseVO mResponseVO) {
        Log.d(TAG, "Inside responseHandler");
        switch ((int) mResponseVO.getCode()) {
            case 0:
                saveUserDetails(mResponseVO);
                mRequestQueue.add(AppUtil.createProfileDetailsRequest(getApplicationContext()));
                sendGCMKey();
                Intent intent = new Intent(this, HelpPager.class);
                startActivity(intent);
                // Finishing removes the login screen, so Back from HelpPager does not return to
                // it.
                finish();
                break;

            case 501:
                AppUtil.showToast(getApplicationContext(), getString(R.string.internalServerErrorMsg));
                break;
            case 400:
                AppUtil.showToast(getApplicationContext(), getString(R.string.accessDenied));
                break;
            case 206:
                Intent intent2 = new Intent(this, UpadatePassWordActivity.class);
                intent2.putExtra("email", userName);
                intent2.putExtra("oldPass", mPassword);
                startActivityForResult(intent2, 206);
                break;
            case 207:
                Intent intent1 = new Intent(this, ProfileRegistrationActivity.class);
                intent1.putExtra("old_password", mPasswordView.getText().toString().trim());
                intent1.putExtra("username", mEmailView.getText().toString().trim());
                startActivityForResult(intent1, 207);
                break;
            case 202:
                AppUtil.showToast(getApplicationContext(), getString(R.string.wrongEmailIDPwd));
                break;

            default:
                AppUtil.showToast(getApplicationContext(), mResponseVO.getResponse());
                break;
        }
    }

    /**
     * Builds a dialog with only an OK button. OK queues the add-org request for the same
     * ResponseVO and cancels the dialog; the caller shows it.
     */
    private AlertDialog askToAddOrg(final ResponseVO mResponseVO) {

        return new AlertDialog.Builder(this)
                .setIcon(R.mipmap.launcher_icon)
                .setTitle(getString(R.string.app_name))
                .setMessage("Add " + getString(R.string.app_name) + " to your Doctor List")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        mRequestQueue.add(createAddOrgAccessRequest(mResponseVO));
                        dialog.cancel();
                    }

                }).create();

    }

    /**
     * Builds the add-org POST, which sends profileId along with the same patient and org ids as
     * the access check. On success it reuses accessResponseHandler with the verifyLogin
     * ResponseVO, so a step-two code of 0 completes the login.
     */
    private StringRequest createAddOrgAccessRequest(final ResponseVO mResponseVO) {
        Log.d(TAG, "createverifyLoginRequest");
        String szServerUrl = "https://www.backend.example/patientAccess/addOrgAccess";
        Log.d(TAG, szServerUrl);

        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "access response : " + response);
                if (response != null) {
                    Log.d(TAG, "Got webservice response");
                    accessResponseHandler(mResponseVO);

                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                showProgress(false);
                if (error instanceof TimeoutError) {
                    Log.d(TAG + "_OnErrorResponse", "TimeoutError");
                    AppUtil.showToast(getApplicationContext(), "TimeoutError");
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                    Log.d(TAG + "_OnErrorResponse", "NoConnectionError");
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof ParseError) {
                    sendBroadcast(new Intent("close"));
                    Log.d(TAG + "_OnErrorResponse", "ParseError");
                } else if (error.getMessage() == null) {
                    AppUtil.showDialog(LoginActivity.this, "There is an issue with accesing the doctor profile. Please mail us to help@support.example");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("patientId", String.valueOf(((PatientUserVO) mResponseVO.getPatientUserVO().get(0)).getPatientId()));
                params.put("orgId", getString(R.string.doc_org_id));
                params.put("profileId", getString(R.string.doc_profile_id));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }

        };
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mRequest;
    }

    /**
     * No action is taken on grant; attemptLogin checks the permissions itself on each attempt.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(getClass().getSimpleName(), "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // When any denial is permanent, a settings dialog is shown. The return from settings
        // arrives in onActivityResult with the default settings request code, where permissions
        // are checked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


}
