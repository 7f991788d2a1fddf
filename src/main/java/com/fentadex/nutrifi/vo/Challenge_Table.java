/*
 * Maps Challenge objects to and from the SQLite table `Challenge`, which has twelve columns, two
 * of them java.util.Date values. Those dates pass through a DateConverter that the constructor
 * takes from the DatabaseHolder. Each write path turns a Date into a Long before binding it, and
 * loadFromCursor turns the stored Long back into a Date. The static properties, the SQL strings,
 * the bind methods and loadFromCursor all list the columns in one shared order, and that order
 * must stay in step when a column is added or moved.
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

/**
 * ModelAdapter for {@link Challenge}.
 */
public final class Challenge_Table extends ModelAdapter<Challenge> {
  /**
   * Primary Key Assumed to be {@link Long}
   */
  public static final Property<Long> id = new Property<>(Challenge.class, "id");

  public static final Property<Integer> type = new Property<Integer>(Challenge.class, "type");

  public static final Property<String> name = new Property<String>(Challenge.class, "name");

  public static final Property<String> description =
      new Property<String>(Challenge.class, "description");

  public static final Property<Integer> category =
      new Property<Integer>(Challenge.class, "category");

  public static final Property<String> tags = new Property<String>(Challenge.class, "tags");

  public static final Property<Integer> complexity =
      new Property<Integer>(Challenge.class, "complexity");

  public static final Property<Long> minAge = new Property<Long>(Challenge.class, "minAge");

  public static final Property<Long> maxAge = new Property<Long>(Challenge.class, "maxAge");

  public static final Property<String> url = new Property<String>(Challenge.class, "url");

