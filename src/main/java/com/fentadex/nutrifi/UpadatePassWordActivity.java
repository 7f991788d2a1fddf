/*
 * Shown when sign-in answers 206: the account's password must be updated before it can be used.
 * The login screen hands over "email" and "oldPass"; the user types a new password, and on success
 * the screen returns RESULT_OK with "updated_password" so the login screen can sign in with it.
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

public class UpadatePassWordActivity extends AppCompatActivity {

    private EditText mNewPasswordView;
    private String mEmail;
    private String mOldPassword;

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
            sendUpdatePassword(newPassword);
        }
    }

    private void sendUpdatePassword(final String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("username", mEmail);
        params.put("oldPassword", mOldPassword);
        params.put("newPassword", newPassword);
        AccountRequest.send(this, "changePassword", params, true, new AccountRequest.ReplyHandler() {
            @Override
            public void onReply(ResponseVO mResponseVO) {
                if (mResponseVO.getCode() == 0) {
                    setResult(RESULT_OK, new Intent().putExtra("updated_password", newPassword));
                    finish();
                } else if (mResponseVO.getCode() == 202) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.account_wrong_old_password));
                } else {
                    AppUtil.showToast(getApplicationContext(), mResponseVO.getResponse());
                }
            }
        });
    }
}
