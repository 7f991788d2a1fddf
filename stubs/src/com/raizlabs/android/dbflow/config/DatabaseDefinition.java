/*
 * Stand-in for DBFlow 4.x's DatabaseDefinition (com.raizlabs.android.dbflow, not served by the
 * registry): one SQLite database file ("<name>.db") and the model adapters of its tables. The
 * tables are created from the adapters' creation queries when the file is first made.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseDefinition {

    private final String databaseName;
    private final int databaseVersion;
    private final Map<Class<?>, ModelAdapter> modelAdapters = new LinkedHashMap<>();
    private SQLiteOpenHelper helper;
    private Context helperContext;

    public DatabaseDefinition(String databaseName, int databaseVersion) {
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    protected void addModelAdapter(ModelAdapter modelAdapter, DatabaseHolder holder) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
    }

    ModelAdapter getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }

    public String getDatabaseFileName() {
        return databaseName + ".db";
    }

    /**
     * Opens the database, creating its tables the first time, under the context given to the
     * latest FlowManager.init.
     */
    public synchronized DatabaseWrapper getWritableDatabase() {
        Context context = FlowManager.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context;
            helper = new SQLiteOpenHelper(context, getDatabaseFileName(), null, databaseVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter modelAdapter : modelAdapters.values()) {
                        db.execSQL(modelAdapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only version 1 exists; there is nothing to migrate.
                }
            };
        }
        return new DatabaseWrapper(helper.getWritableDatabase());
    }

    /**
     * Runs the work in one database transaction: committed when it returns, rolled back when it
     * throws (the exception goes on to the caller).
     */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper wrapper = getWritableDatabase();
        wrapper.beginTransaction();
        try {
            transaction.execute(wrapper);
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
        }
    }

    /**
     * Builds a Transaction over this database; see Transaction.execute for when it runs.
     */
    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    /**
     * Closes the database and deletes its file with all rows; the next use creates it empty.
     */
    public synchronized void reset(Context context) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        context.deleteDatabase(getDatabaseFileName());
    }
}
