/*
 * Receives the server's reply to a user-info upload. Status 0 tells the ServerUploadCallback that
 * the data was uploaded; any other status only logs the response body, and the upload callback is
 * not called.
 */
package com.quadavan;

import com.quadavan.callback.ServerUploadCallback;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.BKUtilLogger;

class UserInfoUploadCallback implements ResponseCallback {
    final UserInfoManager userInfoManager;
    final ServerUploadCallback uploadCallback;

    UserInfoUploadCallback(UserInfoManager userInfoManager, ServerUploadCallback sucb) {
        this.userInfoManager = userInfoManager;
        this.uploadCallback = sucb;
    }

    @Override
    public void onResponse(int aPIType, String urlToUpload, int status, Object userInfoObj, String responseObject) {
        if (status == 0) {
            uploadCallback.onDataUploaded();
        } else {
            BKUtilLogger.showErrorLog("bk_test", "user info error msg==" + responseObject);
        }
    }
}
