/*
 * Turns an event's parameter map into the argument array sent with an event. buildEventArgs
 * rejects maps whose text form exceeds 2 KB and page-view events lacking pageTo or pageFrom, then
 * takes either the page-view path or the generic path. Both paths first pass the map through
 * sanitizeKeys, which cleans keys and drops null values, and use toJson to pack entries into one
 * JSONObject.
 */
package com.quadavan.utils;

import com.quadavan.BKProperties;
import com.quadavan.PayloadException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPayloads {

    public static Object[] buildEventArgs(HashMap<String, Object> params, BKProperties.BKEventType eventType) throws PayloadException {
        if (params == null) {
            return new Object[0];
        }

        // The limit is 2048 bytes of HashMap.toString in the platform default charset, so
        // multi-byte characters count more than once.
        if (params.toString().getBytes().length > 2 * 1024) {
            throw new PayloadException("Payload invalid. Please refer documentation.");
        }

        if (eventType != null && eventType == BKProperties.BKEventType.BK_EVENT_PAGEVIEW) {

            if(params.get("pageTo") == null || params.get("pageFrom") == null) {
                throw new PayloadException("Payload invalid. Please refer documentation.");
            }

            return buildPageViewArgs(params);
        }

        return wrapPayload(params);
    }

    /**
     * Returns pageFrom in slot 0, pageTo in slot 1 and, when other keys remain, those keys as one
     * JSON object in slot 2.
     */
    private static Object[] buildPageViewArgs(HashMap<String, Object> params) {
        HashMap<String, Object> payloads = sanitizeKeys(params);
        Object[] params2;
        if (payloads == null) {
            params2 = null;
        } else {
            params2 = new Object[payloads.size()];
            // Null page values are rejected before this point, so sanitizeKeys keeps both keys
            // and these gets return their values.
            params2[0] = payloads.get("pageFrom").toString();
            params2[1] = payloads.get("pageTo").toString();
            payloads.remove("pageFrom");
            payloads.remove("pageTo");
            if(payloads.size() > 0){
                params2[2] = toJson(payloads);
            }

        }
        return params2;
    }

    private static Object[] wrapPayload(HashMap<String, Object> map) {
        HashMap<String, Object> payloads = sanitizeKeys(map);

        //wrap the payload in array
        if (payloads == null || payloads.isEmpty()) {
            return new Object[0];
        }

        return new Object[]{toJson(payloads)};
    }

    private static JSONObject toJson(HashMap<String, Object> params) {
        JSONObject jsonParam = new JSONObject();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            try {
                // A value JSONObject rejects, such as a NaN or infinite double, is logged and left
                // out rather than failing the whole payload.
                jsonParam.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonParam;
    }

    private static HashMap<String, Object> sanitizeKeys(HashMap<String, Object> payloads) {
        HashMap<String, Object> filteredParams = new HashMap<>();
        if (payloads == null) {
            filteredParams = null;
        } else {

            for (String key : payloads.keySet()) {
                Object value = payloads.get(key);
                // Removes every '.' and '$' from the key, so "user.name" becomes "username"; two
                // keys that end up equal keep only one of their values.
                String newKey = key.replaceAll("[.$]", "");
                if (value instanceof String) {
                    filteredParams.put(newKey, value);
                } else if (value instanceof Number) {
                    filteredParams.put(newKey, value);
                } else if (value instanceof Boolean) {
                    filteredParams.put(newKey, value);
                } else if (value == null) {
                    BKUtilLogger.showErrorLog("bk", "value is null");
                } else {
                    // Values other than strings, numbers and booleans are stored as their toString
                    // text.
                    filteredParams.put(newKey, value.toString());
                }
            }
            BKUtilLogger.showErrorLog("bk_test", "" + filteredParams);
        }
        return filteredParams;
    }
}
