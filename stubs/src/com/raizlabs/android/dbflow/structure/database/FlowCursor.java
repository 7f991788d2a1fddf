/*
 * Stand-in for DBFlow 4.x's FlowCursor (com.raizlabs.android.dbflow, not served by the
 * registry): a cursor that reads columns by name, giving 0, false or null when the column is
 * missing from the result or NULL.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public long getLongOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? getLong(index) : 0;
    }

    public int getIntOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? getInt(index) : 0;
    }

    public String getStringOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? getString(index) : null;
    }

    /**
     * Booleans are stored as 1 and 0.
     */
    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
