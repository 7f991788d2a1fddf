package com.quadavan.inbox;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quadavan.QuadaVan;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.ServiceRequestFactory;
import com.quadavan.database.DbCallback;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.inbox.pojos.InboxActivity;
import com.quadavan.inbox.pojos.InboxMessage;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.ActivityUtils;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.ConnectivityUtils;
import com.quadavan.utils.InboxItemComparator;
import com.quadavan.utils.PreferenceReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads, opens and deletes inbox messages. The first load asks notification/getInbox.json for
 * the whole inbox, later loads ask notification/GetNotification.json for the messages newer than
 * the last one received; new messages are stored (Inbox, Activities, ActivityTags, Badges) and the
 * list is read back from the database and handed to the listener, grouped by day, newest first.
 * Opening a message marks it read (locally and with notification/SetNotificationStatus.json) and
 * shows its activity through QuadaVan.getActivity.
 */
public class InboxController implements DbCallback, ResponseCallback {

    private static final String PREF_LAST_MESSAGE_TIME = "Inbox_Last_Message_Time";
    private static final int REQUEST_STORED_IDS = 1111111;
    private static final int REQUEST_MESSAGE_STORED = 501;
    private static final int REQUEST_LIST = 9101;
    private static final int REQUEST_IGNORED = 0;

    Context context;
    InboxListener listener;
    private final InboxDatabaseOperations operations;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** A message to open once the list is loaded (from a push), or null. */
    private String messageToOpen;
    private ArrayList<InboxMessage> received = new ArrayList<>();
    private int messagesToStore = 0;
    private ArrayList<InboxMessage> messages = new ArrayList<>();
    /** The type and first tag of the activity being opened, set by parseActivityData. */
    private BKActivityTypes openingType = BKActivityTypes.ACTIVITY_ANY;
    private String openingTag = "";

    InboxController(Context context, InboxListener listener, String messageToOpen) {
        this.context = context;
        this.listener = listener;
        this.messageToOpen = messageToOpen;
        this.operations = new InboxDatabaseOperations(context);
    }

    /**
     * Asks the server for new messages; without a usable network the stored ones are listed.
     */
    void load() {
        listener.onLoadingChanged(true);
        if (!ConnectivityUtils.isNetworkUsable(context)) {
            loadFromDb();
            return;
        }
        ServiceRequestFactory factory = new ServiceRequestFactory(context);
        String lastMessageTime = new PreferenceReader(context).getString(PREF_LAST_MESSAGE_TIME, "");
        if (TextUtils.isEmpty(lastMessageTime)) {
            NetworkClient.execute(factory.buildInboxRequest(), this);
        } else {
            NetworkClient.execute(factory.buildNotificationMessagesRequest(lastMessageTime), this);
        }
    }

