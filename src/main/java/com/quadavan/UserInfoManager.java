package com.quadavan;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadavan.apirequests.ServiceRequestFactory;
import com.quadavan.callback.BKUserInfoCallback;
import com.quadavan.callback.ServerUploadCallback;
import com.quadavan.database.DbCallback;
import com.quadavan.database.operations.UserInfoOperations;
import com.quadavan.networking.NetworkClient;
import com.quadavan.userInfo.UserInfoRecord;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.ConnectivityUtils;
import com.quadavan.utils.PreferenceReader;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user info fields in the UserInfo table (one row per key, tagged with the appuid) and
 * sends the rows changed since their last upload to user/updateInfo.json. Every write is followed
 * by a read of the pending rows (UserInfoDbCallback codes 4 and 5, then 2), and a successful
 * upload stamps those rows with the upload time.
 */
public class UserInfoManager implements ServerUploadCallback {

    /** fieldType of values the host app gives, and of values the library collects itself. */
    private static final int FIELD_TYPE_USER = 0;
    private static final int FIELD_TYPE_LOCATION = 1;
    /** fieldDataType of text, number and true/false values. */
    private static final int DATA_TYPE_TEXT = 0;
    private static final int DATA_TYPE_NUMBER = 1;
    private static final int DATA_TYPE_BOOLEAN = 2;

    private static final int REQUEST_KEYS = 3;
    private static final int REQUEST_IGNORED = 0;

    private final Context context;
    private final UserInfoOperations operations;
    private final DbCallback dbCallback = new UserInfoDbCallback(this);
    private String appUid = "";
    /** The pending rows last read, which the running upload sends. */
    ArrayList<ContentValues> dbValues;

    public UserInfoManager(Context context) {
        this.context = context.getApplicationContext();
        this.operations = new UserInfoOperations(this.context);
        this.appUid = AppState.getInstance().appUid;
    }

    public UserInfoManager(Context context, Bundle bundle, BKUserInfoCallback callback) {
        this(context);
        ArrayList<UserInfoRecord> records = new ArrayList<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                records.add(newRecord(FIELD_TYPE_USER, key, value));
            }
        }
        // The stored appuid goes to this manager first, so the rows written below carry it.
        operations.getAppUid(1212123, dbCallback);
        store(records);
    }

    /**
     * Stores the device location (preference USER_Location, "lat;lon;city;state;country") as the
     * field "location" and sends it.
     */
    public void updateUserInfo() throws JSONException {
        String location = new PreferenceReader(context).getString("USER_Location", "");
        String[] parts = location.split(";", -1);
        if (parts.length < 5) {
            BKUtilLogger.showErrorLog("bk_test", "no location to send");
            return;
        }
        JSONObject locationJson = new JSONObject();
        locationJson.put("latitude", parts[0]);
        locationJson.put("longitude", parts[1]);
        locationJson.put("city", parts[2]);
        locationJson.put("state", parts[3]);
        locationJson.put("country", parts[4]);
        ArrayList<UserInfoRecord> records = new ArrayList<>();
        records.add(newRecord(FIELD_TYPE_LOCATION, "location", locationJson.toString()));
        store(records);
    }

    /**
     * Takes the appuid the server gave: earlier rows without one get it, other users' uploaded
     * rows go, and it is stored and sent as the field "appuid".
     */
    void setStoredAppUid(String uid) {
        AppState.getInstance().appUid = uid;
        appUid = uid;
        ContentValues values = new ContentValues();
        values.put("appuid", uid);
        operations.updateUserInfo(56565656, values, dbCallback);
        operations.deleteOtherUserInfo(uid, REQUEST_IGNORED, dbCallback);
        ArrayList<UserInfoRecord> records = new ArrayList<>();
        records.add(newRecord(FIELD_TYPE_USER, "appuid", uid));
        store(records);
    }

    public void setAppUId(String uid) {
        if (uid != null) {
            appUid = uid;
        }
    }

    private UserInfoRecord newRecord(int fieldType, String key, Object value) {
        int dataType = DATA_TYPE_TEXT;
        if (value instanceof Number) {
            dataType = DATA_TYPE_NUMBER;
        } else if (value instanceof Boolean) {
            dataType = DATA_TYPE_BOOLEAN;
        }
        return new UserInfoRecord(dataType, fieldType, key, value, System.currentTimeMillis(), 0L, null);
    }

    /**
     * Keys already in the table are updated, new ones inserted; the last write reads the pending
     * rows and sends them.
     */
    private void store(final ArrayList<UserInfoRecord> records) {
        if (records.isEmpty()) {
            return;
        }
        operations.runStatement("select fieldKey from UserInfo", REQUEST_KEYS, new DbCallback() {
            @Override
            public void onResult(ArrayList<ContentValues> rows, byte status, int requestCode) {
                HashSet<String> storedKeys = new HashSet<>();
                if (rows != null) {
                    for (ContentValues row : rows) {
                        storedKeys.add(row.getAsString("fieldKey"));
                    }
                }
                ArrayList<ContentValues> inserts = new ArrayList<>();
                for (UserInfoRecord record : records) {
                    ContentValues values = record.toContentValues();
                    values.put("appuid", appUid);
                    String key = values.getAsString("fieldKey");
                    if (storedKeys.contains(key)) {
                        operations.updateUserInfoField(key, REQUEST_IGNORED, values, dbCallback);
                    } else {
                        inserts.add(values);
                    }
                }
                if (inserts.isEmpty()) {
                    fetchUpdatedValues();
                } else {
                    operations.insertUserInfo(4, inserts, dbCallback);
                }
            }
        });
    }

    public void fetchUpdatedValues() {
        operations.getUserInfoForUpload(2, dbCallback);
    }

    /**
     * Sends the pending rows as a JSON array of {fieldKey, fieldValue, fieldType, fieldDataType,
     * appuid}. Without a usable network they stay pending for the next change.
     */
    public void setValuesFromDBResponse(ArrayList<ContentValues> rows) {
        JSONArray data = new JSONArray();
        try {
            for (ContentValues row : rows) {
                JSONObject field = new JSONObject();
                field.put("fieldKey", row.getAsString("fieldKey"));
                field.put("fieldValue", row.getAsString("fieldValue"));
                field.put("fieldType", row.getAsString("fieldType"));
                field.put("fieldDataType", row.getAsString("fieldDataType"));
                field.put("appuid", row.getAsString("appuid"));
                data.put(field);
            }
        } catch (JSONException e) {
            BKUtilLogger.showErrorLog("bk_test", "user info json", e);
            return;
        }
        if (!ConnectivityUtils.isNetworkUsable(context)) {
            BKUtilLogger.showErrorLog("bk_test", "user info kept for later: no network");
            return;
        }
        NetworkClient.execute(new ServiceRequestFactory(context).buildUserInfoRequest(data.toString(), true, ""),
                new UserInfoUploadCallback(this, this));
    }

    /**
     * Stamps the rows just sent, so they are not pending any more until they change.
     */
    @Override
    public void onDataUploaded() {
        ArrayList<ContentValues> sent = dbValues;
        if (sent == null) {
            return;
        }
        ContentValues uploaded = new UserInfoRecord(System.currentTimeMillis()).toServerUploadContentValues();
        for (ContentValues row : sent) {
            String key = row.getAsString("fieldKey");
            if (!TextUtils.isEmpty(key)) {
                operations.updateUserInfoField(key, REQUEST_IGNORED, uploaded, dbCallback);
            }
        }
    }
}
