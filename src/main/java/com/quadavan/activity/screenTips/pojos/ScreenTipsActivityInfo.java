package com.quadavan.activity.screenTips.pojos;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The screen tips of an activity ("screentips" in its data) and how one is chosen: "triggerType" 1
 * by the event (screen) name, otherwise by "orderType" (0 in order, else at random); "repeat" is
 * how many times the set may be shown again (-1 always).
 */
public class ScreenTipsActivityInfo implements Serializable {
    private ArrayList<ScreenTip> tips = new ArrayList<>();
    private int triggerType;
    private int orderType;
    private int repeat;

    public ScreenTipsActivityInfo(JSONObject data) {
        triggerType = data.optInt("triggerType");
        orderType = data.optInt("orderType");
        repeat = data.optInt("repeat");
        JSONArray array = data.optJSONArray("screentips");
        for (int i = 0; array != null && i < array.length(); i++) {
            tips.add(new ScreenTip(array.optJSONObject(i)));
        }
    }

    public ArrayList<ScreenTip> getTips() {
        return tips;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getRepeat() {
        return repeat;
    }
}
