/*
 * Stand-in for DBFlow 4.x's QueryBuilder (com.raizlabs.android.dbflow, not served by the
 * registry); only the name quoting the model adapters call.
 */
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /**
     * Wraps a column or table name in backticks unless it already is: "id" and "`id`" both give
     * "`id`".
     */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.startsWith("`") && name.endsWith("`"))) {
            return "`" + name + "`";
        }
        return name;
    }
}
