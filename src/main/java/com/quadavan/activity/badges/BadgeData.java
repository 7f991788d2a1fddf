package com.quadavan.activity.badges;

import com.quadavan.activity.inappmessage.pojos.InAppMessage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Badge data, parsed the same way as an in-app message
 */
public class BadgeData extends InAppMessage implements Serializable {
    /**
     * Parsing is left entirely to InAppMessage; malformed JSON throws JSONException.
     */
    public BadgeData(JSONObject iamJsonObject) throws JSONException {
        super(iamJsonObject);
    }
}
