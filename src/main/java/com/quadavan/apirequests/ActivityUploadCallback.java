/*
 * Receives the server's reply to an activity-response upload. On status 0 it starts the
 * SessionManager dispatch timer, using the owning uploader's context. On any other status it only
 * logs that the upload failed.
 */
package com.quadavan.apirequests;

import com.quadavan.analytics.SessionManager;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.BKUtilLogger;

class ActivityUploadCallback implements ResponseCallback {
    final ActivityResponseUploader owner;

    ActivityUploadCallback(ActivityResponseUploader owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(int requestId, String id, int statusCode, Object data, String errorMessage) {
        // status 0 means the upload succeeded
        switch (statusCode) {
            case 0:
                SessionManager.getInstance(owner.context).startDispatchTimer();
                break;
            default:
                BKUtilLogger.showErrorLog("bk_test", "activity upload failed");
        }
    }
}
