/*
 * Maps UserUploadedMedia objects to and from rows of the UserUploadedMedia SQLite table as a
 * DBFlow ModelAdapter. Static Property fields name each column for building queries, and
 * getProperty resolves a column name back to one of them. The bind methods push a model's fields
 * into insert, update and delete statements or ContentValues. They use a fixed column order that
 * must match the SQL strings returned by the query getters, while loadFromCursor does the reverse
 * for a query row. Boolean and Date fields pass through converters taken from the DatabaseHolder
 * in the constructor, so the adapter instance must exist before those converted properties are
 * used.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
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

public final class UserUploadedMedia_Table extends ModelAdapter<UserUploadedMedia> {
  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<Long>(UserUploadedMedia.class, "id");

  public static final Property<String> displayName = new Property<String>(UserUploadedMedia.class, "displayName");

  public static final Property<String> name = new Property<String>(UserUploadedMedia.class, "name");

  public static final Property<String> path = new Property<String>(UserUploadedMedia.class, "path");

  public static final Property<String> mobilePath = new Property<String>(UserUploadedMedia.class, "mobilePath");

  public static final Property<String> extention = new Property<String>(UserUploadedMedia.class, "extention");

  public static final Property<String> contentType = new Property<String>(UserUploadedMedia.class, "contentType");

  /**
   * zipped is stored as an INTEGER but exposed as a Boolean; the getter below fetches the
   * converter from the registered adapter instance when it is needed, because the converters are
   * instance fields set in the constructor.
   */
  public static final TypeConvertedProperty<Integer, Boolean> zipped = new TypeConvertedProperty<Integer, Boolean>(UserUploadedMedia.class, "zipped", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // FlowManager.getInstanceAdapter returns the adapter registered for the model class; the
          // cast assumes that adapter is this class and would throw ClassCastException otherwise.
          UserUploadedMedia_Table adapter = (UserUploadedMedia_Table)
              FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterBooleanConverter;
        }
      });

  public static final Property<Integer> attachmentType = new Property<Integer>(UserUploadedMedia.class, "attachmentType");

  /**
   * Both date columns share the single DateConverter instance, which binds a Date as a Long.
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(UserUploadedMedia.class, "dateCreated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          UserUploadedMedia_Table adapter = (UserUploadedMedia_Table)
              FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterDateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(UserUploadedMedia.class, "lastUpdated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          UserUploadedMedia_Table adapter = (UserUploadedMedia_Table)
              FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterDateConverter;
        }
      });

  /**
   * Lists all eleven columns in the same order as the INSERT and UPDATE strings and the bind
   * methods.
   */
  @SuppressWarnings("unchecked")
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, displayName, name, path, mobilePath, extention, contentType, zipped, attachmentType, dateCreated, lastUpdated};

  private final DateConverter global_typeConverterDateConverter;

  private final BooleanConverter global_typeConverterBooleanConverter;

  /**
   * The holder supplies the converters registered for Date and Boolean; the casts assume those are
   * a DateConverter and a BooleanConverter, and any other registered type fails here with
   * ClassCastException.
   */
  public UserUploadedMedia_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<UserUploadedMedia> getModelClass() {
    return UserUploadedMedia.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final String getTableName() {
    return "`UserUploadedMedia`";
  }

  @Override
  public final UserUploadedMedia newInstance() {
    return new UserUploadedMedia();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // REPLACE makes a conflicting update overwrite the existing row, consistent with the UPDATE OR
    // REPLACE in getUpdateStatementQuery.
    return ConflictAction.REPLACE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded backtick-wraps an unquoted name, so both id and `id` reach the same case; the
    // string switch is case-sensitive.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`id`":
        return id;

      case "`displayName`":
        return displayName;

      case "`name`":
        // Qualified because the parameter called name shadows the static field; a bare name here
        // would be the String argument.
        return UserUploadedMedia_Table.name;

      case "`path`":
        return path;

      case "`mobilePath`":
        return mobilePath;

      case "`extention`":
        return extention;

      case "`contentType`":
        return contentType;

      case "`zipped`":
        return zipped;

      case "`attachmentType`":
        return attachmentType;

      case "`dateCreated`":
        return dateCreated;

      case "`lastUpdated`":
        return lastUpdated;

      default:
        // Any name outside the eleven columns, including a misspelled or differently cased one,
        // ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserUploadedMedia model) {
    // Keys are backtick-quoted column names; a null String field is stored as SQL NULL.
    values.put("`id`", model.id);
    values.put("`displayName`", model.displayName);
    values.put("`name`", model.name);
    values.put("`path`", model.path);
    values.put("`mobilePath`", model.mobilePath);
    values.put("`extention`", model.extention);
    values.put("`contentType`", model.contentType);
    // The converter is only called on a non-null value; a null Boolean or Date leaves the column
    // NULL.
    Integer refzipped = null;
    if (model.zipped != null) {
      refzipped = global_typeConverterBooleanConverter.getDBValue(model.zipped);
    }
    values.put("`zipped`", refzipped);
    values.put("`attachmentType`", model.attachmentType);
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    values.put("`dateCreated`", refdateCreated);
    // Same null rule as the two converted columns above, written as one expression.
    values.put("`lastUpdated`", model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserUploadedMedia model, int start) {
    // start offsets every index so these columns can follow other placeholders; with start 0 they
    // fill positions 1 to 11 in the column order of getCompiledStatementQuery.
    statement.bindLong(start + 1, model.id);
    statement.bindStringOrNull(start + 2, model.displayName);
    statement.bindStringOrNull(start + 3, model.name);
    statement.bindStringOrNull(start + 4, model.path);
    statement.bindStringOrNull(start + 5, model.mobilePath);
    statement.bindStringOrNull(start + 6, model.extention);
    statement.bindStringOrNull(start + 7, model.contentType);
    Integer refzipped = null;
    if (model.zipped != null) {
      refzipped = global_typeConverterBooleanConverter.getDBValue(model.zipped);
    }
    statement.bindNumberOrNull(start + 8, refzipped);
    // attachmentType goes through bindLong with no null branch, unlike the converted columns
    // around it.
    statement.bindLong(start + 9, model.attachmentType);
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    statement.bindNumberOrNull(start + 10, refdateCreated);
    statement.bindNumberOrNull(start + 11, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserUploadedMedia model) {
    // Positions 1 to 11 fill the SET list of getUpdateStatementQuery in order.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.displayName);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.path);
    statement.bindStringOrNull(5, model.mobilePath);
    statement.bindStringOrNull(6, model.extention);
    statement.bindStringOrNull(7, model.contentType);
    Integer refzipped = null;
    if (model.zipped != null) {
      refzipped = global_typeConverterBooleanConverter.getDBValue(model.zipped);
    }
    statement.bindNumberOrNull(8, refzipped);
    statement.bindLong(9, model.attachmentType);
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    statement.bindNumberOrNull(10, refdateCreated);
    statement.bindNumberOrNull(11, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    // Position 12 is the WHERE key and reuses model.id, so the row updated is the one whose id
    // equals the model's id, and the id written by SET is that same value.
    statement.bindLong(12, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserUploadedMedia model) {
    // The single placeholder in getDeleteStatementQuery is the primary key.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserUploadedMedia`(`id`,`displayName`,`name`,`path`,`mobilePath`,`extention`,`contentType`,`zipped`,`attachmentType`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `UserUploadedMedia` SET `id`=?,`displayName`=?,`name`=?,`path`=?,`mobilePath`=?,`extention`=?,`contentType`=?,`zipped`=?,`attachmentType`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserUploadedMedia` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // id alone is the primary key, so rows are unique by id; IF NOT EXISTS leaves an existing
    // table unchanged.
    return "CREATE TABLE IF NOT EXISTS `UserUploadedMedia`(`id` INTEGER, `displayName` TEXT, `name` TEXT, `path` TEXT, `mobilePath` TEXT, `extention` TEXT, `contentType` TEXT, `zipped` INTEGER, `attachmentType` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserUploadedMedia model) {
    // The OrDefault getters fill a default when the column is absent or NULL, so a row from a
    // partial projection still loads.
    model.id = cursor.getLongOrDefault("id");
    model.displayName = cursor.getStringOrDefault("displayName");
    model.name = cursor.getStringOrDefault("name");
    model.path = cursor.getStringOrDefault("path");
    model.mobilePath = cursor.getStringOrDefault("mobilePath");
    model.extention = cursor.getStringOrDefault("extention");
    model.contentType = cursor.getStringOrDefault("contentType");
    // getColumnIndex gives -1 when the cursor lacks the column, so an absent column and a SQL NULL
    // both take the else branch.
    int index_zipped = cursor.getColumnIndex("zipped");
    if (index_zipped != -1 && !cursor.isNull(index_zipped)) {
      model.zipped = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_zipped));
    } else {
      // The converter receives null rather than the field being set directly, so the converter's
      // own null handling decides the loaded value.
      model.zipped = global_typeConverterBooleanConverter.getModelValue(null);
    }
    model.attachmentType = cursor.getIntOrDefault("attachmentType");
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      // The stored Long goes back through the same converter used when binding to rebuild the
      // Date.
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

  @Override
  public final boolean exists(UserUploadedMedia model, DatabaseWrapper wrapper) {
    // Runs a count query restricted by the primary-key clause; hasData reports whether that query
    // finds a row for this id.
    return SQLite.selectCountOf()
    .from(UserUploadedMedia.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserUploadedMedia model) {
    // The key condition is id equality alone, matching the single-column primary key declared in
    // getCreationQuery.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
