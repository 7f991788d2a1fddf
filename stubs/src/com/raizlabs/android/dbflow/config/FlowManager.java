/*
 * Stand-in for DBFlow 4.x's FlowManager (com.raizlabs.android.dbflow, not served by the
 * registry): init(Context) from Application.onCreate makes the app's databases and model adapters
 * known; the rest looks them up by class.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {

    private static Context context;
    private static DatabaseHolder holder;

    /**
     * The databases are registered once; a later call only replaces the context, and the
     * databases reopen under it.
     */
    public static synchronized void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        if (holder == null) {
            holder = new GeneratedDatabaseHolder();
        }
    }

    public static Context getContext() {
        checkInit();
        return context;
    }

    /**
     * The definition of a database class, such as ChallengesDatabase.
     */
    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        checkInit();
        DatabaseDefinition databaseDefinition = holder.getDatabase(databaseClass);
        if (databaseDefinition == null) {
            throw new IllegalArgumentException(databaseClass + " is not a registered database");
        }
        return databaseDefinition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        checkInit();
        DatabaseDefinition databaseDefinition = holder.getDatabaseForTable(table);
        if (databaseDefinition == null) {
            throw new IllegalArgumentException(table + " is not a registered table");
        }
        return databaseDefinition;
    }

    /**
     * The registered model adapter of a model class; callers cast it to the generated X_Table.
     */
    public static ModelAdapter getInstanceAdapter(Class<?> modelClass) {
        return getDatabaseForTable(modelClass).getModelAdapterForTable(modelClass);
    }

    /**
     * The quoted table name of a model class, such as `DailyChallenge`.
     */
    public static String getTableName(Class<?> table) {
        return getInstanceAdapter(table).getTableName();
    }

    private static void checkInit() {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
    }
}
