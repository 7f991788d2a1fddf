/*
 * Forgot password form: the email or mobile number of the account and a button. The server sends
 * the account holder a way back in; its reply text is shown, and the screen returns RESULT_OK with
 * "userName" so the login screen can fill it in.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.ResponseVO;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText mUserNameView;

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
            sendForgotPassword(userName);
        }
    }

    private void sendForgotPassword(final String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        AccountRequest.send(this, "forgotPassword", params, false, new AccountRequest.ReplyHandler() {
            @Override
            public void onReply(ResponseVO mResponseVO) {
                if (mResponseVO.getCode() == 0) {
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
        });
    }
}
