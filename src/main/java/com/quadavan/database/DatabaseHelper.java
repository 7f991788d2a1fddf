/*
 * Opens the local SQLite store. On first use it creates every table from the statement array it is
 * given, it turns on foreign-key checks on each open, and it migrates older versions one step at a
 * time. onUpgrade has no breaks, so each case falls through to the next and raises oldVersion by
 * one. An install at any version from 1 to 5 therefore passes through every later step. The
 * version 2 step reads the stored appuid through readAppUid, which turns its query result into
 * rows with cursorToList.
 */
package com.quadavan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper implements DatabaseSchema {

    /**
     * These are run in array order by onCreate only; onUpgrade uses its own SQL and the shared
     * CREATE_STATEMENTS.
     */
    private String[] schemaStatements;

    public DatabaseHelper(Context context, String name, int version, String[] schemaStatements) {
        super(context, name, null, version);
        this.schemaStatements = schemaStatements;
    }

    /**
     * Returns the fieldValue of the UserInfo rows keyed 'appuid'. When several rows match, the
     * last one read wins. It returns "" when none match or the cursor is null, and it closes the
     * cursor itself.
     */
    private String readAppUid(SQLiteDatabase db) {
        String appuid = "";
        Cursor c = db.rawQuery("select fieldValue from UserInfo where fieldKey='appuid'", null);
        if (c != null && c.getCount() != 0) {
            ArrayList<ContentValues> list = cursorToList(c);
            if (list != null) {
                for (ContentValues cv : list) {
                    appuid = cv.getAsString("fieldValue");
                    BKUtilLogger.showErrorLog("bk_test", "appuid in BKDBManager:" + appuid);
                }
            }
        }
        if (c != null) {
            c.close();
        }
        return appuid;
    }

    /**
     * Copies every row into a ContentValues, reading each column as a string. A null column value
     * is stored as "", so callers never see nulls. An empty cursor gives null, not an empty list.
     * The cursor is moved but not closed; the caller must close it.
     */
    protected ArrayList<ContentValues> cursorToList(Cursor cur) {

        ArrayList<ContentValues> rows = null;
        int count = cur.getCount();
        if (count > 0) {
            rows = new ArrayList<ContentValues>();
            cur.moveToFirst();
            if (cur.isFirst()) {

                do {
                    int cols = cur.getColumnCount();
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < cols; i++) {
                        if (cur.getColumnName(i) != null) {

                            if (cur.getString(i) != null) {
                                values.put(cur.getColumnName(i), cur
                                        .getString(i));
                            } else {

                                values.put(cur.getColumnName(i), "");
                            }
                        }
                    }
                    rows.add(values);
                } while (cur.moveToNext());
            }
        }
        return rows;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // An empty array creates no tables.
        for (int i = 0; i < this.schemaStatements.length; i++)
            db.execSQL(this.schemaStatements[i]);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Enable foreign key constraints
        db.execSQL("PRAGMA FOREIGN_KEYS=ON;");
    }

    @Override

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Example: oldVersion 3 and newVersion 6. Case 3 creates Badges (3<6) and the count
        // becomes 4. Case 4 adds Analytics.State and it becomes 5. Case 5 adds the Activities
        // columns and it becomes 6. The guard in each case stops steps beyond the target, so from
        // 1 to 3 only cases 1 and 2 do work.
        switch (oldVersion) {

            case 1: {
                if (oldVersion < newVersion) {
                    // The table is dropped, so any UserInfo rows from version 1 are lost. It is
                    // rebuilt column by column with ALTER statements.
                    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS UserInfo");
                    sqLiteDatabase.execSQL("CREATE TABLE UserInfo(fieldDataType  INT  DEFAULT 0);");
                    sqLiteDatabase.execSQL("ALTER TABLE UserInfo ADD fieldType  INT  DEFAULT 0;");
                    sqLiteDatabase.execSQL("ALTER TABLE UserInfo ADD fieldKey  TEXT ;");
                    sqLiteDatabase.execSQL("ALTER TABLE UserInfo ADD fieldValue  TEXT ;");
                    sqLiteDatabase.execSQL("ALTER TABLE UserInfo ADD updatedTime  TEXT ;");
                    sqLiteDatabase.execSQL("ALTER TABLE UserInfo ADD serverUploadTime  TEXT ;");
                }
                oldVersion++;
            }
            case 2: {
                if (oldVersion < newVersion) {
                    // The value is read before the column exists. It becomes the column default,
                    // so existing rows take it as their appuid. sqlEscapeString quotes it and
                    // doubles any single quotes inside.
                    String value = readAppUid(sqLiteDatabase);
                    if (value == null) {
                        value = "";
                    }
                    sqLiteDatabase.execSQL("ALTER TABLE UserInfo ADD COLUMN appuid  TEXT "
                            + " DEFAULT " + DatabaseUtils.sqlEscapeString(value) + ";");
                }
                oldVersion++;
            }
            case 3: {
                if (oldVersion < newVersion) {
                    // Index 12 is the Badges statement, so this depends on the array's order.
                    sqLiteDatabase.execSQL(CREATE_STATEMENTS[12]);
                }
                oldVersion++;
            }
            case 4: {
                if (oldVersion < newVersion) {
                    sqLiteDatabase.execSQL("ALTER TABLE Analytics ADD State  INT  DEFAULT 0;");
                }
                oldVersion++;
            }
            case 5:{
                if(oldVersion < newVersion){
                    sqLiteDatabase.execSQL("ALTER TABLE Activities ADD ConsiderSkip  INT  DEFAULT 0;");
                    sqLiteDatabase.execSQL("ALTER TABLE Activities ADD CurrentSession  INT  DEFAULT 0;");
                    sqLiteDatabase.execSQL("ALTER TABLE Activities ADD RepeatCount  INT  DEFAULT 0;");
                    sqLiteDatabase.execSQL("ALTER TABLE Activities ADD SkipCount  INT  DEFAULT 0;");
                    sqLiteDatabase.execSQL("ALTER TABLE Activities ADD ActName  TEXT ;");
                }
                oldVersion++;
            }
        }
    }
}
