// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), which is not served. A push reaches the app as a
// broadcast whose extras are the message's data; "message_type" tells a send error or a deleted notice from a message.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Registers this app for the given sender ids and returns its registration id. The id is kept by the stand-in,
     * so registering again for the same senders gives the same id.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        SharedPreferences registrations = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String key = android.text.TextUtils.join(",", senderIds);
        String registrationId = registrations.getString(key, null);
        if (registrationId == null) {
            registrationId = context.getPackageName() + ":" + UUID.randomUUID().toString();
            registrations.edit().putString(key, registrationId).commit();
        }
        return registrationId;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
