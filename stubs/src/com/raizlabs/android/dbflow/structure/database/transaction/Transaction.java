/*
 * Stand-in for DBFlow 4.x's Transaction (com.raizlabs.android.dbflow, not served by the
 * registry). execute() runs the work at once on the calling thread inside one database
 * transaction, the way DBFlow's immediate transaction manager runs it, then calls success; a
 * failure rolls everything back and goes to error. So a caller that reads right after
 * execute() sees the saved rows.
 */
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class Transaction {

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Error error;
    private final Success success;

    private Transaction(Builder builder) {
        transaction = builder.transaction;
        databaseDefinition = builder.databaseDefinition;
        error = builder.error;
        success = builder.success;
    }

    /**
     * Without an error callback a failure is thrown to the caller.
     */
    public void execute() {
        try {
            databaseDefinition.executeTransaction(transaction);
            if (success != null) {
                success.onSuccess(this);
            }
        } catch (Throwable throwable) {
            if (error == null) {
                throw new RuntimeException("An exception occurred while executing a transaction", throwable);
            }
            error.onError(this, throwable);
        }
    }

    public static final class Builder {

        private final ITransaction transaction;
        private final DatabaseDefinition databaseDefinition;
        private Error error;
        private Success success;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
