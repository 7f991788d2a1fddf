package com.quadavan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

/**
 * Runs the library's database work one operation at a time on the Looper of the thread that built
 * it (the main thread, or the thread AdapterInitTask keeps looping), and hands each result to the
 * caller's DbCallback with status 0 on success and 1 on failure. Rows come back as in
 * cursorToList: every value a string, no rows gives null.
 */
public class DatabaseAdapter extends DatabaseHelper {

    private static final byte SUCCESS = 0;
    private static final byte FAILURE = 1;

    private final Handler handler;

    public DatabaseAdapter(Context context, String name, int version, String[] createStatements) {
        super(context.getApplicationContext(), name, version, createStatements);
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * One database operation; returns the rows it read, or null.
     */
    private interface Operation {
        ArrayList<ContentValues> run(SQLiteDatabase db);
    }

    private void post(final Operation operation, final int requestCode, final DbCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentValues> rows = null;
                byte status = SUCCESS;
                try {
                    rows = operation.run(getWritableDatabase());
                } catch (RuntimeException e) {
                    BKUtilLogger.showErrorLog("bk_test", "database operation " + requestCode + " failed", e);
                    status = FAILURE;
                }
                if (callback != null) {
                    callback.onResult(rows, status, requestCode);
                }
            }
        });
    }

    /**
     * A SELECT gives its rows; any other statement is executed and gives null.
     */
    private ArrayList<ContentValues> query(SQLiteDatabase db, String sql) {
        if (sql.trim().toUpperCase().startsWith("SELECT")) {
            Cursor cursor = db.rawQuery(sql, null);
            try {
                return cursorToList(cursor);
            } finally {
                cursor.close();
            }
        }
        db.execSQL(sql);
        return null;
    }

    public void insert(final String table, final ContentValues values, int requestCode, DbCallback callback) {
        insert(table, values, requestCode, callback, false);
    }

    /**
     * With keepExisting a row whose key is already stored is left as it is.
     */
    public void insert(final String table, final ContentValues values, int requestCode, DbCallback callback,
                       final boolean keepExisting) {
        post(new Operation() {
            @Override
            public ArrayList<ContentValues> run(SQLiteDatabase db) {
                int conflict = keepExisting ? SQLiteDatabase.CONFLICT_IGNORE : SQLiteDatabase.CONFLICT_ABORT;
                db.insertWithOnConflict(table, null, values, conflict);
                return null;
            }
        }, requestCode, callback);
    }

    /**
     * All rows go in one transaction, so either all are stored or none.
     */
    public void insertList(final String table, final ArrayList<ContentValues> rows, int requestCode, DbCallback callback) {
        post(new Operation() {
            @Override
            public ArrayList<ContentValues> run(SQLiteDatabase db) {
                db.beginTransaction();
                try {
                    for (ContentValues values : rows) {
                        db.insertOrThrow(table, null, values);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return null;
            }
        }, requestCode, callback);
    }

    public void update(final String table, final String where, final ContentValues values, int requestCode,
                       DbCallback callback) {
        post(new Operation() {
            @Override
            public ArrayList<ContentValues> run(SQLiteDatabase db) {
                db.update(table, values, where, null);
                return null;
            }
        }, requestCode, callback);
    }

    public void delete(final String table, final String where, int requestCode, DbCallback callback) {
        post(new Operation() {
            @Override
            public ArrayList<ContentValues> run(SQLiteDatabase db) {
                db.delete(table, where, null);
                return null;
            }
        }, requestCode, callback);
    }

    public void runQuery(final String sql, int requestCode, DbCallback callback) {
        post(new Operation() {
            @Override
            public ArrayList<ContentValues> run(SQLiteDatabase db) {
                return query(db, sql);
            }
        }, requestCode, callback);
    }

    public void rawQuery(String sql, int requestCode, DbCallback callback) {
        runQuery(sql, requestCode, callback);
    }

    public void execSql(String sql, int requestCode, DbCallback callback) {
        runQuery(sql, requestCode, callback);
    }

    public void executeStatement(String sql, int requestCode, DbCallback callback) {
        runQuery(sql, requestCode, callback);
    }
}
