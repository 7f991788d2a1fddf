/*
 * New account form: first and last name, email or mobile number, password and gender. On success
 * the screen returns RESULT_OK with "userName" so the login screen can fill it in.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.ResponseVO;

import java.util.HashMap;
import java.util.Map;

public class RegistrationActivity extends BaseActivity {

    private EditText mFirstNameView;
    private EditText mLastNameView;
    private EditText mUserNameView;
    private EditText mPasswordView;
    private RadioGroup mGenderGroup;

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

    /**
     * Checks run in order and stop at the first failure: first name, username, password, gender,
     * then connectivity. The last name is optional. Errors left from an earlier attempt are
     * cleared first.
     */
    private void attemptRegister() {
        mFirstNameView.setError(null);
        mUserNameView.setError(null);
        mPasswordView.setError(null);
        String firstName = mFirstNameView.getText().toString().trim();
        String lastName = mLastNameView.getText().toString().trim();
        String userName = mUserNameView.getText().toString().trim();
        // Trimmed, so surrounding spaces neither count towards the length nor get sent.
        String password = mPasswordView.getText().toString().trim();

        if (TextUtils.isEmpty(firstName)) {
            mFirstNameView.setError(getString(R.string.account_error_field_required));
            mFirstNameView.requestFocus();
        } else if (!userName.contains("@") && !userName.matches("^[0-9]{10}$")) {
            // Same rule as the login screen: an email, or a 10 digit mobile number.
            mUserNameView.setError(getString(R.string.account_error_invalid_username));
            // Reached for input such as "987654321" (nine digits) or "+919876543210" (a plus
            // sign); "a@b" passes only because it contains @.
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
            sendRegistration(firstName, lastName, userName, password, gender);
        }
    }

    /**
     * userName is final because the reply handler returns it to the login screen.
     */
    private void sendRegistration(String firstName, String lastName, final String userName, String password,
                                  String gender) {
        Map<String, String> params = new HashMap<>();
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put("username", userName);
        params.put("password", password);
        params.put("gender", gender);
        // Sent through AccountRequest under the method name "registerPatient"; the reply arrives
        // in onReply.
        AccountRequest.send(this, "registerPatient", params, false, new AccountRequest.ReplyHandler() {
            @Override
            public void onReply(ResponseVO mResponseVO) {
                // Code 0 closes the screen with the username. Code 203 keeps the form open with
                // the error on the username field. Any other code shows the server's message.
                if (mResponseVO.getCode() == 0) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.account_registered));
                    // The extra key is "userName" with a capital N, while the request parameter is
                    // "username".
                    setResult(RESULT_OK, new Intent().putExtra("userName", userName));
                    finish();
                } else if (mResponseVO.getCode() == 203) {
                    mUserNameView.setError(getString(R.string.account_user_exists));
                    mUserNameView.requestFocus();
                } else {
                    AppUtil.showToast(getApplicationContext(), mResponseVO.getResponse());
                }
            }
        });
    }
}
