/*
 * Stand-in for DBFlow 4.x's ProcessModelTransaction (com.raizlabs.android.dbflow, not served by
 * the registry): hands each model of a list to a ProcessModel, in list order, inside the
 * transaction, and reports each one to the optional listener.
 */
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProcessModelTransaction<T> implements ITransaction {

    public interface ProcessModel<T> {
        void processModel(T model, DatabaseWrapper wrapper);
    }

    public interface OnModelProcessListener<T> {
        /**
         * current counts from 1 up to total.
         */
        void onModelProcessed(long current, long total, T modifiedModel);
    }

    private final ProcessModel<T> processModel;
    private final OnModelProcessListener<T> processListener;
    private final List<T> models;

    private ProcessModelTransaction(Builder<T> builder) {
        processModel = builder.processModel;
        processListener = builder.processListener;
        models = builder.models;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        for (int i = 0; i < models.size(); i++) {
            T model = models.get(i);
            processModel.processModel(model, databaseWrapper);
            if (processListener != null) {
                processListener.onModelProcessed(i + 1, models.size(), model);
            }
        }
    }

    public static final class Builder<T> {

        private final ProcessModel<T> processModel;
        private OnModelProcessListener<T> processListener;
        private final List<T> models = new ArrayList<>();

        public Builder(ProcessModel<T> processModel) {
            this.processModel = processModel;
        }

        public Builder<T> processListener(OnModelProcessListener<T> processListener) {
            this.processListener = processListener;
            return this;
        }

        /**
         * A null collection adds nothing.
         */
        public Builder<T> addAll(Collection<? extends T> models) {
            if (models != null) {
                this.models.addAll(models);
            }
            return this;
        }

        public ProcessModelTransaction<T> build() {
            return new ProcessModelTransaction<>(this);
        }
    }
}
