/*
 * Stand-in for DBFlow 4.x's ConflictAction (com.raizlabs.android.dbflow, not served by the
 * registry): the SQLite conflict clause a model adapter declares for its updates.
 */
package com.raizlabs.android.dbflow.annotation;

public enum ConflictAction {
    ABORT,
    REPLACE
}
