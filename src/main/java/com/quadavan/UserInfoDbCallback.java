/*
 * Handles the results of user-info database queries, routed by query code. Codes 121212 and
 * 1212123 copy each row's fieldValue into AppState.appUid, and 1212123 also passes it to
 * UserInfoManager. Codes 4 and 5 make the manager fetch its values again, and code 2 loads those
 * values into it. Codes 5656, 565656 and 56565656 only log, and any other code is ignored.
 */
package com.quadavan;

import android.content.ContentValues;

import com.quadavan.database.DbCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

class UserInfoDbCallback implements DbCallback {
    final UserInfoManager userInfoManager;

    UserInfoDbCallback(UserInfoManager userInfoManager) {
        this.userInfoManager = userInfoManager;
    }

    @Override
    public void onResult(ArrayList<ContentValues> dbQueryResult, byte dbDataqueryType, int queryCode) {
        AppState state = AppState.getInstance();
        switch (queryCode) {
            case 121212:
                if (state != null && dbQueryResult != null) {
                    // Rows are applied in order, so the last row whose fieldValue is not null sets
                    // appUid; null values are skipped.
                    for (ContentValues cv : dbQueryResult) {
                        String uid = cv.getAsString("fieldValue");
                        BKUtilLogger.showErrorLog("bk_test", "appuid cv:" + uid);
                        if (uid != null) {
                            state.appUid = uid;
                        }
                    }
                }
                break;
            case 1212123:
                if (dbQueryResult != null) {
                    // Unlike 121212, every row is applied, null included, so a null fieldValue in
                    // the last row leaves appUid null.
                    for (ContentValues cv : dbQueryResult) {
                        String uid = cv.getAsString("fieldValue");
                        userInfoManager.setAppUId(uid);
                        if (state != null) {
                            state.appUid = uid;
                        }
                    }
                }
                break;
            case 5656:
                BKUtilLogger.showErrorLog("bk_test", "drop table");
                break;
            case 565656:
                BKUtilLogger.showErrorLog("bk_test", "create table");
                break;
            case 56565656:
                BKUtilLogger.showErrorLog("bk_test", "updated empty appUId with gievn appuid");
                break;
            // After code 4 or 5 completes, the manager fetches its values again, and the query
            // that follows returns under code 2.
            case 0x4:
                BKUtilLogger.showErrorLog("bk_test", "UserInfo getUpdatedValuesFromDB response insert :");
                userInfoManager.fetchUpdatedValues();
                break;
            case 0x5:
                userInfoManager.fetchUpdatedValues();
                break;
            case 0x2:
                // A null or empty result keeps the previous dbValues and only logs.
                if (dbQueryResult != null && dbQueryResult.size() > 0) {
                    userInfoManager.dbValues = dbQueryResult;
                    userInfoManager.setValuesFromDBResponse(dbQueryResult);
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "fetch failed");
                }
                break;
        }
    }
}
