/*
 * Stand-in for DBFlow 4.x's Select (com.raizlabs.android.dbflow, not served by the registry): the
 * column list of a query, waiting for its table.
 */
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    private final String columns;

    Select(String columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(columns, table);
    }
}
