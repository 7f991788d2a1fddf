/*
 * Maps DailyChallengeLog objects to and from rows of the `DailyChallengeLog` SQLite table through
 * DBFlow's ModelAdapter contract. Static Property fields name the seven columns for use in
 * queries, and the bind methods write a model's fields into ContentValues or prepared statements
 * in one fixed column order that matches the SQL strings returned below. loadFromCursor reads a
 * row back, fetching the linked DailyChallenge with its own query. The three date fields go
 * through one shared DateConverter, taken from the DatabaseHolder in the constructor, that turns
 * each Date into a Long and back.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class DailyChallengeLog_Table extends ModelAdapter<DailyChallengeLog> {

    /**
     * Primary key column; the update, delete and exists paths all locate a row by this value
     * alone.
     */
    public static final Property<Long> id = new Property<Long>(DailyChallengeLog.class, "id");

    /**
     * Foreign key column holding the id of the linked DailyChallenge, or NULL when the model has
     * none.
     */
    public static final Property<Long> dailyChallenge_id = new Property<Long>(DailyChallengeLog.class, "dailyChallenge_id");

    public static final Property<Integer> status = new Property<Integer>(DailyChallengeLog.class, "status");

    /**
     * A static field cannot reach the instance converter, so the getter looks up the registered
     * adapter for the model class when the converter is needed and takes its converter; the cast
     * holds only if that adapter is this class.
     */
    public static final TypeConvertedProperty<Long, Date> date = new TypeConvertedProperty<Long, Date>(DailyChallengeLog.class, "date", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    DailyChallengeLog_Table adapter = (DailyChallengeLog_Table)
                            FlowManager.getInstanceAdapter(modelClass);
                    return adapter.global_typeConverterDateConverter;
                }
            });

    public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(DailyChallengeLog.class, "dateCreated", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    DailyChallengeLog_Table adapter = (DailyChallengeLog_Table)
                            FlowManager.getInstanceAdapter(modelClass);
                    return adapter.global_typeConverterDateConverter;
                }
            });

    public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(DailyChallengeLog.class, "lastUpdated", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    DailyChallengeLog_Table adapter = (DailyChallengeLog_Table)
                            FlowManager.getInstanceAdapter(modelClass);
                    return adapter.global_typeConverterDateConverter;
                }
            });

    public static final Property<Boolean> isDirty = new Property<Boolean>(DailyChallengeLog.class, "isDirty");

    /**
     * Lists the columns in the same order as the INSERT column list and the bind positions 1 to 7.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, dailyChallenge_id, status, date, dateCreated, lastUpdated, isDirty};

    /**
     * Shared by all three Date columns for both writing (Date to Long) and reading (Long to Date).
     */
    private final DateConverter global_typeConverterDateConverter;

    public DailyChallengeLog_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Fetches the converter registered for Date in the holder; the cast requires that
        // registered converter to be a DateConverter.
        global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<DailyChallengeLog> getModelClass() {
        return DailyChallengeLog.class;
    }

    @Override
    public final String getTableName() {
        return "`DailyChallengeLog`";
    }

    @Override
    public final DailyChallengeLog newInstance() {
        return new DailyChallengeLog();
    }

    /**
     * Pairs with the UPDATE OR REPLACE text, so an update that breaks a uniqueness rule replaces
     * the conflicting row instead of failing.
     */
    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Normalises the name so that both "status" and "`status`" reach the "`status`" case.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`dailyChallenge_id`": {
                return dailyChallenge_id;
            }
            case "`status`": {
                return status;
            }
            case "`date`": {
                return date;
            }
            case "`dateCreated`": {
                return dateCreated;
            }
            case "`lastUpdated`": {
                return lastUpdated;
            }
            case "`isDirty`": {
                return isDirty;
            }
            // Any name not among the seven columns, such as a column of another table, ends here.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, DailyChallengeLog model) {
        // The id is a primitive and is always written, so a model that was never given an id is
        // stored with whatever value the field holds.
        values.put("`id`", model.id);
        // Only the referenced object's id is stored; the DailyChallenge row itself is not saved
        // here.
        if (model.dailyChallenge != null) {
            values.put("`dailyChallenge_id`", model.dailyChallenge.id);
        } else {
            values.putNull("`dailyChallenge_id`");
        }
        values.put("`status`", model.status);
        Long refdate = null;
        if (model.date != null) {
            refdate = global_typeConverterDateConverter.getDBValue(model.date);
        }
        values.put("`date`", refdate);
        Long refdateCreated = null;
        if (model.dateCreated != null) {
            refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
        }
        values.put("`dateCreated`", refdateCreated);
        Long reflastUpdated = null;
        if (model.lastUpdated != null) {
            reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
        }
        values.put("`lastUpdated`", reflastUpdated);
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        values.put("`isDirty`", model.isDirty ? 1 : 0);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DailyChallengeLog model, int start) {
        statement.bindLong(1 + start, model.id);
        if (model.dailyChallenge != null) {
            statement.bindLong(2 + start, model.dailyChallenge.id);
        } else {
            statement.bindNull(2 + start);
        }
        statement.bindLong(3 + start, model.status);
        Long refdate = null;
        if (model.date != null) {
            refdate = global_typeConverterDateConverter.getDBValue(model.date);
        }
        // bindNumberOrNull binds SQL NULL when the converted value is null, so a missing date
        // stays NULL in the row.
        statement.bindNumberOrNull(4 + start, refdate);
        Long refdateCreated = null;
        if (model.dateCreated != null) {
            refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
        }
        statement.bindNumberOrNull(5 + start, refdateCreated);
        Long reflastUpdated = null;
        if (model.lastUpdated != null) {
            reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
        }
        statement.bindNumberOrNull(6 + start, reflastUpdated);
        statement.bindLong(7 + start, model.isDirty ? 1L : 0L);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DailyChallengeLog model) {
        // Parameters 1 to 7 fill the SET list of getUpdateStatementQuery in column order.
        statement.bindLong(1, model.id);
        if (model.dailyChallenge != null) {
            statement.bindLong(2, model.dailyChallenge.id);
        } else {
            statement.bindNull(2);
        }
        statement.bindLong(3, model.status);
        Long refdate = null;
        if (model.date != null) {
            refdate = global_typeConverterDateConverter.getDBValue(model.date);
        }
        statement.bindNumberOrNull(4, refdate);
        Long refdateCreated = null;
        if (model.dateCreated != null) {
            refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
        }
        statement.bindNumberOrNull(5, refdateCreated);
        Long reflastUpdated = null;
        if (model.lastUpdated != null) {
            reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
        }
        statement.bindNumberOrNull(6, reflastUpdated);
        statement.bindLong(7, model.isDirty ? 1L : 0L);
        // The eighth parameter fills the WHERE `id`=? clause, so the row is matched by the same id
        // that the SET clause writes back.
        statement.bindLong(8, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DailyChallengeLog model) {
        // The only parameter in getDeleteStatementQuery is the primary key.
        statement.bindLong(1, model.id);
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DailyChallengeLog`(`id`,`dailyChallenge_id`,`status`,`date`,`dateCreated`,`lastUpdated`,`isDirty`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `DailyChallengeLog` SET `id`=?,`dailyChallenge_id`=?,`status`=?,`date`=?,`dateCreated`=?,`lastUpdated`=?,`isDirty`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DailyChallengeLog` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // The table name of DailyChallenge is resolved at call time, so this text needs DBFlow to
        // be set up already; the NO ACTION clauses mean deleting a challenge leaves its log rows
        // as they are.
        return "CREATE TABLE IF NOT EXISTS `DailyChallengeLog`(`id` INTEGER, `dailyChallenge_id` INTEGER, `status` INTEGER, `date` TEXT, `dateCreated` TEXT, `lastUpdated` TEXT, `isDirty` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`dailyChallenge_id`) REFERENCES " + FlowManager.getTableName(DailyChallenge.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DailyChallengeLog model) {
        // Falls back to a default when the id column is absent or NULL instead of throwing.
        model.id = cursor.getLongOrDefault("id");
        int index_dailyChallenge_id = cursor.getColumnIndex("dailyChallenge_id");
        // An index of -1 means the cursor has no such column, for example when only some columns
        // were selected; that case and a NULL value both leave the reference null.
        if (index_dailyChallenge_id != -1 && !cursor.isNull(index_dailyChallenge_id)) {
            // Runs one extra single-row query for each loaded log, so loading many rows means one
            // lookup per row with a link.
            model.dailyChallenge = SQLite.select()
                    .from(DailyChallenge.class).where()
                    .and(DailyChallenge_Table.id.eq(cursor.getLong(index_dailyChallenge_id)))
                    .querySingle();
        } else {
            model.dailyChallenge = null;
        }
        model.status = cursor.getIntOrDefault("status");
        int index_date = cursor.getColumnIndex("date");
        if (index_date != -1 && !cursor.isNull(index_date)) {
            model.date = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_date));
        } else {
            // A NULL or missing column is passed to the converter as null rather than skipped, so
            // the field gets whatever the converter returns for null.
            model.date = global_typeConverterDateConverter.getModelValue(null);
        }
        int index_dateCreated = cursor.getColumnIndex("dateCreated");
        if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
            model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
        } else {
            model.dateCreated = global_typeConverterDateConverter.getModelValue(null);
        }
        int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
        if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
            model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
        } else {
            model.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
        }
        // The same missing-or-NULL check as above; either case reads as false, which matches the 0
        // that a false value is written as.
        int index_isDirty = cursor.getColumnIndex("isDirty");
        if (index_isDirty != -1 && !cursor.isNull(index_isDirty)) {
            model.isDirty = cursor.getBoolean(index_isDirty);
        } else {
            model.isDirty = false;
        }
    }

    @Override
    public final boolean exists(DailyChallengeLog model, DatabaseWrapper wrapper) {
        // Counts the rows matching this model's id; hasData is true when that count query finds a
        // match, and the caller uses it to choose between insert and update.
        return SQLite.selectCountOf().from(DailyChallengeLog.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DailyChallengeLog model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Only the id takes part, so two models with the same id count as the same row whatever
        // their other fields hold.
        clause.and(id.eq(model.id));
        return clause;
    }
}
