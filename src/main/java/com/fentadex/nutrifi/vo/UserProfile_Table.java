/*
 * Maps UserProfile objects to and from rows of a SQLite table named UserProfile through DBFlow's
 * ModelAdapter contract. Static Property fields name each of the fifteen columns for building
 * queries. The adapter methods pair those columns with model fields in one fixed order, shared by
 * the insert SQL, the three bind methods, the update SQL and the CREATE TABLE text. The dob column
 * is the only converted one: a Date goes to a Long through the DateConverter taken from the
 * DatabaseHolder in the constructor, and comes back when a row is loaded. Rows are keyed by id,
 * which drives the update, delete, exists and primary-clause paths.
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

public final class UserProfile_Table extends ModelAdapter<UserProfile> {
  public static final Property<Long> id = new Property<Long>(UserProfile.class, "id");

  public static final Property<String> doctorType = new Property<String>(UserProfile.class, "doctorType");

  public static final Property<String> displayName = new Property<String>(UserProfile.class, "displayName");

  public static final Property<String> firstName = new Property<String>(UserProfile.class, "firstName");

  public static final Property<String> middleInital = new Property<String>(UserProfile.class, "middleInital");

  public static final Property<String> lastName = new Property<String>(UserProfile.class, "lastName");

  public static final Property<String> handle = new Property<String>(UserProfile.class, "handle");

  /**
   * The getter looks up the adapter registered for the model class and returns its dateConverter,
   * so the converter is resolved when a query needs it rather than when this static field is
   * initialised. The cast means the adapter registered for that class must be a UserProfile_Table.
   */
  public static final TypeConvertedProperty<Long, Date> dob = new TypeConvertedProperty<Long, Date>(UserProfile.class, "dob",
      true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          UserProfile_Table adapter = (UserProfile_Table)FlowManager.getInstanceAdapter(modelClass);
          return adapter.dateConverter;
        }
      });

  public static final Property<String> dobShare = new Property<String>(UserProfile.class, "dobShare");

  public static final Property<String> gender = new Property<String>(UserProfile.class, "gender");

  public static final Property<String> genderShare = new Property<String>(UserProfile.class, "genderShare");

  public static final Property<String> profilePictureShare = new Property<String>(UserProfile.class, "profilePictureShare");

  public static final Property<String> personalWebsiteUrl = new Property<String>(UserProfile.class, "personalWebsiteUrl");

  public static final Property<String> personalWebsiteUrlShare = new Property<String>(UserProfile.class, "personalWebsiteUrlShare");

  public static final Property<String> aboutMe = new Property<String>(UserProfile.class, "aboutMe");

  /**
   * The order here matches the column order of the insert and creation SQL, so index-based work
   * over these properties lines up with the bound positions.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,doctorType,displayName,firstName,middleInital,lastName,handle,dob,dobShare,gender,genderShare,profilePictureShare,personalWebsiteUrl,personalWebsiteUrlShare,aboutMe};

  /**
   * Set once in the constructor and shared by every bind and load method that touches dob.
   */
  private final DateConverter dateConverter;

  public UserProfile_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Takes whatever converter the holder has registered for Date; the cast throws
    // ClassCastException if that converter is not a DateConverter.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<UserProfile> getModelClass() {
    return UserProfile.class;
  }

  @Override
  public final String getTableName() {
    return "`UserProfile`";
  }

  public final UserProfile newInstance() {
    return new UserProfile();
  }

  /**
   * REPLACE matches the "UPDATE OR REPLACE" wording of the update query, so a conflicting row is
   * replaced instead of failing the update.
   */
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // The cases compare against backtick-quoted names, so the name is quoted first and both "id"
    // and "`id`" reach the same case. Any name outside the fifteen columns falls to the default
    // and throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`doctorType`": {
        return doctorType;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`firstName`": {
        return firstName;
      }
      case "`middleInital`": {
        return middleInital;
      }
      case "`lastName`": {
        return lastName;
      }
      case "`handle`": {
        return handle;
      }
      case "`dob`": {
        return dob;
      }
      case "`dobShare`": {
        return dobShare;
      }
      case "`gender`": {
        return gender;
      }
      case "`genderShare`": {
        return genderShare;
      }
      case "`profilePictureShare`": {
        return profilePictureShare;
      }
      case "`personalWebsiteUrl`": {
        return personalWebsiteUrl;
      }
      case "`personalWebsiteUrlShare`": {
        return personalWebsiteUrlShare;
      }
      case "`aboutMe`": {
        return aboutMe;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Keys are the quoted column names. The values are the raw model fields, except dob, which goes
   * through the converter.
   */
  public final void bindToInsertValues(ContentValues values, UserProfile model) {
    values.put("`id`", model.id);
    values.put("`doctorType`", model.doctorType);
    values.put("`displayName`", model.displayName);
    values.put("`firstName`", model.firstName);
    values.put("`middleInital`", model.middleInital);
    values.put("`lastName`", model.lastName);
    values.put("`handle`", model.handle);
    // A null dob is stored as null directly, without passing it to the converter.
    values.put("`dob`", model.dob != null ? dateConverter.getDBValue(model.dob) : null);
    values.put("`dobShare`", model.dobShare);
    values.put("`gender`", model.gender);
    values.put("`genderShare`", model.genderShare);
    values.put("`profilePictureShare`", model.profilePictureShare);
    values.put("`personalWebsiteUrl`", model.personalWebsiteUrl);
    values.put("`personalWebsiteUrlShare`", model.personalWebsiteUrlShare);
    values.put("`aboutMe`", model.aboutMe);
  }

  /**
   * The start offset shifts every position by the same amount, so the fifteen values can follow
   * placeholders already bound by the caller. With start 0, id binds at 1 and aboutMe at 15,
   * matching the VALUES list of the compiled insert query.
   */
  public final void bindToInsertStatement(DatabaseStatement statement, UserProfile model,
      int start) {
    statement.bindLong(1 + start, model.id);
    statement.bindStringOrNull(2 + start, model.doctorType);
    statement.bindStringOrNull(3 + start, model.displayName);
    statement.bindStringOrNull(4 + start, model.firstName);
    statement.bindStringOrNull(5 + start, model.middleInital);
    statement.bindStringOrNull(6 + start, model.lastName);
    statement.bindStringOrNull(7 + start, model.handle);
    // bindNumberOrNull binds SQL NULL when dob is null; otherwise it binds the converted Long.
    statement.bindNumberOrNull(8 + start, model.dob != null ? dateConverter.getDBValue(model.dob) : null);
    statement.bindStringOrNull(9 + start, model.dobShare);
    statement.bindStringOrNull(10 + start, model.gender);
    statement.bindStringOrNull(11 + start, model.genderShare);
    statement.bindStringOrNull(12 + start, model.profilePictureShare);
    statement.bindStringOrNull(13 + start, model.personalWebsiteUrl);
    statement.bindStringOrNull(14 + start, model.personalWebsiteUrlShare);
    statement.bindStringOrNull(15 + start, model.aboutMe);
  }

  /**
   * The update query has sixteen placeholders: positions 1 to 15 are the SET values, in the same
   * order as the insert, and 16 is the WHERE id.
   */
  public final void bindToUpdateStatement(DatabaseStatement statement, UserProfile model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.doctorType);
    statement.bindStringOrNull(3, model.displayName);
    statement.bindStringOrNull(4, model.firstName);
    statement.bindStringOrNull(5, model.middleInital);
    statement.bindStringOrNull(6, model.lastName);
    statement.bindStringOrNull(7, model.handle);
    statement.bindNumberOrNull(8, model.dob != null ? dateConverter.getDBValue(model.dob) : null);
    statement.bindStringOrNull(9, model.dobShare);
    statement.bindStringOrNull(10, model.gender);
    statement.bindStringOrNull(11, model.genderShare);
    statement.bindStringOrNull(12, model.profilePictureShare);
    statement.bindStringOrNull(13, model.personalWebsiteUrl);
    statement.bindStringOrNull(14, model.personalWebsiteUrlShare);
    statement.bindStringOrNull(15, model.aboutMe);
    // The WHERE id is taken from the same model.id that is bound into SET, so an update rewrites
    // the row the model already maps to. The row's id is unchanged by it.
    statement.bindLong(16, model.id);
  }

  /**
   * The delete query's only placeholder is the primary key.
   */
  public final void bindToDeleteStatement(DatabaseStatement statement, UserProfile model) {
    statement.bindLong(1, model.id);
  }

  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserProfile`(`id`,`doctorType`,`displayName`,`firstName`,`middleInital`,`lastName`,`handle`,`dob`,`dobShare`,`gender`,`genderShare`,`profilePictureShare`,`personalWebsiteUrl`,`personalWebsiteUrlShare`,`aboutMe`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `UserProfile` SET `id`=?,`doctorType`=?,`displayName`=?,`firstName`=?,`middleInital`=?,`lastName`=?,`handle`=?,`dob`=?,`dobShare`=?,`gender`=?,`genderShare`=?,`profilePictureShare`=?,`personalWebsiteUrl`=?,`personalWebsiteUrlShare`=?,`aboutMe`=? WHERE `id`=?";
  }

  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserProfile` WHERE `id`=?";
  }

  public final String getCreationQuery() {
    // id is the sole primary-key column, and "IF NOT EXISTS" makes repeated creation calls
    // harmless on an existing table.
    return "CREATE TABLE IF NOT EXISTS `UserProfile`(`id` INTEGER, `doctorType` TEXT, `displayName` TEXT, `firstName` TEXT, `middleInital` TEXT, `lastName` TEXT, `handle` TEXT, `dob` TEXT, `dobShare` TEXT, `gender` TEXT, `genderShare` TEXT, `profilePictureShare` TEXT, `personalWebsiteUrl` TEXT, `personalWebsiteUrlShare` TEXT, `aboutMe` TEXT, PRIMARY KEY(`id`))";
  }

  /**
   * Each value is read by column name, not by position, so the order of columns in the cursor does
   * not matter. A column that is absent from the cursor leaves its field at the OrDefault helper's
   * default instead of throwing.
   */
  public final void loadFromCursor(FlowCursor cursor, UserProfile model) {
    model.id = cursor.getLongOrDefault("id");
    model.doctorType = cursor.getStringOrDefault("doctorType");
    model.displayName = cursor.getStringOrDefault("displayName");
    model.firstName = cursor.getStringOrDefault("firstName");
    model.middleInital = cursor.getStringOrDefault("middleInital");
    model.lastName = cursor.getStringOrDefault("lastName");
    model.handle = cursor.getStringOrDefault("handle");
    // The index is checked by hand because dob needs the converter, which the OrDefault helpers
    // would skip. An index of -1 means the cursor has no dob column.
    final int indexdob = cursor.getColumnIndex("dob");
    if(indexdob != -1 && !cursor.isNull(indexdob)) {
      model.dob = dateConverter.getModelValue(cursor.getLong(indexdob));
    } else  {
      // Both a missing column and a SQL NULL come here, and the converter is asked to map null
      // instead of the field being set to null directly.
      model.dob = dateConverter.getModelValue(null);
    }
    model.dobShare = cursor.getStringOrDefault("dobShare");
    model.gender = cursor.getStringOrDefault("gender");
    model.genderShare = cursor.getStringOrDefault("genderShare");
    model.profilePictureShare = cursor.getStringOrDefault("profilePictureShare");
    model.personalWebsiteUrl = cursor.getStringOrDefault("personalWebsiteUrl");
    model.personalWebsiteUrlShare = cursor.getStringOrDefault("personalWebsiteUrlShare");
    model.aboutMe = cursor.getStringOrDefault("aboutMe");
  }

  public final boolean exists(UserProfile model, DatabaseWrapper wrapper) {
    // Builds a count query limited by the primary-key clause below and runs it on the given
    // wrapper, so the check uses only id and ignores every other field.
    return SQLite.selectCountOf().from(UserProfile.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The clause holds a single equality on id. For a model whose id is 7, it adds the condition
   * `id`=7.
   */
  public final OperatorGroup getPrimaryConditionClause(UserProfile model) {
    final OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
