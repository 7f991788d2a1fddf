/*
 * Turns a params array into a JSON object keyed param1, param2 and so on in array order, writing
 * JSON null for null entries.
 */
package com.quadavan.analytics;

import com.quadavan.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class ParamsBuilder {

    public static String toJsonString(Object[] params) {

        JSONObject jsonObject = new JSONObject();

        if (params != null && params.length >= 0) {

            int i = 0;

            int length = params.length;
            for (i = 0; i < length; i++) {

                try {
                    if (params[i] != null)
                        jsonObject.put("param" + (i + 1), params[i]);
                    else
                        jsonObject.put("param" + (i + 1), JSONObject.NULL);
                } catch (JSONException jse) {
                    // A value JSONObject refuses, such as a NaN double, is left out and the loop
                    // goes on.
                    continue;
                }
            }

            // Arrays shorter than eight are padded up to param8. Three entries give null for
            // param4, param5, param6 and param8, and param7 gets an object holding the app uid, or
            // an empty one if AppState is null. An array of seven or more supplies param7 itself.
            if (length < 8) {

                for (i = length + 1; i <= 8; i++) {

                    try {
                        jsonObject.put("param" + i, JSONObject.NULL);
                        if (i == 7) {
                            JSONObject appuidObj = new JSONObject();
                            AppState appState = AppState.getInstance();
                            if (appState != null) {
                                appuidObj.put("appuid", appState.appUid);
                            } else{
                                appuidObj.put("appuid", "");
                            }
                            jsonObject.put("param" + i, appuidObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }


        }

        return jsonObject.toString();
    }

}
