/*
 * Stand-in for DBFlow 4.x's From (com.raizlabs.android.dbflow, not served by the registry): a
 * query on the table of one registered model class.
 */
package com.raizlabs.android.dbflow.sql.language;

public class From<T> {

    private final String columns;
    private final Class<T> table;

    From(String columns, Class<T> table) {
        this.columns = columns;
        this.table = table;
    }

    /**
     * Starts the WHERE clause; with no condition the query reads the whole table.
     */
    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(columns, table);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }
}
