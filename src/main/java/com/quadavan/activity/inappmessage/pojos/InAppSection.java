package com.quadavan.activity.inappmessage.pojos;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One button of an in-app message or badge. actionType: 1 and 3 web page in the app, 2 deep link,
 * 4 dial, 5 external URL, 7 share; actionValue is the URL, deep link or number. closeAction: what
 * a badge's state becomes (1 still to show, 2 done, 3 reset). shareType: 1 image, 2 text, 3 both.
 */
public class InAppSection implements Serializable {
    private String elementId;
    private String title;
    private int actionType;
    private String actionValue;
    private int closeAction;
    private int shareType;
    private String shareText;

    public InAppSection(JSONObject json) {
        elementId = json.optString("elementId");
        title = json.optString("title");
        actionType = json.optInt("actionType");
        actionValue = json.optString("actionValue");
        closeAction = json.optInt("closeAction");
        shareType = json.optInt("shareType");
        shareText = json.optString("shareText");
    }

    public String getElementId() {
        return elementId;
    }

    public String getTitle() {
        return title;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public int getCloseAction() {
        return closeAction;
    }

    public int getShareType() {
        return shareType;
    }

    public String getShareText() {
        return shareText;
    }
}
