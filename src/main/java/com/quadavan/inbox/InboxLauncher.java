package com.quadavan.inbox;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens the inbox screen; a message id (the push payload's "bk") is opened once the list is
 * loaded.
 */
public class InboxLauncher {

    public void show(Context context, String bk) {
        Intent intent = new Intent(context, BKInboxActivity.class);
        if (!TextUtils.isEmpty(bk)) {
            intent.putExtra(BKInboxActivity.EXTRA_MESSAGE_ID, bk);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
