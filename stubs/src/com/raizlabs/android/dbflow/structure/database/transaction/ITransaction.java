/*
 * Stand-in for DBFlow 4.x's ITransaction (com.raizlabs.android.dbflow, not served by the
 * registry): work run inside one database transaction.
 */
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ITransaction {

    void execute(DatabaseWrapper databaseWrapper);
}