    /**
     * The server's answer: {"statusCode":200, "messages":[...]}. A failed call lists what is
     * stored.
     */
    @Override
    public void onResponse(int requestId, String tag, int status, Object data, String message) {
        final ArrayList<InboxMessage> fetched = new ArrayList<>();
        if (status == 0) {
            try {
                JSONArray array = new JSONObject(data.toString()).optJSONArray("messages");
                for (int i = 0; array != null && i < array.length(); i++) {
                    fetched.add(new InboxMessage(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                BKUtilLogger.showErrorLog("bk_test", "inbox reply unreadable", e);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                received = fetched;
                if (received.isEmpty()) {
                    loadFromDb();
                } else {
                    operations.getInboxMessageIds(InboxController.this);
                }
            }
        });
    }

    void loadFromDb() {
        operations.getInboxWithActivities(REQUEST_LIST, this);
    }

    @Override
    public void onResult(ArrayList<ContentValues> rows, byte status, int requestCode) {
        switch (requestCode) {
            case REQUEST_STORED_IDS:
                storeNewMessages(rows);
                break;
            case REQUEST_MESSAGE_STORED:
                messagesToStore--;
                if (messagesToStore == 0) {
                    loadFromDb();
                }
                break;
            case REQUEST_LIST:
                showMessages(rows);
                break;
            default:
                break;
        }
    }

    /**
     * Only messages not stored yet are inserted, so a message deleted here stays deleted.
     */
    private void storeNewMessages(ArrayList<ContentValues> storedIds) {
        HashSet<String> stored = new HashSet<>();
        if (storedIds != null) {
            for (ContentValues row : storedIds) {
                stored.add(row.getAsString("MessageID"));
            }
        }
        long lastMessageTime = 0L;
        try {
            lastMessageTime = Long.parseLong(new PreferenceReader(context).getString(PREF_LAST_MESSAGE_TIME, "0"));
        } catch (NumberFormatException e) {
            lastMessageTime = 0L;
        }
        ArrayList<InboxMessage> newMessages = new ArrayList<>();
        for (InboxMessage message : received) {
            lastMessageTime = Math.max(lastMessageTime, message.getDateSeconds());
            if (!stored.contains(message.getMessageId())) {
                newMessages.add(message);
            }
        }
        new PreferenceReader(context).putString(PREF_LAST_MESSAGE_TIME, String.valueOf(lastMessageTime));
        if (newMessages.isEmpty()) {
            loadFromDb();
            return;
        }
        messagesToStore = newMessages.size();
        for (InboxMessage message : newMessages) {
            operations.insertMessage(message, REQUEST_MESSAGE_STORED, this);
            operations.insertBadges(message, REQUEST_IGNORED, null);
        }
    }

    private void showMessages(ArrayList<ContentValues> rows) {
        LinkedHashMap<String, InboxMessage> byId = new LinkedHashMap<>();
        if (rows != null) {
            for (ContentValues row : rows) {
                String id = row.getAsString("MessageID");
                InboxMessage message = byId.get(id);
                if (message == null) {
                    message = new InboxMessage(row);
                    byId.put(id, message);
                }
                message.addActivityRow(row);
            }
        }
        messages = new ArrayList<>(byId.values());
        Collections.sort(messages, new InboxItemComparator());
        ArrayList<String> groupNames = new ArrayList<>();
        HashMap<String, ArrayList<InboxMessage>> byGroup = new HashMap<>();
        for (InboxMessage message : messages) {
            String section = message.getSectionTitle();
            if (!byGroup.containsKey(section)) {
                groupNames.add(section);
                byGroup.put(section, new ArrayList<InboxMessage>());
            }
            byGroup.get(section).add(message);
        }
        listener.onLoadingChanged(false);
        // The flag is true when there is nothing to list (InboxUpdateTask shows the empty view).
        listener.onDataLoaded(messages.isEmpty(), messages, groupNames, byGroup);
        if (messageToOpen != null) {
            String id = messageToOpen;
            messageToOpen = null;
            for (InboxMessage message : messages) {
                if (message.getMessageId().equals(id)) {
                    openMessage(message, 0);
                }
            }
        }
    }

    ArrayList<InboxMessage> getMessages() {
        return messages;
    }

    /**
     * Marks the message read and opens its activity at that index.
     */
    public void openMessage(InboxMessage message, int activityIndex) {
        if (!message.isRead()) {
            message.setMsgStatus("2");
            operations.setMessageStatus(message.getMessageId(), REQUEST_IGNORED, null);
            NetworkClient.execute(new ServiceRequestFactory(context).buildSetNotificationStatusRequest(message.getMessageId()),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(int requestId, String tag, int status, Object data, String text) {
                            BKUtilLogger.showDebugLog("bk_test", "notification status sent: " + status);
                        }
                    });
        }
        if (activityIndex < 0 || activityIndex >= message.getActivities().size()) {
            return;
        }
        InboxActivity activity = message.getActivities().get(activityIndex);
        operations.queryActivityById(activity.getActId(), message.getCampaignId(), REQUEST_IGNORED,
                new PushDataResponseHandler(this));
    }

    public void deleteMessage(InboxMessage message) {
        new InboxDeleteHandler(this).delete(message);
    }

    /**
     * Where the files an activity downloaded (its images) are kept.
     */
    static String getActivityFilePath(Context context, String activityId) {
        return new File(new File(context.getFilesDir(), "bkActivities"), activityId).getAbsolutePath();
    }

    /**
     * Deletes the file, or the folder with everything in it; a missing file is no error.
     */
    static void deleteActivityFile(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteActivityFile(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Could not delete " + file);
        }
    }

    /**
     * Reads the stored activity JSON ({"activityType":n, "data":{...,"tags":[...]}}), keeps its
     * type and first tag for openActivity, and returns it.
     */
    static String parseActivityData(InboxController controller, String activityData) throws JSONException {
        JSONObject json = new JSONObject(activityData);
        controller.openingType = ActivityUtils.getActivityType(json.get("activityType").toString());
        controller.openingTag = "";
        JSONObject data = json.optJSONObject("data");
        JSONArray tags = data == null ? null : data.optJSONArray("tags");
        if (tags != null && tags.length() > 0) {
            controller.openingTag = tags.getString(0);
        }
        return json.toString();
    }

    /**
     * Shows the activity read by parseActivityData through the library's activity screens, with
     * ActivityCallbackLogger as their callback.
     */
    static void openActivity(InboxController controller, String json, Context context) {
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        if (TextUtils.isEmpty(json) || quadaVan == null || controller.openingType == BKActivityTypes.ACTIVITY_ANY) {
            controller.listener.onError("Activity cannot be opened");
            return;
        }
        quadaVan.getActivity(context, controller.openingType, controller.openingTag, new ActivityCallbackLogger(controller));
    }
}
