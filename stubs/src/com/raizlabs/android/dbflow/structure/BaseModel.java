/*
 * Stand-in for DBFlow 4.x's BaseModel (com.raizlabs.android.dbflow, not served by the registry):
 * a model that saves and deletes itself through the adapter registered for its class. It has no
 * fields, so Gson reads and writes the models as before.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    @SuppressWarnings("unchecked")
    public boolean save() {
        return FlowManager.getInstanceAdapter(getClass()).save(this);
    }

    @SuppressWarnings("unchecked")
    public boolean delete() {
        return FlowManager.getInstanceAdapter(getClass()).delete(this);
    }
}
