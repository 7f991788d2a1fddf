/*
 * Checks the stored app status against the launch options once the preference query that
 * startAuthentication issues with code 3 returns. It compares the first row's AppId and OwnerId,
 * ignoring case, with the IDs in owner.launchOptions and reports the outcome through
 * owner.authStatusListener as three flags: row found, IDs match, stored status. Both fields must
 * already be set when the result arrives. Query codes other than 3 and 100 are ignored.
 */
package com.quadavan;

import android.content.ContentValues;

import com.quadavan.database.DbCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

class AppStatusDbCallback implements DbCallback {
    final BaseQuadaVan owner;

    AppStatusDbCallback(BaseQuadaVan owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ArrayList<ContentValues> dbQueryResult, byte dbDataqueryType, int queryCode) {
        switch (queryCode) {
            case 3:
                if (dbQueryResult != null && dbQueryResult.size() > 0) {
                    // Only the first row is examined; any further rows have no effect on the
                    // result.
                    if (owner.launchOptions.getString("bkApplicationID").equalsIgnoreCase(dbQueryResult.get(0).get("AppId").toString())
                            && owner.launchOptions.getString("bkApplicationOwnerID").equalsIgnoreCase(dbQueryResult.get(0).get("OwnerId").toString())) {
                        String status = dbQueryResult.get(0).get("AppStatus").toString();
                        BKUtilLogger.showErrorLog("bk_test", "App status from DB match =====" + status);
                        // Boolean.parseBoolean gives true only for "true" in any case, so "TRUE"
                        // reports true while "1" or "yes" report false.
                        owner.authStatusListener.isPresentInDB(true, true, Boolean.parseBoolean(status));
                    } else {
                        BKUtilLogger.showErrorLog("bk_test", "App Status from DB mismatch=========false");
                        // A stored row for a different app or owner counts as present but
                        // unmatched.
                        owner.authStatusListener.isPresentInDB(true, false, false);
                    }
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "App Status from DB=========false");
                    owner.authStatusListener.isPresentInDB(false, false, false);
                }
                break;
            case 100:
                if (dbQueryResult != null && dbQueryResult.size() > 0) {
                }
                break;
        }
    }
}
