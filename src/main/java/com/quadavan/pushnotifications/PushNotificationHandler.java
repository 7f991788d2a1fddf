/*
 * Turns an incoming push payload into an analytics event and then opens the inbox.
 * handleNotification reads the message id stored under "bk". It records a button click when a
 * non-empty "actionId" is present and a plain receipt otherwise. It then always calls openInbox
 * with the same id. Both tracking methods send their data through the QuadaVan instance when one
 * exists.
 */
package com.quadavan.pushnotifications;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.inbox.InboxLauncher;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

public class PushNotificationHandler {

    public void openInbox(Context activity, String bk) {
        InboxLauncher launcher = new InboxLauncher();
        launcher.show(activity, bk);
    }

    public void handleNotification(Bundle bundle, Context activity) {
        if (bundle != null) {

            // Defaults to an empty id when the payload has no "bk" key, so tracking and the inbox
            // still run.
            String bk = "";
            if (bundle.containsKey("bk")) {
                bk = bundle.getString("bk");
            }
            if (bundle.containsKey("actionId") && !TextUtils.isEmpty(bundle.getString("actionId"))) {
                trackButtonClick(bk, bundle.getString("actionId"));
            } else {
                trackPushReceived(bk);
            }

            // Runs after tracking on both branches; a null bundle only logs and opens nothing.
            openInbox(activity, bk);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "handle Push data null");
        }
    }

    /**
     * The event is skipped when no QuadaVan instance exists, but the log line still prints in
     * that case.
     */
    public void trackPushReceived(String pushMessageId) {

        HashMap<String, Object> commonEventData = new HashMap<>();
        commonEventData.put("msgId", pushMessageId);
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        if (quadaVan != null) {
            quadaVan.createEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_PUSH_RECEIVED.getValue(), commonEventData, false);
        }
        BKUtilLogger.showErrorLog("bk_test", "eventId: data:" + commonEventData);

    }

    public void trackButtonClick(String pushMessageId, String buttonId) {

        HashMap<String, Object> commonEventData = new HashMap<>();
        commonEventData.put("msgId", pushMessageId);
        commonEventData.put("buttonId", buttonId);
        // The button id travels alongside the message id. The event is created and its returned id
        // logged only when an instance exists, so nothing is logged otherwise.
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        if (quadaVan != null) {
            BKUtilLogger.showErrorLog("bk_test", "eventId:" + quadaVan.createEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, BKProperties
                    .BKEventSubType.BK_SEVENT_ACTIVITY_PUSH_RECEIVED
                    .getValue(), commonEventData, false) + " data:" + commonEventData);
        }
    }
}
