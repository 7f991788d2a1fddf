/*
 * Stand-in for the GeneratedDatabaseHolder that DBFlow 4.x's annotation processor writes (the
 * library is not served by the registry): registers the Date and Boolean converters the model
 * adapters use, then the app's databases, which register their model adapters.
 */
package com.raizlabs.android.dbflow.config;

import com.fentadex.nutrifi.database.ChallengesDatabase;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        typeConverters.put(Date.class, new DateConverter());
        typeConverters.put(Boolean.class, new BooleanConverter());
        new ChallengesDatabase(this);
    }
}
