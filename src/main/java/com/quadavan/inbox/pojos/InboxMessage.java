package com.quadavan.inbox.pojos;

import android.content.ContentValues;

import com.quadavan.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One inbox message: id, title, date (Unix seconds, as text), status ("2" once read), the
 * campaign it belongs to and its activities.
 */
public class InboxMessage {
    private String messageId;
    private String title;
    private String date;
    private String msgStatus;
    private String campaignId;
    private ArrayList<InboxActivity> activities = new ArrayList<>();

    /**
     * From an entry of the server's "messages" array.
     */
    public InboxMessage(JSONObject json) throws JSONException {
        messageId = json.getString("msgId");
        title = json.optString("title");
        date = String.valueOf(json.getLong("date"));
        msgStatus = json.optString("msgStatus", "1");
        campaignId = json.optString("campaignId");
        JSONArray array = json.optJSONArray("activities");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                activities.add(new InboxActivity(array.getJSONObject(i)));
            }
        }
    }

    /**
     * From the Inbox columns of a stored row; activities are added with addActivityRow.
     */
    public InboxMessage(ContentValues row) {
        messageId = row.getAsString("MessageID");
        title = row.getAsString("Title");
        date = row.getAsString("Date");
        msgStatus = row.getAsString("MsgStatus");
        campaignId = row.getAsString("CampaignID");
    }

    /**
     * Adds the activity of a joined Inbox/Activities/ActivityTags row, or only its tag when the
     * activity is already there.
     */
    public void addActivityRow(ContentValues row) {
        String actId = row.getAsString("ActID");
        for (InboxActivity activity : activities) {
            if (activity.getActId().equals(actId)) {
                activity.addTag(row.getAsString("ActTag"));
                return;
            }
        }
        InboxActivity activity = new InboxActivity(row);
        activity.addTag(row.getAsString("ActTag"));
        activities.add(activity);
    }

    public ArrayList<InboxActivity> getActivities() {
        return activities;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public long getDateSeconds() {
        try {
            return Long.parseLong(date);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public boolean isRead() {
        return "2".equals(msgStatus);
    }

    public String getCampaignId() {
        return campaignId;
    }

    /**
     * "Today", "Yesterday" or the date, the section the message is listed under.
     */
    public String getSectionTitle() {
        return DateUtils.getRelativeDayLabel(getDateSeconds());
    }

    /**
     * Smaller keys sort first, so the newest message gets the smallest key.
     */
    public Long getSortKey() {
        return -getDateSeconds();
    }
}
