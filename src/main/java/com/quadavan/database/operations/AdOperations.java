/*
 * Builds delete and select statements for the ad tables and runs them through the shared adapter,
 * passing each caller's dataType and callback along. String inputs are quoted with sqlEscapeString
 * before they go into the SQL.
 */
package com.quadavan.database.operations;

import android.content.Context;
import android.database.DatabaseUtils;

import com.quadavan.database.AdapterProvider;
import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.DbCallback;
import com.quadavan.utils.DateUtils;

public class AdOperations implements DatabaseSchema {
    private DatabaseAdapter adapter = null;

    public AdOperations(Context context) {
        this.adapter = AdapterProvider.getAdapter(context);
    }


    public void clearAdUnits(int dataType, DbCallback callback) {
        // The schema gives AdInfo, AdTags and AdImpressions an ON DELETE CASCADE to AdUnit, so
        // with foreign keys on, their rows are removed too.
        adapter.runQuery("Delete from AdUnit", dataType,
                callback);
    }

    public void deleteImpression(String campID, String messageID, int dataType, DbCallback callback) {
        // campID is matched against AdId and messageID against ImpressionID. Only rows matching
        // both are removed.
        String sql = "Delete from AdImpressions Where "
                + "AdId=" + quote(campID) + " AND"
                + " ImpressionID=" + quote(messageID);
        adapter.runQuery(sql, dataType, callback);
    }

    private static String quote(String value) {
        // String.valueOf turns a null into the text null, so a null argument matches the string
        // 'null', not SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void selectExpiredImages(int dataType, DbCallback callback) {
        // The cutoff is worked out on each call, so a select followed by deleteExpiredImages may
        // compare against slightly different values.
        String sql = "SELECT * FROM AdImages WHERE "
                + "Date < " + DateUtils.getFiveDaysAgoMillis();
        adapter.runQuery(sql, dataType, callback);
    }

    public void deleteExpiredImages(int dataType, DbCallback callback) {
        String sql = "Delete from AdImages"
                + " WHERE Date < " + DateUtils.getFiveDaysAgoMillis();
        adapter.runQuery(sql, dataType, callback);
    }

}
