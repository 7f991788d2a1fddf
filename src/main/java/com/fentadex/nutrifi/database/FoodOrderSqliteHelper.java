/*
 * Creates food_order.db with the food_order_tbl table that OrderDatabaseHandler writes one row to
 * per order placed from FoodDetailsActivity.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FoodOrderSqliteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "food_order.db";
    private static final int DB_VERSION = 1;

    public FoodOrderSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Orders are only ever added, so the table has no key besides SQLite's own rowid.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE food_order_tbl ("
                + "phone TEXT, "
                + "email_id TEXT, "
                + "address TEXT, "
                + "order_id INTEGER, "
                + "item_type TEXT, "
                + "item_name TEXT, "
                + "quantity INTEGER, "
                + "price REAL, "
                + "delivered_by TEXT, "
                + "delivered_by_phone_number TEXT, "
                + "ordered_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
