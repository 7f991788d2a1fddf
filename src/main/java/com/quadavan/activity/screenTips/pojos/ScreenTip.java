package com.quadavan.activity.screenTips.pojos;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One screen tip: its text and look, the view it points at ("targetId", the view's id name when
 * "targetType" is 0, its tag when 1), where it sits against that view ("placement": 0 below,
 * 1 above, 2 left, 3 right), how it goes away ("dismissType" 0 by its close mark, otherwise after
 * "dismissTime" seconds), its animation and whether it has been taken ("isTaken" 1).
 */
public class ScreenTip implements Serializable {
    private String tipId;
    private String text;
    private String font;
    private int textStyle;
    private float textSize;
    private String textColor;
    private int dismissType;
    private int dismissTime;
    private int placement;
    private String targetId;
    private int targetType;
    private int animationType;
    private int isTaken;
    private ArrayList<String> events = new ArrayList<>();

    public ScreenTip(JSONObject json) {
        tipId = json.optString("tipId");
        text = json.optString("text");
        font = json.optString("font");
        textStyle = json.optInt("textStyle");
        textSize = (float) json.optDouble("textSize", 14);
        textColor = json.optString("textColor");
        dismissType = json.optInt("dismissType");
        dismissTime = json.optInt("dismissTime");
        placement = json.optInt("placement");
        targetId = json.optString("targetId");
        targetType = json.optInt("targetType");
        animationType = json.optInt("animationType");
        isTaken = json.optInt("isTaken");
        JSONArray eventArray = json.optJSONArray("events");
        for (int i = 0; eventArray != null && i < eventArray.length(); i++) {
            events.add(eventArray.optString(i));
        }
    }

    public String getTipId() {
        return tipId;
    }

    public String getText() {
        return text;
    }

    public String getFont() {
        return font;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getDismissType() {
        return dismissType;
    }

    public int getDismissTime() {
        return dismissTime;
    }

    public int getPlacement() {
        return placement;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getAnimationType() {
        return animationType;
    }

    public int getIsTaken() {
        return isTaken;
    }

    public void setIsTaken(int isTaken) {
        this.isTaken = isTaken;
    }

    public ArrayList<String> getEvents() {
        return events;
    }
}
