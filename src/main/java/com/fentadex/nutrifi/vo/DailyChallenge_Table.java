/*
 * Maps DailyChallenge objects to and from rows of the DailyChallenge SQLite table for DBFlow's
 * ModelAdapter machinery. Static Property fields name each column for query building, while the
 * instance methods turn a model into ContentValues or bound statement arguments and turn a cursor
 * row back into a model. The bind methods, ALL_COLUMN_PROPERTIES and the SQL strings share one
 * column order: id, group_id, challenge_id, date, countAccepted, countCompleted, dateCreated,
 * lastUpdated. A position changed in one place must change in all of them. Date fields pass
 * through a DateConverter taken from the DatabaseHolder in the constructor, and the group and
 * challenge references are stored as ids and reloaded by separate queries on read.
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

public final class DailyChallenge_Table extends ModelAdapter<DailyChallenge> {
  public static final Property<Long> id = new Property<Long>(DailyChallenge.class, "id");

  public static final Property<Long> group_id = new Property<Long>(DailyChallenge.class, "group_id");

  public static final Property<Long> challenge_id = new Property<Long>(DailyChallenge.class, "challenge_id");

  /**
   * The column holds a Long in the database and a Date in the model. The getter looks up the
   * registered adapter for the model class when it is called and returns that adapter's converter,
   * because a static field cannot reach the instance converter directly.
   */
  public static final TypeConvertedProperty<Long, Date> date = new TypeConvertedProperty<Long, Date>(DailyChallenge.class, "date", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      DailyChallenge_Table adapter = (DailyChallenge_Table)
          FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterDateConverter;
    }
  });

  public static final Property<Integer> countAccepted = new Property<Integer>(DailyChallenge.class, "countAccepted");

  public static final Property<Integer> countCompleted = new Property<Integer>(DailyChallenge.class, "countCompleted");

  /**
   * Resolves its converter the same way as date, so all three timestamp columns share one
   * converter instance.
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(DailyChallenge.class, "dateCreated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      DailyChallenge_Table adapter = (DailyChallenge_Table)
          FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterDateConverter;
    }
  });

  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(DailyChallenge.class, "lastUpdated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      DailyChallenge_Table adapter = (DailyChallenge_Table)
          FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterDateConverter;
    }
  });

  /**
   * The order here matches the INSERT and UPDATE column lists and the bind positions used below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,group_id,challenge_id,date,countAccepted,countCompleted,dateCreated,lastUpdated};

  /**
   * Set once in the constructor from the converter the holder registered for Date. If that
   * registration is not a DateConverter, the cast throws ClassCastException and the adapter is
   * never built.
   */
  private final DateConverter global_typeConverterDateConverter;

  public DailyChallenge_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<DailyChallenge> getModelClass() {
    return DailyChallenge.class;
  }

  @Override
  public final String getTableName() {
    return "`DailyChallenge`";
  }

  @Override
  public final DailyChallenge newInstance() {
    return new DailyChallenge();
  }

  /**
   * With REPLACE, an update that collides with an existing unique key overwrites that row instead
   * of failing. This matches the UPDATE OR REPLACE in getUpdateStatementQuery.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks when they are missing, so "countAccepted" and "`countAccepted`"
    // both reach the same case.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`group_id`": {
        return group_id;
      }
      case "`challenge_id`": {
        return challenge_id;
      }
      case "`date`": {
        return date;
      }
      case "`countAccepted`": {
        return countAccepted;
      }
      case "`countCompleted`": {
        return countCompleted;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      // Any name outside these eight columns ends here, including a valid column of another table.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DailyChallenge model) {
    // Foreign references are written as the referenced object's id. A null reference becomes SQL
    // NULL rather than a zero id.
    values.put("`id`", model.id);
    if (model.group!= null) {
      values.put("`group_id`", model.group.id);
    } else {
      values.putNull("`group_id`");
    }

    if (model.challenge!= null) {
      values.put("`challenge_id`", model.challenge.id);
    } else {
      values.putNull("`challenge_id`");
    }

    // A null Date stays null so the column receives NULL; otherwise the converter yields the Long
    // that is stored.
    Long refdate = null;
    if (model.date != null) {
      refdate = global_typeConverterDateConverter.getDBValue(model.date);
    }
    values.put("`date`", refdate);
    values.put("`countAccepted`", model.countAccepted);
    values.put("`countCompleted`", model.countCompleted);
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    values.put("`dateCreated`", refdateCreated);
    // Uses the same null handling as date and dateCreated, written inline.
    values.put("`lastUpdated`", model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  /**
   * Arguments are shifted by start, so the eight values land at start+1 through start+8 in the
   * INSERT column order. With start 0, id is argument 1 and lastUpdated is argument 8.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DailyChallenge model,
      int start) {
    statement.bindLong(start + 1, model.id);
    if (model.group!= null) {
      statement.bindLong(start + 2, model.group.id);
    } else {
      statement.bindNull(start + 2);
    }

    if (model.challenge!= null) {
      statement.bindLong(start + 3, model.challenge.id);
    } else {
      statement.bindNull(start + 3);
    }

    Long refdate = null;
    if (model.date != null) {
      refdate = global_typeConverterDateConverter.getDBValue(model.date);
    }
    // bindNumberOrNull binds SQL NULL when refdate stayed null.
    statement.bindNumberOrNull(start + 4, refdate);
    statement.bindLong(start + 5, model.countAccepted);
    statement.bindLong(start + 6, model.countCompleted);
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    statement.bindNumberOrNull(start + 7, refdateCreated);
    statement.bindNumberOrNull(start + 8, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  /**
   * Binds the eight SET values at positions 1 to 8 and the WHERE id at 9. The row matching the
   * model's id therefore has every column rewritten, id included.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DailyChallenge model) {
    statement.bindLong(1, model.id);
    if (model.group!= null) {
      statement.bindLong(2, model.group.id);
    } else {
      statement.bindNull(2);
    }

    if (model.challenge!= null) {
      statement.bindLong(3, model.challenge.id);
    } else {
      statement.bindNull(3);
    }

    Long refdate = null;
    if (model.date != null) {
      refdate = global_typeConverterDateConverter.getDBValue(model.date);
    }
    statement.bindNumberOrNull(4, refdate);
    statement.bindLong(5, model.countAccepted);
    statement.bindLong(6, model.countCompleted);
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    statement.bindNumberOrNull(7, refdateCreated);
    statement.bindNumberOrNull(8, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    // This is the WHERE `id`=? argument. It uses the same model.id as position 1, so the key
    // itself does not change through this statement.
    statement.bindLong(9, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DailyChallenge model) {
    // The only argument is the primary key in the DELETE's WHERE clause.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DailyChallenge`(`id`,`group_id`,`challenge_id`,`date`,`countAccepted`,`countCompleted`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `DailyChallenge` SET `id`=?,`group_id`=?,`challenge_id`=?,`date`=?,`countAccepted`=?,`countCompleted`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DailyChallenge` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // group_id and challenge_id point at the id columns of the Group and Challenge tables, whose
    // names FlowManager supplies when the string is built. Because of IF NOT EXISTS, running this
    // again on an existing table does nothing.
    return "CREATE TABLE IF NOT EXISTS `DailyChallenge`(`id` INTEGER, `group_id` INTEGER, `challenge_id` INTEGER, `date` TEXT, `countAccepted` INTEGER, `countCompleted` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`group_id`) REFERENCES " + FlowManager.getTableName(Group.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`challenge_id`) REFERENCES " + FlowManager.getTableName(Challenge.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DailyChallenge model) {
    // Columns are read by name, so a cursor that omits a column still loads. getLongOrDefault
    // falls back to the cursor default when id is absent or NULL.
    model.id = cursor.getLongOrDefault("id");
    int index_group_id_Group_Table = cursor.getColumnIndex("group_id");
    // Each non-null group_id runs its own single-row query against Group, which adds one query per
    // row for each reference. If no Group has that id, querySingle leaves group null.
    if (index_group_id_Group_Table != -1 && !cursor.isNull(index_group_id_Group_Table)) {
      model.group = SQLite.select()
          .from(Group.class)
          .where()
          .and(Group_Table.id.eq(cursor.getLong(index_group_id_Group_Table)))
          .querySingle();
    } else {
      model.group = null;
    }
    int index_challenge_id_Challenge_Table = cursor.getColumnIndex("challenge_id");
    // Follows the same pattern as group: one extra lookup in Challenge per row, and null when the
    // column is missing, NULL or unmatched.
    if (index_challenge_id_Challenge_Table != -1 && !cursor.isNull(index_challenge_id_Challenge_Table)) {
      model.challenge = SQLite.select()
          .from(Challenge.class)
          .where()
          .and(Challenge_Table.id.eq(cursor.getLong(index_challenge_id_Challenge_Table)))
          .querySingle();
    } else {
      model.challenge = null;
    }
    int index_date = cursor.getColumnIndex("date");
    if (index_date != -1 && !cursor.isNull(index_date)) {
      // The same converter that produced the stored Long on write turns it back into a Date.
      model.date = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_date));
    } else {
      // The converter receives null when the column is missing or NULL, so the field ends up
      // without a date instead of reading a zero.
      model.date = global_typeConverterDateConverter.getModelValue(null);
    }
    // A missing or NULL count falls back to the cursor's default int.
    model.countAccepted = cursor.getIntOrDefault("countAccepted");
    model.countCompleted = cursor.getIntOrDefault("countCompleted");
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
  }

  /**
   * Counts rows that match the primary-key clause and reports whether any data came back. A model
   * whose id has not been saved gives false.
   */
  @Override
  public final boolean exists(DailyChallenge model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(DailyChallenge.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The clause is only id = model.id. exists relies on it, and so does the id-based WHERE in the
   * update and delete strings.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(DailyChallenge model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
