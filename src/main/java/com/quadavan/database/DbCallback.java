/*
 * Receives a request's rows along with its request id and query type.
 */
package com.quadavan.database;

import android.content.ContentValues;

import java.util.ArrayList;

public interface DbCallback {
    void onResult(ArrayList<ContentValues> result, byte reqID, int queryType);
}
