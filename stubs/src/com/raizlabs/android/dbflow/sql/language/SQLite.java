/*
 * Stand-in for DBFlow 4.x's SQLite query entry point (com.raizlabs.android.dbflow, not served by
 * the registry): SQLite.select()...from(X.class).where(...) then querySingle, queryList, query or
 * hasData.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    /**
     * Selects the given columns, or every column when none is given.
     */
    public static Select select(IProperty... properties) {
        if (properties.length == 0) {
            return new Select("*");
        }
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            if (columns.length() > 0) {
                columns.append(',');
            }
            columns.append(property.getQuery());
        }
        return new Select(columns.toString());
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}
