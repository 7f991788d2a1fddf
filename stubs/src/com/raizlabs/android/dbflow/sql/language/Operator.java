/*
 * Stand-in for DBFlow 4.x's Operator (com.raizlabs.android.dbflow, not served by the registry):
 * a column compared with one value, such as `id`=? with 5.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator implements SQLOperator {

    private final String columnName;
    private final String operation;
    private final Object value;

    /**
     * columnName is already quoted, and value is already in its database form (a Date property
     * passes the converted milliseconds).
     */
    public Operator(String columnName, String operation, Object value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(columnName).append(operation).append('?');
        // Values are bound as text; SQLite gives them the column's affinity when comparing, so
        // `id`='5' matches the integer 5. Booleans are stored as 1 and 0.
        if (value instanceof Boolean) {
            args.add((Boolean) value ? "1" : "0");
        } else {
            args.add(String.valueOf(value));
        }
    }
}
