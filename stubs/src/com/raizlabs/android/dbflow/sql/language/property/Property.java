/*
 * Stand-in for DBFlow 4.x's Property (com.raizlabs.android.dbflow, not served by the registry): a
 * column of a model's table, from which conditions are made.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    protected final Class<?> table;
    private final String name;

    public Property(Class<?> table, String name) {
        this.table = table;
        this.name = name;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(name);
    }

    public Operator eq(T value) {
        return new Operator(getQuery(), "=", value);
    }

    public Operator is(T value) {
        return eq(value);
    }
}
