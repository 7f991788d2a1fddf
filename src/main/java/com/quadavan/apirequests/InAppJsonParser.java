package com.quadavan.apirequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the stored activity JSON of an in-app message; empty text gives null.
 */
public class InAppJsonParser {

    public static JSONObject parse(String json) throws JSONException {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return new JSONObject(json);
    }
}
