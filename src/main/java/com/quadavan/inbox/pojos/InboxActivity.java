/*
 * Builds an activity either from a server JSON entry or from a stored database row. The JSON
 * constructor requires actId and actType and defaults every other field. The row constructor reads
 * each column as text, turns unparseable numbers into 0, and leaves the tags to addTag, which
 * InboxMessage calls once per joined tag row. getLabel maps actType to a display name through
 * LABELS.
 */
package com.quadavan.inbox.pojos;

import android.content.ContentValues;

import com.quadavan.activitymanager.BKActivityTypes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One engagement activity of an inbox message: its id and type (a BKActivityTypes value), the
 * activity JSON the screen is built from, its repeat rules and tags.
 */
public class InboxActivity {
    /**
     * Indexed by actType; entry 0 also serves as the fallback label.
     */
    private static final String[] LABELS = {"Activity", "Survey", "Rating", "Opinion poll", "Message", "Badge",
            "Tutorial", "Screen tips"};

    private String actId;
    private int actType;
    private String activityData;
    private int currentSession;
    private int repeatCount;
    private int skipCount;
    private boolean considerSkip;
    private String status;
    private String state;
    private List<String> tags = new ArrayList<>();
    private InboxBadge badge;

    /**
     * From the server's "activities" entry.
     */
    public InboxActivity(JSONObject json) throws JSONException {
        actId = json.getString("actId");
        actType = json.getInt("actType");
        // opt returns the raw value, so an embedded object is kept as its JSON text, and a missing
        // key gives an empty string.
        Object data = json.opt("activityData");
        activityData = data == null ? "" : data.toString();
        // Missing counters read as 0, and a missing considerSkip reads as false.
        currentSession = json.optInt("currentSession");
        repeatCount = json.optInt("repeatCount");
        skipCount = json.optInt("skipCount");
        considerSkip = json.optBoolean("considerSkip");
        status = json.optString("status", "0");
        state = json.optString("state", "0");
        JSONArray tagArray = json.optJSONArray("tags");
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
                tags.add(tagArray.getString(i));
            }
        }
        // badge stays null when the key is missing or does not hold an object.
        if (json.optJSONObject("badge") != null) {
            badge = new InboxBadge(json.getJSONObject("badge"));
        }
    }

    /**
     * From a stored Activities row (values as text).
     */
    public InboxActivity(ContentValues row) {
        actId = row.getAsString("ActID");
        actType = parseInt(row.getAsString("ActType"));
        activityData = row.getAsString("ActivityData");
        currentSession = parseInt(row.getAsString("CurrentSession"));
        repeatCount = parseInt(row.getAsString("RepeatCount"));
        skipCount = parseInt(row.getAsString("SkipCount"));
        // Only the stored value 1 counts as true.
        considerSkip = parseInt(row.getAsString("ConsiderSkip")) == 1;
        status = row.getAsString("ActStatus");
        // A row carries a single status column, so state mirrors it; tags and badge are not read
        // from the row.
        state = status;
    }

    /**
     * Null and non-numeric text both yield 0, because Integer.parseInt throws
     * NumberFormatException for either.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void addTag(String tag) {
        // Null, empty and duplicate tags are dropped, so a tag repeated across joined rows appears
        // only once.
        if (tag != null && tag.length() > 0 && !tags.contains(tag)) {
            tags.add(tag);
        }
    }

    public String getActId() {
        return actId;
    }

    public int getActType() {
        return actType;
    }

    public String getActivityData() {
        return activityData;
    }

    public int getCurrentSession() {
        return currentSession;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public boolean isConsiderSkip() {
        return considerSkip;
    }

    public String getStatus() {
        return status;
    }

    public String getState() {
        return state;
    }

    public List<String> getTags() {
        // The live list is returned, so a caller's changes show up in this activity.
        return tags;
    }

    public InboxBadge getBadge() {
        return badge;
    }

    /**
     * The name of the activity's kind, shown when a message offers several activities.
     */
    public String getLabel() {
        // Only values above ACTIVITY_ANY's value and below the 8 labels are looked up; actType 9,
        // for example, is past the labels and returns "Activity".
        if (actType > BKActivityTypes.ACTIVITY_ANY.getValue() && actType < LABELS.length) {
            return LABELS[actType];
        }
        return LABELS[0];
    }
}
