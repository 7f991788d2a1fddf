package com.quadavan.apirequests;

import com.quadavan.utils.BKUtilLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading of JSON text that comes from the server or from a downloaded package.
 */
public class JsonUtils {

    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * Returns null when the text is empty or not a JSON object.
     */
    public static JSONObject toJSONObject(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            BKUtilLogger.showErrorLog("bk_test", "not a JSON object: " + json);
            return null;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it; a read error gives what was read so far.
     */
    public static String readStream(InputStream stream) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            BKUtilLogger.showErrorLog("bk_test", "readStream", e);
        }
        return text.toString();
    }
}
