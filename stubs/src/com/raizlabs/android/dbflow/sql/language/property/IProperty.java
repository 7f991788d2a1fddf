/*
 * Stand-in for DBFlow 4.x's IProperty (com.raizlabs.android.dbflow, not served by the registry):
 * a column that can be named in a select list.
 */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /**
     * The quoted column name, such as `dailyChallenge_id`.
     */
    String getQuery();
}
