/*
 * Static helpers that read one value from a JSONObject by key and fall back to 0 or "" instead of
 * failing when the key is absent. The int and string readers also return the default when the
 * stored value has another type. The double reader converts any present value through getDouble.
 * The parsed-int reader turns the value's text form into an int.
 */
package com.quadavan.activity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static int getIntOrDefault(JSONObject jsonObject, String key) throws JSONException {
        // Only an Integer value is returned; any other type under the key, such as a Double 1.5 or
        // the string "5", gives 0.
        if (jsonObject.has(key) && (jsonObject.get(key) != null)) {
            Object object = jsonObject.get(key);
            if (object != null && object instanceof Integer){
                return jsonObject.getInt(key);
            }
            return 0;
        }
        else {
            return 0;
        }
    }

    public static String getStringOrDefault(JSONObject jsonObject, String key) throws JSONException {
        // A present non-String value, such as the number 7, yields "" rather than its text.
        if (jsonObject.has(key)) {
            Object object = jsonObject.get(key);
            if (object != null && object instanceof String){
                return jsonObject.getString(key);
            }
            return "";
        }
        else {
            return "";
        }
    }

    public static double getDoubleOrDefault(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject.has(key) && (jsonObject.get(key) != null)) {
            // A value getDouble cannot convert, such as non-numeric text, makes it throw
            // JSONException.
            return jsonObject.getDouble(key);
        }
        else {
            return 0;
        }
    }

    public static int getParsedInt(JSONObject jsonObject, String key) throws JSONException {
        int vUid = 0;
        if (jsonObject.has(key)) {
            // A value of "42" or the number 42 both give 42; text that is not an integer makes
            // parseInt throw NumberFormatException.
            String value = jsonObject.get(key).toString();
            if (value != null && !value.isEmpty()) {
                vUid = Integer.parseInt(value);
            }
        }
        return vUid;
    }

}
