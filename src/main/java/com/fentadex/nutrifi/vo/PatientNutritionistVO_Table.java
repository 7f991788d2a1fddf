/*
 * Maps PatientNutritionistVO objects to and from the `PatientNutritionistVO` table for DBFlow,
 * keyed by the long profileId. The static Property fields name the eleven columns for typed
 * queries, and the two date columns are TypeConvertedProperty fields that convert java.util.Date
 * values through the adapter's DateConverter. The bind methods fill the placeholders of the
 * INSERT, UPDATE and DELETE strings by position, so their order must match the column lists in
 * those strings. loadFromCursor reverses the mapping, using the same converter for dates and a 0/1
 * integer for the boolean primary. The constructor must be given a holder whose Date converter is
 * a DateConverter, because every date step reads that field.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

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

public final class PatientNutritionistVO_Table extends ModelAdapter<PatientNutritionistVO> {

  public static final Property<Long> profileId = new Property<Long>(PatientNutritionistVO.class, "profileId");

  public static final Property<String> displayName = new Property<String>(PatientNutritionistVO.class, "displayName");

  public static final Property<String> firstName = new Property<String>(PatientNutritionistVO.class, "firstName");

  public static final Property<String> lastName = new Property<String>(PatientNutritionistVO.class, "lastName");

  public static final Property<String> cityOfPractice = new Property<String>(PatientNutritionistVO.class, "cityOfPractice");

  /**
   * The getter has no converter of its own; it fetches the registered adapter for the model class
   * from FlowManager and returns that adapter's dateConverter, so queries on createdDate convert
   * Date values the same way the bind methods do.
   */
  public static final TypeConvertedProperty<Long, java.util.Date> createdDate = new TypeConvertedProperty<Long, java.util.Date>(PatientNutritionistVO.class, "createdDate", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          PatientNutritionistVO_Table adapter = (PatientNutritionistVO_Table)
              FlowManager.getInstanceAdapter(modelClass);
          return adapter.dateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, java.util.Date> updatedDate = new TypeConvertedProperty<Long, java.util.Date>(PatientNutritionistVO.class, "updatedDate", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          PatientNutritionistVO_Table adapter = (PatientNutritionistVO_Table)
              FlowManager.getInstanceAdapter(modelClass);
          return adapter.dateConverter;
        }
      });

  public static final Property<Long> profilePicId = new Property<Long>(PatientNutritionistVO.class, "profilePicId");

  public static final Property<Boolean> primary = new Property<Boolean>(PatientNutritionistVO.class, "primary");

  public static final Property<String> phoneNumber = new Property<String>(PatientNutritionistVO.class, "phoneNumber");

  public static final Property<String> status = new Property<String>(PatientNutritionistVO.class, "status");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{profileId,displayName,firstName,lastName,cityOfPractice,createdDate,updatedDate,profilePicId,primary,phoneNumber,status};

  /**
   * Set once in the constructor and shared by the date properties, the bind methods and
   * loadFromCursor.
   */
  private final DateConverter dateConverter;

  public PatientNutritionistVO_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast assumes the holder's converter for Date is a DateConverter; any other registered
    // type fails here with a ClassCastException.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(java.util.Date.class);
  }

  @Override
  public final Class<PatientNutritionistVO> getModelClass() {
    return PatientNutritionistVO.class;
  }

  @Override
  public final String getTableName() {
    return "`PatientNutritionistVO`";
  }

  @Override
  public final PatientNutritionistVO newInstance() {
    return new PatientNutritionistVO();
  }

  @Override
  public final Property getProperty(String columnName) {
    // A bare name such as "status" is quoted to "`status`" before the switch, so quoted and bare
    // names resolve alike and unknown ones throw.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`profileId`": {
        return profileId;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`firstName`": {
        return firstName;
      }
      case "`lastName`": {
        return lastName;
      }
      case "`cityOfPractice`": {
        return cityOfPractice;
      }
      case "`createdDate`": {
        return createdDate;
      }
      case "`updatedDate`": {
        return updatedDate;
      }
      case "`profilePicId`": {
        return profilePicId;
      }
      case "`primary`": {
        return primary;
      }
      case "`phoneNumber`": {
        return phoneNumber;
      }
      case "`status`": {
        return status;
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
  public final void bindToInsertValues(ContentValues values, PatientNutritionistVO model) {
    values.put("`profileId`", model.profileId);
    values.put("`displayName`", model.displayName);
    values.put("`firstName`", model.firstName);
    values.put("`lastName`", model.lastName);
    values.put("`cityOfPractice`", model.cityOfPractice);
    // A null date is stored as SQL NULL; any other date goes through the converter to its database
    // value.
    values.put("`createdDate`", model.createdDate != null ? dateConverter.getDBValue(model.createdDate) : null);
    values.put("`updatedDate`", model.updatedDate != null ? dateConverter.getDBValue(model.updatedDate) : null);
    values.put("`profilePicId`", model.profilePicId);
    // The boolean is stored as an integer, 1 for true and 0 for false, and loadFromCursor reads it
    // back with getBoolean.
    values.put("`primary`", model.primary ? 1 : 0);
    values.put("`phoneNumber`", model.phoneNumber);
    values.put("`status`", model.status);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PatientNutritionistVO model, int start) {
    // Placeholders are offset by start; with start 0 they run from 1 to 11 in the INSERT column
    // order.
    statement.bindLong(start + 1, model.profileId);
    statement.bindStringOrNull(start + 2, model.displayName);
    statement.bindStringOrNull(start + 3, model.firstName);
    statement.bindStringOrNull(start + 4, model.lastName);
    statement.bindStringOrNull(start + 5, model.cityOfPractice);
    // bindNumberOrNull binds NULL for a null date instead of calling the converter on it.
    statement.bindNumberOrNull(start + 6, model.createdDate != null ? dateConverter.getDBValue(model.createdDate) : null);
    statement.bindNumberOrNull(start + 7, model.updatedDate != null ? dateConverter.getDBValue(model.updatedDate) : null);
    statement.bindLong(start + 8, model.profilePicId);
    statement.bindLong(start + 9, model.primary ? 1L : 0L);
    statement.bindStringOrNull(start + 10, model.phoneNumber);
    statement.bindStringOrNull(start + 11, model.status);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PatientNutritionistVO model) {
    statement.bindLong(1, model.profileId);
    statement.bindStringOrNull(2, model.displayName);
    statement.bindStringOrNull(3, model.firstName);
    statement.bindStringOrNull(4, model.lastName);
    statement.bindStringOrNull(5, model.cityOfPractice);
    statement.bindNumberOrNull(6, model.createdDate != null ? dateConverter.getDBValue(model.createdDate) : null);
    statement.bindNumberOrNull(7, model.updatedDate != null ? dateConverter.getDBValue(model.updatedDate) : null);
    statement.bindLong(8, model.profilePicId);
    statement.bindLong(9, model.primary ? 1L : 0L);
    statement.bindStringOrNull(10, model.phoneNumber);
    statement.bindStringOrNull(11, model.status);
    // Parameter 12 is the WHERE `profileId`=? key; SET also writes profileId, so the key stays the
    // same for one model.
    statement.bindLong(12, model.profileId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PatientNutritionistVO model) {
    statement.bindLong(1, model.profileId);
  }

  @SuppressWarnings("unused")
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PatientNutritionistVO`(`profileId`,`displayName`,`firstName`,`lastName`,`cityOfPractice`,`createdDate`,`updatedDate`,`profilePicId`,`primary`,`phoneNumber`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @SuppressWarnings("unused")
  @Override
  public final String getUpdateStatementQuery() {
    // Unlike a REPLACE update, this plain UPDATE uses SQLite's default conflict handling, so a
    // clash on profileId aborts the statement.
    return "UPDATE `PatientNutritionistVO` SET `profileId`=?,`displayName`=?,`firstName`=?,`lastName`=?,`cityOfPractice`=?,`createdDate`=?,`updatedDate`=?,`profilePicId`=?,`primary`=?,`phoneNumber`=?,`status`=? WHERE `profileId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PatientNutritionistVO` WHERE `profileId`=?";
  }

  @SuppressWarnings("unused")
  @Override
  public final String getCreationQuery() {
    // profileId is both primary key and UNIQUE ON CONFLICT FAIL, so inserting a second row with an
    // existing profileId fails instead of replacing the stored row.
    return "CREATE TABLE IF NOT EXISTS `PatientNutritionistVO`(`profileId` INTEGER UNIQUE ON CONFLICT FAIL, `displayName` TEXT, `firstName` TEXT, `lastName` TEXT, `cityOfPractice` TEXT, `createdDate` TEXT, `updatedDate` TEXT, `profilePicId` INTEGER, `primary` INTEGER, `phoneNumber` TEXT, `status` TEXT, PRIMARY KEY(`profileId`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PatientNutritionistVO model) {
    model.profileId = cursor.getLongOrDefault("profileId");
    model.displayName = cursor.getStringOrDefault("displayName");
    model.firstName = cursor.getStringOrDefault("firstName");
    model.lastName = cursor.getStringOrDefault("lastName");
    model.cityOfPractice = cursor.getStringOrDefault("cityOfPractice");
    // getColumnIndex returns -1 when the cursor lacks the column, so a partial projection and a
    // NULL value both take the else branch.
    int index_createdDate = cursor.getColumnIndex("createdDate");
    if (index_createdDate != -1 && !cursor.isNull(index_createdDate)) {
      model.createdDate = dateConverter.getModelValue(cursor.getLong(index_createdDate));
    } else {
      // Absent or NULL dates are passed to the converter as null rather than read as 0, which
      // would mean a real instant.
      model.createdDate = dateConverter.getModelValue(null);
    }
    int index_updatedDate = cursor.getColumnIndex("updatedDate");
    if (index_updatedDate != -1 && !cursor.isNull(index_updatedDate)) {
      model.updatedDate = dateConverter.getModelValue(cursor.getLong(index_updatedDate));
    } else {
      model.updatedDate = dateConverter.getModelValue(null);
    }
    model.profilePicId = cursor.getLongOrDefault("profilePicId");
    // A missing or NULL primary column reads as false, as 0 does.
    int index_primary = cursor.getColumnIndex("primary");
    if (index_primary != -1 && !cursor.isNull(index_primary)) {
      model.primary = cursor.getBoolean(index_primary);
    } else {
      model.primary = false;
    }
    model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
    model.status = cursor.getStringOrDefault("status");
  }

  @Override
  public final boolean exists(PatientNutritionistVO model, DatabaseWrapper wrapper) {
    // Counts rows matching the profileId clause, so it reports only whether a row with this
    // model's key is stored.
    return SQLite.selectCountOf()
    .from(PatientNutritionistVO.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PatientNutritionistVO model) {
    OperatorGroup clause = OperatorGroup.clause();
    // profileId is the only key column, so this one equality identifies the row for exists.
    clause.and(profileId.eq(model.profileId));
    return clause;
  }
}
