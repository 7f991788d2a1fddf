/*
 * Stand-in for DBFlow 4.x's Where (com.raizlabs.android.dbflow, not served by the registry): runs
 * the query over the model's database and loads rows through its model adapter.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final String columns;
    private final Class<T> table;
    private final OperatorGroup conditions = OperatorGroup.clause();

    Where(String columns, Class<T> table) {
        this.columns = columns;
        this.table = table;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    /**
     * Runs the query on the table's own database. The caller closes the cursor.
     */
    public FlowCursor query() {
        return query(FlowManager.getDatabaseForTable(table).getWritableDatabase());
    }

    /**
     * The first matching row as a model, or null when no row matches.
     */
    public T querySingle() {
        FlowCursor cursor = query();
        try {
            return cursor.moveToFirst() ? load(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public List<T> queryList() {
        List<T> models = new ArrayList<>();
        FlowCursor cursor = query();
        try {
            while (cursor.moveToNext()) {
                models.add(load(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * True when the first column of the first row is above 0, as for a positive COUNT(*).
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper);
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private FlowCursor query(DatabaseWrapper wrapper) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(FlowManager.getTableName(table));
        List<String> args = new ArrayList<>();
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        return wrapper.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    @SuppressWarnings("unchecked")
    private T load(FlowCursor cursor) {
        ModelAdapter<T> adapter = FlowManager.getInstanceAdapter(table);
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        return model;
    }
}
