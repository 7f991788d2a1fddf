/*
 * Converts org.json trees into plain Java collections by recursion: every JSONArray becomes a List
 * and every JSONObject a Map, at any depth. toList and jsonObjectToMap call each other for nested
 * values, and toMap is the entry point that also accepts JSONObject.NULL. Leaf values such as
 * strings, numbers, booleans and JSONObject.NULL elements are copied as they are.
 */
package com.quadavan.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Keeps element order. For example, [1, {"a": [2]}] becomes a List holding 1 and a Map mapping
     * "a" to a List holding 2.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }


    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        // JSONObject.NULL yields an empty map
        if (object != JSONObject.NULL) {
            map = jsonObjectToMap(object);
        }
        return map;
    }

    /**
     * Uses a HashMap, so the original key order is not kept in the result.
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }
}
