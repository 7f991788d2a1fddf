/*
 * Builds an in-app message from a server JSON object by reading its "data" child, keeping the two
 * identifiers in an IAMActivityInfo and turning each "sections" entry into an InAppSection in
 * array order.
 */
package com.quadavan.activity.inappmessage.pojos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An in-app message (or badge) as the server sends it: the activity's root object whose "data"
 * holds "id", "campaignId", "title", "message", optional "bgColor"/"textColor" and the buttons in
 * "sections".
 */
public class InAppMessage implements Serializable {
    private IAMActivityInfo activityInfo;
    private String title;
    private String message;
    private String bgColor;
    private String textColor;
    private ArrayList<InAppSection> sections = new ArrayList<>();

    public InAppMessage(JSONObject json) throws JSONException {
        // getJSONObject and getString throw JSONException when "data", "id" or "campaignId" is
        // missing, so those three are required; the other keys use opt calls and become "" when
        // absent.
        JSONObject data = json.getJSONObject("data");
        activityInfo = new IAMActivityInfo(data.getString("id"), data.getString("campaignId"));
        title = data.optString("title");
        message = data.optString("message");
        bgColor = data.optString("bgColor");
        textColor = data.optString("textColor");
        JSONArray sectionArray = data.optJSONArray("sections");
        // A missing "sections" array leaves the list empty instead of failing, while an entry that
        // is not an object makes getJSONObject throw.
        for (int i = 0; sectionArray != null && i < sectionArray.length(); i++) {
            sections.add(new InAppSection(sectionArray.getJSONObject(i)));
        }
    }

    public IAMActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public ArrayList<InAppSection> getSections() {
        return sections;
    }
}
