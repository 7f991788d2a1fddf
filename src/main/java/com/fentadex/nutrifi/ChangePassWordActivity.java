/*
 * Change password form: current password, new password and a button. Opened from the dashboard
 * menu (no extras; the signed-in user's name comes from the "Nutrition" prefs) and from the login
 * screen when the server answers 461 (extras "username" and "old_password", which prefill the form).
 * On success the server takes the new password and the screen closes.
 */
package com.fentadex.nutrifi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.ResponseVO;

import java.util.HashMap;
import java.util.Map;

public class ChangePassWordActivity extends BaseActivity {

    private EditText mOldPasswordView;
    private EditText mNewPasswordView;
    private String mUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        mUserName = getIntent().getStringExtra("username");
        if (mUserName == null) {
            // Opened from the dashboard: the user name saved at login.
            mUserName = getSharedPreferences("Nutrition", Context.MODE_PRIVATE).getString("USERNAME", "");
        }

        mOldPasswordView = (EditText) findViewById(R.id.old_password);
        mNewPasswordView = (EditText) findViewById(R.id.new_password);
        mOldPasswordView.setText(getIntent().getStringExtra("old_password"));

        findViewById(R.id.change_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptChange();
            }
        });
    }

    private void attemptChange() {
        mOldPasswordView.setError(null);
        mNewPasswordView.setError(null);
        String oldPassword = mOldPasswordView.getText().toString().trim();
        String newPassword = mNewPasswordView.getText().toString().trim();

        // The login screen refuses passwords shorter than 4 characters, so the new one must not be.
        if (TextUtils.isEmpty(oldPassword)) {
            mOldPasswordView.setError(getString(R.string.account_error_field_required));
            mOldPasswordView.requestFocus();
        } else if (newPassword.length() < 4) {
            mNewPasswordView.setError(getString(R.string.account_error_short_password));
            mNewPasswordView.requestFocus();
        } else if (!AppUtil.isOnline(getApplicationContext())) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.account_no_internet));
        } else {
            sendChangePassword(oldPassword, newPassword);
        }
    }

    private void sendChangePassword(String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("username", mUserName);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        AccountRequest.send(this, "changePassword", params, true, new AccountRequest.ReplyHandler() {
            @Override
            public void onReply(ResponseVO mResponseVO) {
                if (mResponseVO.getCode() == 0) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.account_password_changed));
                    finish();
                } else if (mResponseVO.getCode() == 202) {
                    mOldPasswordView.setError(getString(R.string.account_wrong_old_password));
                    mOldPasswordView.requestFocus();
                } else {
                    AppUtil.showToast(getApplicationContext(), mResponseVO.getResponse());
                }
            }
        });
    }
}
