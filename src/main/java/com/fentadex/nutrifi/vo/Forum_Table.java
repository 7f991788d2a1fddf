/*
 * Maps Forum objects to and from rows of the Forum table for DBFlow. Static Property fields
 * identify the seven columns for query building; instance methods write a model into ContentValues
 * or statement arguments and rebuild a model from a cursor row. The bind methods,
 * ALL_COLUMN_PROPERTIES and the SQL strings share one column order: id, displayName, category_id,
 * isLive, creationTime, lastUpdateTime, description. The category reference is stored as its id
 * and reloaded with its own query, isLive is stored as 1 or 0, and both timestamps pass through
 * the DateConverter taken from the DatabaseHolder at construction.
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

public final class Forum_Table extends ModelAdapter<Forum> {
  public static final Property<Long> id = new Property<Long>(Forum.class, "id");

  public static final Property<String> displayName = new Property<String>(Forum.class, "displayName");

  public static final Property<Long> category_id = new Property<Long>(Forum.class, "category_id");

  public static final Property<Boolean> isLive = new Property<Boolean>(Forum.class, "isLive");

  /**
   * Holds a Long in the database and a Date in the model. The getter fetches the registered
   * adapter for the model class when called and returns its converter, since a static field cannot
   * reach the instance field.
   */
  public static final TypeConvertedProperty<Long, Date> creationTime = new TypeConvertedProperty<Long, Date>(Forum.class, "creationTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      Forum_Table adapter = (Forum_Table)
          FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterDateConverter;
    }
  });

  /**
   * Shares the same converter lookup as creationTime.
   */
  public static final TypeConvertedProperty<Long, Date> lastUpdateTime = new TypeConvertedProperty<Long, Date>(Forum.class, "lastUpdateTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      Forum_Table adapter = (Forum_Table)
          FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterDateConverter;
    }
  });

  public static final Property<String> description = new Property<String>(Forum.class, "description");

  /**
   * This order must match the INSERT and UPDATE column lists and the bind positions below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,displayName,category_id,isLive,creationTime,lastUpdateTime,description};

  /**
   * Taken from the holder's converter for Date in the constructor. The cast throws
   * ClassCastException if that registration is not a DateConverter.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Forum_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Forum> getModelClass() {
    return Forum.class;
  }

  @Override
  public final String getTableName() {
    return "`Forum`";
  }

  @Override
  public final Forum newInstance() {
    return new Forum();
  }

  /**
   * With REPLACE, a conflicting update overwrites the existing row instead of failing, matching
   * UPDATE OR REPLACE in the update query.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so "displayName" and "`displayName`" both
    // match the same case.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`category_id`": {
        return category_id;
      }
      case "`isLive`": {
        return isLive;
      }
      case "`creationTime`": {
        return creationTime;
      }
      case "`lastUpdateTime`": {
        return lastUpdateTime;
      }
      case "`description`": {
        return description;
      }
      // Names that are not among the seven Forum columns, such as a column from another table,
      // throw here.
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
  public final void bindToInsertValues(ContentValues values, Forum model) {
    values.put("`id`", model.id);
    values.put("`displayName`", model.displayName);
    // The category is written as its id, and a missing category becomes SQL NULL rather than a
    // zero id.
    if (model.category!= null) {
      values.put("`category_id`", model.category.id);
    } else {
      values.putNull("`category_id`");
    }

    // The boolean is stored as an integer: true becomes 1 and false becomes 0.
    values.put("`isLive`", model.isLive ? 1 : 0);
    // A null Date stays null and the column gets NULL; otherwise the converter supplies the stored
    // Long.
    Long refcreationTime = null;
    if (model.creationTime != null) {
      refcreationTime = global_typeConverterDateConverter.getDBValue(model.creationTime);
    }
    values.put("`creationTime`", refcreationTime);
    values.put("`lastUpdateTime`", model.lastUpdateTime != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdateTime) : null);
    values.put("`description`", model.description);
  }

  /**
   * Values go to start+1 through start+7 in INSERT column order. With start 0, id is argument 1
   * and description is argument 7.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Forum model, int start) {
    statement.bindLong(start + 1, model.id);
    // bindStringOrNull binds SQL NULL when displayName is null, and likewise for description
    // below.
    statement.bindStringOrNull(start + 2, model.displayName);
    if (model.category!= null) {
      statement.bindLong(start + 3, model.category.id);
    } else {
      statement.bindNull(start + 3);
    }

    statement.bindLong(start + 4, model.isLive ? 1L : 0L);
    Long refcreationTime = null;
    if (model.creationTime != null) {
      refcreationTime = global_typeConverterDateConverter.getDBValue(model.creationTime);
    }
    statement.bindNumberOrNull(start + 5, refcreationTime);
    statement.bindNumberOrNull(start + 6, model.lastUpdateTime != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdateTime) : null);
    statement.bindStringOrNull(start + 7, model.description);
  }

  /**
   * SET values take positions 1 to 7 and the WHERE id takes position 8, so the row with the
   * model's id has every column rewritten.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Forum model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.displayName);
    if (model.category!= null) {
      statement.bindLong(3, model.category.id);
    } else {
      statement.bindNull(3);
    }

    statement.bindLong(4, model.isLive ? 1L : 0L);
    Long refcreationTime = null;
    if (model.creationTime != null) {
      refcreationTime = global_typeConverterDateConverter.getDBValue(model.creationTime);
    }
    statement.bindNumberOrNull(5, refcreationTime);
    statement.bindNumberOrNull(6, model.lastUpdateTime != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdateTime) : null);
    statement.bindStringOrNull(7, model.description);
    // This WHERE argument reuses model.id from position 1, so the statement does not move a row to
    // a new key.
    statement.bindLong(8, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Forum model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Forum`(`id`,`displayName`,`category_id`,`isLive`,`creationTime`,`lastUpdateTime`,`description`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `Forum` SET `id`=?,`displayName`=?,`category_id`=?,`isLive`=?,`creationTime`=?,`lastUpdateTime`=?,`description`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Forum` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // category_id references the id column of the Category table, whose name FlowManager supplies.
    // Because of IF NOT EXISTS, repeating the call on an existing table does nothing.
    return "CREATE TABLE IF NOT EXISTS `Forum`(`id` INTEGER, `displayName` TEXT, `category_id` INTEGER, `isLive` INTEGER, `creationTime` TEXT, `lastUpdateTime` TEXT, `description` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`category_id`) REFERENCES " + FlowManager.getTableName(Category.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Forum model) {
    // Columns are read by name, so a partial projection still loads. Missing or NULL id and
    // displayName fall back to the cursor defaults.
    model.id = cursor.getLongOrDefault("id");
    model.displayName = cursor.getStringOrDefault("displayName");
    int index_category_id_Category_Table = cursor.getColumnIndex("category_id");
    // A non-null category_id triggers a separate single-row query against Category for every
    // loaded forum. An unmatched id leaves category null.
    if (index_category_id_Category_Table != -1 && !cursor.isNull(index_category_id_Category_Table)) {
      model.category = SQLite.select()
          .from(Category.class)
          .where()
          .and(Category_Table.id.eq(cursor.getLong(index_category_id_Category_Table)))
          .querySingle();
    } else {
      model.category = null;
    }
    int index_isLive = cursor.getColumnIndex("isLive");
    // A present, non-null value is read as a boolean; a missing or NULL column gives false.
    if (index_isLive != -1 && !cursor.isNull(index_isLive)) {
      model.isLive = cursor.getBoolean(index_isLive);
    } else {
      model.isLive = false;
    }
    int index_creationTime = cursor.getColumnIndex("creationTime");
    if (index_creationTime != -1 && !cursor.isNull(index_creationTime)) {
      model.creationTime = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_creationTime));
    } else {
      // The converter receives null when the column is missing or NULL, so the model keeps no date
      // rather than a zero timestamp.
      model.creationTime = global_typeConverterDateConverter.getModelValue(null);
    }
    int index_lastUpdateTime = cursor.getColumnIndex("lastUpdateTime");
    if (index_lastUpdateTime != -1 && !cursor.isNull(index_lastUpdateTime)) {
      model.lastUpdateTime = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdateTime));
    } else {
      model.lastUpdateTime = global_typeConverterDateConverter.getModelValue(null);
    }
    // A missing or NULL description falls back to the cursor's default string.
    model.description = cursor.getStringOrDefault("description");
  }

  @Override
  public final boolean exists(Forum model, DatabaseWrapper wrapper) {
    // Runs a count query with the primary-key clause and reports whether it returned data. It is
    // false for a forum whose id is not stored yet.
    return SQLite.selectCountOf()
    .from(Forum.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Forum model) {
    // The match is on id = model.id alone, the same key the update and delete strings use in their
    // WHERE clauses.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
