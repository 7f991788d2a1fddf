/*
 * Stand-in for DBFlow 4.x's SQLOperator (com.raizlabs.android.dbflow, not served by the
 * registry): one condition of a WHERE clause, written with ? placeholders and its values.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /**
     * Appends the condition to query and its bound values, in placeholder order, to args.
     */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
