/*
 * Holds one user-info field (type codes, key, value, timestamps and app uid) and turns it into
 * ContentValues for a database row. The full constructor pairs with toContentValues for a complete
 * row, while the single-argument constructor pairs with toServerUploadContentValues to change only
 * the upload time. Absent key, value or app uid leave their columns out of the row, so the table's
 * defaults apply.
 */
package com.quadavan.userInfo;

import android.content.ContentValues;

public class UserInfoRecord {
    private int dataType;
    private int type;
    private String key;
    private Object value;
    private long updatedTime;
    private long serverUploadTime;
    private String appUid;

    public UserInfoRecord(int dataType, int type, String key, Object value, long updatedtime, long serverUploadTime, String appUid) {
        this.dataType = dataType;
        this.key = key;
        this.value = value;
        this.updatedTime = updatedtime;
        this.serverUploadTime = serverUploadTime;
        this.type = type;
        this.serverUploadTime = serverUploadTime;
        this.appUid = appUid;
    }

    /**
     * Only serverUploadTime is set; every other field keeps its Java default, so this form suits
     * only toServerUploadContentValues.
     */
    public UserInfoRecord(long serverUploadTime) {
        this.serverUploadTime = serverUploadTime;
    }

    private boolean isNull(Object f) {
        return f == null;
    }

    public ContentValues toContentValues() {
        ContentValues messageContent = new ContentValues();
        messageContent.put("fieldDataType", dataType);
        messageContent.put("fieldType", type);
        if (!isNull(key)) {
            messageContent.put("fieldKey", key);
        }
        // A null value adds no fieldValue column. An Integer is stored as an integer, for example
        // 7 goes to "7" and back to 7. Any other object, such as a Long or Boolean, is stored as
        // its string form.
        if (!isNull(value)) {
            if (value instanceof Integer) {
                messageContent.put("fieldValue", Integer.parseInt("" + value));

            } else {
                messageContent.put("fieldValue", value + "");
            }
        }
        messageContent.put("updatedTime", updatedTime);
        messageContent.put("serverUploadTime", serverUploadTime);
        if (!isNull(appUid)) {
            messageContent.put("appuid", appUid);
        }
        return messageContent;
    }

    /**
     * Produces a one-column row, so an update with it changes serverUploadTime and leaves the
     * other columns untouched.
     */
    public ContentValues toServerUploadContentValues() {
        ContentValues messageContent = new ContentValues();
        messageContent.put("serverUploadTime", serverUploadTime);
        return messageContent;
    }
}
