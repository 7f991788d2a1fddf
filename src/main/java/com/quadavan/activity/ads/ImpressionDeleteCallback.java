/*
 * Database callback handed to AdOperations.deleteImpression. It keeps the deleter and impression
 * id, and when the result arrives it only logs the id, ignoring the returned rows, type and code.
 */
package com.quadavan.activity.ads;

import android.content.ContentValues;

import com.quadavan.database.DbCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

class ImpressionDeleteCallback implements DbCallback {
    final ImpressionDeleter deleter;
    final String            impressionId;

    ImpressionDeleteCallback(final ImpressionDeleter deleter, final String impressionId) {
        this.deleter = deleter;
        this.impressionId = impressionId;
    }

    @Override
    public void onResult(final ArrayList<ContentValues> list, final byte type, final int code) {
        BKUtilLogger.showErrorLog("bk_test", " ads module impressions deleted " + this.impressionId);
    }
}
