package com.quadavan.database.operations;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.database.AdapterProvider;
import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.DbCallback;
import com.quadavan.utils.DateUtils;

import java.util.ArrayList;

public class UserInfoOperations implements DatabaseSchema {

    private DatabaseAdapter database = null;

    public UserInfoOperations(Context context) {
        database = AdapterProvider.getAdapter(context);
    }

    /**
     * Escapes single quotes so a value can be placed inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * <br>Purpose:For update the user info into database<br>parameters:to get request id,content value and callback
     *
     * @param requestID
     * @param values
     * @param CB
     */
    public void updateUserInfo(int requestID, ContentValues values, DbCallback CB) {
        String strWhere = "appuid =  ''";
        database.update("UserInfo", strWhere, values, requestID, CB);
    }

    /**
     * <br>Purpose:To get the user info rows that still have to be uploaded<br>
     * parameters:to get request id and callback
     *
     * @param requestID
     * @param CB
     */
    public void getUserInfoForUpload(int requestID, DbCallback CB) {
        // Selects rows changed since their last upload, plus rows whose last upload is older than
        // the five-day cutoff. Ordering by appuid keeps each user's fields together, oldest change
        // first.
        String Query = "select fieldKey, fieldValue, fieldType , fieldDataType, appuid from UserInfo where "
                + "(updatedTime > serverUploadTime OR serverUploadTime < " + DateUtils.getFiveDaysAgoMillis() + " )"
                + " order by appuid, updatedTime asc ";


        database.rawQuery(Query, requestID, CB);

    }

    /**
     * <br>Purpose:To insert the user info values<br>
     * parameres:to get request id ,values and callback
     *
     * @param requestID
     * @param arrValues
     * @param CB
     */
    public void insertUserInfo(int requestID, ArrayList<ContentValues> arrValues, DbCallback CB) {

        database.insertList("UserInfo", arrValues, requestID, CB);
    }

    /**
     * <br>Purpose:To update the updatetime store in the table<br>
     * parameters:fieldkey,request id,values and callback
     *
     * @param fieldKey
     * @param requestID
     * @param values
     * @param CB
     */
    public void updateUserInfoField(String fieldKey, int requestID, ContentValues values, DbCallback CB) {
        String strWhere = "fieldKey = '" + escapeSql(fieldKey) + "' ";
        database.update("UserInfo", strWhere, values, requestID, CB);

    }

    /**
     * <br>Purpose:To drop the given table<br>
     *
     * @param tableName tableName
     * @param requestID requestID
     * @param CB        callback
     */
    public void dropTable(String tableName, int requestID, DbCallback CB) {

        // tableName is placed into the SQL unquoted, so it must be a plain table name.
        String userInfoDeleteQuery = "DROP TABLE IF EXISTS " + tableName;
        database.execSql(userInfoDeleteQuery, requestID, CB);
    }

    /**
     * <br>Purpose:To get the app uid from the database<br>
     * parameres:to get request id and callback
     *
     * @param requestID
     * @param CB
     */
    public void getAppUid(int requestID, DbCallback CB) {

        String Query = "select fieldValue from UserInfo where fieldKey='appuid'";
        database.rawQuery(Query, requestID, CB);
    }

    /**
     * The statement is passed to the adapter exactly as given.
     */
    public void runStatement(String statement, int requestId, DbCallback DO) {

        database.executeStatement(statement, requestId, DO);
    }

    public void getLatestAppUid(int requestId, DbCallback CB) {

        // Compares two columns, returning rows whose fieldValue equals their own appuid, newest
        // first.
        String query = " select fieldValue from UserInfo where fieldValue = appuid order by updatedTime desc ";
        database.rawQuery(query, requestId, CB);
    }

    public void deleteOtherUserInfo(String appUid, int requestId, DbCallback CB) {
        // Keeps all rows of the given appuid, and deletes another user's rows only when they were
        // uploaded after their last change.
        String where = "appuid != '" + escapeSql(appUid) + "' AND serverUploadTime > updatedTime";
        database.delete("UserInfo", where, requestId, CB);

    }
}