  /**
   * The converter is not held by the static property; each lookup fetches the registered
   * Challenge_Table instance through FlowManager and takes its converter. Values used with this
   * property are therefore converted the same way rows are written.
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated =
      new TypeConvertedProperty<Long, Date>(Challenge.class, "dateCreated", true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public final TypeConverter getTypeConverter(
                Class<?> table) {
              Challenge_Table adapter = (Challenge_Table) FlowManager.getInstanceAdapter(table);
              return adapter.global_typeConverterDateConverter;
            }
          });

  /**
   * Resolved the same way as dateCreated, sharing the single converter instance held by the
   * adapter.
   */
  public static final TypeConvertedProperty<Long, Date> lastUpdated =
      new TypeConvertedProperty<Long, Date>(Challenge.class, "lastUpdated", true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public final TypeConverter getTypeConverter(
                Class<?> table) {
              Challenge_Table adapter = (Challenge_Table) FlowManager.getInstanceAdapter(table);
              return adapter.global_typeConverterDateConverter;
            }
          });

  /**
   * Order matches the INSERT, UPDATE and CREATE column lists; getAllColumnProperties returns this
   * shared array itself.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,type,name,description,category,tags,complexity,minAge,maxAge,url,dateCreated,lastUpdated};

  /**
   * Set once in the constructor and used by every date conversion here, including the lookups made
   * by the two date properties.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Challenge_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Whatever converter the holder registered for Date is cast to DateConverter; every date read
    // or write below depends on this lookup.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Challenge> getModelClass() {
    return Challenge.class;
  }

  @Override
  public final String getTableName() {
    return "`Challenge`";
  }

  @Override
  public final Challenge newInstance() {
    return new Challenge();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // REPLACE matches the UPDATE OR REPLACE statement, so an update that collides with an existing
    // row's key overwrites that row.
    return ConflictAction.REPLACE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String name) {
    // Accepts bare or backticked names; the "name" case qualifies the field with the class name
    // because the parameter called name would otherwise shadow it.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`name`": {
        return Challenge_Table.name;
      }
      case "`description`": {
        return description;
      }
      case "`category`": {
        return category;
      }
      case "`tags`": {
        return tags;
      }
      case "`complexity`": {
        return complexity;
      }
      case "`minAge`": {
        return minAge;
      }
      case "`maxAge`": {
        return maxAge;
      }
      case "`url`": {
        return url;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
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
  public final void bindToInsertValues(ContentValues values, Challenge model) {
    // A null date stays null and is stored as NULL; otherwise the converter's Long value is
    // stored, so a Date reaches the database as a number.
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null;
    }
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null;
    }
    values.put("`id`", model.id);
    values.put("`type`", model.type);
    values.put("`name`", model.name);
    values.put("`description`", model.description);
    values.put("`category`", model.category);
    values.put("`tags`", model.tags);
    values.put("`complexity`", model.complexity);
    values.put("`minAge`", model.minAge);
    values.put("`maxAge`", model.maxAge);
    values.put("`url`", model.url);
    values.put("`dateCreated`", refdateCreated);
    values.put("`lastUpdated`", reflastUpdated);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Challenge model, int start) {
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null;
    }
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null;
    }
    // start shifts every placeholder: with start 0 the twelve columns take 1 to 12 in declaration
    // order, id first and lastUpdated last. bindNumberOrNull writes NULL for a date that was null.
    statement.bindLong(start + 1, model.id);
    statement.bindLong(start + 2, model.type);
    statement.bindStringOrNull(start + 3, model.name);
    statement.bindStringOrNull(start + 4, model.description);
    statement.bindLong(start + 5, model.category);
    statement.bindStringOrNull(start + 6, model.tags);
    statement.bindLong(start + 7, model.complexity);
    statement.bindLong(start + 8, model.minAge);
    statement.bindLong(start + 9, model.maxAge);
    statement.bindStringOrNull(start + 10, model.url);
    statement.bindNumberOrNull(start + 11, refdateCreated);
    statement.bindNumberOrNull(start + 12, reflastUpdated);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Challenge model) {
    // Uses the same conversion as the insert paths, so a date written by an update reads back the
    // same way as one written by an insert.
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null;
    }
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null;
    }
    // Thirteen placeholders: the twelve SET columns at 1 to 12, then id again at 13 for the WHERE
    // clause.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.type);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.description);
    statement.bindLong(5, model.category);
    statement.bindStringOrNull(6, model.tags);
    statement.bindLong(7, model.complexity);
    statement.bindLong(8, model.minAge);
    statement.bindLong(9, model.maxAge);
    statement.bindStringOrNull(10, model.url);
    statement.bindNumberOrNull(11, refdateCreated);
    statement.bindNumberOrNull(12, reflastUpdated);
    statement.bindLong(13, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Challenge model) {
    // Only id is bound, so the delete removes the row whose key equals the model's id, whatever
    // its other fields hold.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Challenge`(`id`,`type`,`name`,`description`,`category`,`tags`,`complexity`,`minAge`,`maxAge`,`url`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `Challenge` SET `id`=?,`type`=?,`name`=?,`description`=?,`category`=?,`tags`=?,`complexity`=?,`minAge`=?,`maxAge`=?,`url`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Challenge` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Challenge`(`id` INTEGER, `type` INTEGER, `name` TEXT, `description` TEXT, `category` INTEGER, `tags` TEXT, `complexity` INTEGER, `minAge` INTEGER, `maxAge` INTEGER, `url` TEXT, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Challenge model) {
    // Scalar columns use the OrDefault getters, which fall back to a default instead of throwing
    // when a column is missing or NULL.
    model.id = cursor.getLongOrDefault("id");
    model.type = cursor.getIntOrDefault("type");
    model.name = cursor.getStringOrDefault("name");
    model.description = cursor.getStringOrDefault("description");
    model.category = cursor.getIntOrDefault("category");
    model.tags = cursor.getStringOrDefault("tags");
    model.complexity = cursor.getIntOrDefault("complexity");
    model.minAge = cursor.getLongOrDefault("minAge");
    model.maxAge = cursor.getLongOrDefault("maxAge");
    model.url = cursor.getStringOrDefault("url");
    // Dates are read by index because the raw Long must pass through the converter; an absent
    // column (index -1) or a NULL hands null to the converter instead of calling getLong.
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(
          cursor.getLong(index_dateCreated));
    } else {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(null);
    }
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(
          cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(Challenge model, DatabaseWrapper wrapper) {
    // True when at least one row has this model's id.
    return SQLite.selectCountOf()
    .from(Challenge.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Challenge model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only id is matched, since it is the only column in the table's PRIMARY KEY.
    clause.and(id.eq(model.id));
    return clause;
  }
}
