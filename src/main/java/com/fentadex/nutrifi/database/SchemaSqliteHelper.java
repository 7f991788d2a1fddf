/*
 * Creates schema.db with the schema_table table in which SchemaDatabaseHandler keeps the form
 * fields of each record type, one row per attribute.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SchemaSqliteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "schema.db";
    private static final int DB_VERSION = 1;

    public SchemaSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * An attribute is known by its record type and key, so a schema fetched again replaces the
     * stored attribute instead of adding a second row that readers would also see.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE schema_table ("
                + "record_type TEXT, "
                + "attribute_key TEXT, "
                + "attribute_type TEXT, "
                + "is_mandatory INTEGER, "
                + "reg_ex TEXT, "
                + "reg_ex_description TEXT, "
                + "show_tool_tip TEXT, "
                + "tool_tip_msg TEXT, "
                + "ui_element TEXT, "
                + "ui_order INTEGER, "
                + "PRIMARY KEY (record_type, attribute_key) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
