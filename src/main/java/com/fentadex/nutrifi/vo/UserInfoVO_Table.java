/*
 * Maps UserInfoVO objects to and from a SQLite table named UserInfoVO, following DBFlow's
 * ModelAdapter contract. The static Property constants name each of the 37 columns so typed
 * queries can be built against them. Each SQL string (insert, update, delete) is paired with a
 * bind method that fills its placeholders in the same column order, and loadFromCursor reads a row
 * back into a model. The three Date columns pass through one DateConverter, taken from the
 * DatabaseHolder in the constructor; the Date properties reach that same converter through
 * FlowManager's adapter lookup. patientId is the key in every WHERE clause, in exists and in
 * getPrimaryConditionClause.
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

import java.util.Date;

/**
 * Adapter whose methods the framework calls with a UserInfoVO and a statement, cursor or database
 * wrapper. It holds no per-row state: the only instance field is the date converter, so one
 * instance can serve every row of the table.
 */
public final class UserInfoVO_Table extends ModelAdapter<UserInfoVO> {
  /**
   * Primary-key column. getPrimaryConditionClause, the delete statement and the WHERE of the
   * update statement all match rows on this column. Properties carry the bare column name; quoting
   * is added where SQL is built.
   */
  public static final Property<Long> patientId = new Property<>(UserInfoVO.class, "patientId");

  public static final Property<Long> userProfileId = new Property<>(UserInfoVO.class, "userProfileId");

  public static final Property<String> firstName = new Property<>(UserInfoVO.class, "firstName");

  public static final Property<String> lastName = new Property<>(UserInfoVO.class, "lastName");

  public static final Property<String> relationship = new Property<>(UserInfoVO.class, "relationship");

  public static final Property<String> role = new Property<>(UserInfoVO.class, "role");

  public static final Property<String> address = new Property<>(UserInfoVO.class, "address");

  public static final Property<String> companyName = new Property<>(UserInfoVO.class, "companyName");

  public static final Property<String> city = new Property<>(UserInfoVO.class, "city");

  public static final Property<String> state = new Property<>(UserInfoVO.class, "state");

  public static final Property<String> country = new Property<>(UserInfoVO.class, "country");

  public static final Property<String> pinCode = new Property<>(UserInfoVO.class, "pinCode");

  public static final Property<String> phoneNumber = new Property<>(UserInfoVO.class, "phoneNumber");

  public static final Property<String> phoneNumberIsdCode = new Property<>(UserInfoVO.class, "phoneNumberIsdCode");

  public static final Property<String> altPhoneNumber = new Property<>(UserInfoVO.class, "altPhoneNumber");

  public static final Property<String> altPhoneNumberIsdCode = new Property<>(UserInfoVO.class, "altPhoneNumberIsdCode");

  /**
   * Declared as Integer here and stored as INTEGER. The bind methods write it with bindLong, which
   * widens the model's value to a long.
   */
  public static final Property<Integer> gender = new Property<>(UserInfoVO.class, "gender");

  public static final Property<Integer> age = new Property<>(UserInfoVO.class, "age");

  public static final Property<String> emailId = new Property<>(UserInfoVO.class, "emailId");

  public static final Property<String> picFileId = new Property<>(UserInfoVO.class, "picFileId");

  public static final Property<String> picFileName = new Property<>(UserInfoVO.class, "picFileName");

  public static final Property<Integer> emergencyLevel = new Property<>(UserInfoVO.class, "emergencyLevel");

  public static final Property<String> financialStatus = new Property<>(UserInfoVO.class, "financialStatus");

  public static final Property<String> familyHistory = new Property<>(UserInfoVO.class, "familyHistory");

  public static final Property<String> habits = new Property<>(UserInfoVO.class, "habits");

  public static final Property<String> remarks = new Property<>(UserInfoVO.class, "remarks");

  public static final Property<String> bloodDonation = new Property<>(UserInfoVO.class, "bloodDonation");

  public static final Property<String> organDonation = new Property<>(UserInfoVO.class, "organDonation");

  public static final Property<String> maritalStatus = new Property<>(UserInfoVO.class, "maritalStatus");

  public static final Property<String> foodHabits = new Property<>(UserInfoVO.class, "foodHabits");

  public static final Property<String> bloodGroup = new Property<>(UserInfoVO.class, "bloodGroup");

  /**
   * Date stored through a converter: Long is the database-side type and Date the model-side type.
   * The converter is not captured when this constant is created; it is fetched on demand from the
   * registered adapter instance.
   */
  public static final TypeConvertedProperty<Long, Date> dateOfBirth = new TypeConvertedProperty<>(UserInfoVO.class, "dateOfBirth", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // The cast needs FlowManager to hand back this class for the given model class; any
          // other adapter registered for it would throw ClassCastException here.
          UserInfoVO_Table adapter = (UserInfoVO_Table)
              FlowManager.getInstanceAdapter(modelClass);
          return adapter.dateConverter;
        }
      });

  public static final Property<Long> createdBy = new Property<>(UserInfoVO.class, "createdBy");

  public static final Property<Long> updatedBy = new Property<>(UserInfoVO.class, "updatedBy");

  /**
   * Same lazy converter lookup as dateOfBirth, so all three Date columns share the adapter's
   * single dateConverter.
   */
  public static final TypeConvertedProperty<Long, Date> createdDate = new TypeConvertedProperty<>(UserInfoVO.class,
      "createdDate", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      UserInfoVO_Table adapter = (UserInfoVO_Table)
              FlowManager.getInstanceAdapter(modelClass);
      return adapter.dateConverter;
    }
  });

  /**
   * Third Date column using the shared converter; its binding and loading follow the same null
   * rules as createdDate.
   */
  public static final TypeConvertedProperty<Long, Date> updatedDate = new TypeConvertedProperty<>(UserInfoVO.class,
      "updatedDate", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      UserInfoVO_Table adapter = (UserInfoVO_Table)
              FlowManager.getInstanceAdapter(modelClass);
      return adapter.dateConverter;
    }
  });

  /**
   * Last column. It must stay last in ALL_COLUMN_PROPERTIES, the SQL strings and the bind methods,
   * or the placeholder positions shift.
   */
  public static final Property<String> preferredAmbulancePhoneNo = new Property<>(UserInfoVO.class, "preferredAmbulancePhoneNo");

  /**
   * Column order here is the same as in the INSERT column list, the UPDATE SET list and the
   * positions used by the bind methods. Adding or moving a column means changing all of them, plus
   * getProperty, getCreationQuery and loadFromCursor, in the same way.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{patientId,userProfileId,firstName,lastName,relationship,role,address,companyName,city,state,country,pinCode,phoneNumber,phoneNumberIsdCode,altPhoneNumber,altPhoneNumberIsdCode,gender,age,emailId,picFileId,picFileName,emergencyLevel,financialStatus,familyHistory,habits,remarks,bloodDonation,organDonation,maritalStatus,foodHabits,bloodGroup,dateOfBirth,createdBy,updatedBy,createdDate,updatedDate,preferredAmbulancePhoneNo};

  /**
   * One converter per adapter. It is set once in the constructor, read by the bind and load
   * methods, and read by the Date properties through their getters.
   */
  private final DateConverter dateConverter;

  public UserInfoVO_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder's converter for Date is cast to DateConverter. If a different converter type were
    // registered for Date, construction would fail with ClassCastException.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<UserInfoVO> getModelClass() {
    return UserInfoVO.class;
  }

  @Override
  public final String getTableName() {
    // Returned already wrapped in backticks, so callers can splice it straight into SQL; the
    // hard-coded statements below use the same quoted name.
    return "`UserInfoVO`";
  }

  @Override
  public final UserInfoVO newInstance() {
    return new UserInfoVO();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Property getProperty(String columnName) {
    Property property;
    // quoteIfNeeded makes quoted and unquoted names meet the same case: both "age" and "`age`"
    // become "`age`" and return the age property. Matching is case-sensitive, so "Age" falls
    // through to the default.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`patientId`":{
        property = patientId;
        break;
      }
      case "`userProfileId`":{
        property = userProfileId;
        break;
      }
      case "`firstName`":{
        property = firstName;
        break;
      }
      case "`lastName`":{
        property = lastName;
        break;
      }
      case "`relationship`":{
        property = relationship;
        break;
      }
      case "`role`":{
        property = role;
        break;
      }
      case "`address`":{
        property = address;
        break;
      }
      case "`companyName`":{
        property = companyName;
        break;
      }
      case "`city`":{
        property = city;
        break;
      }
      case "`state`":{
        property = state;
        break;
      }
      case "`country`":{
        property = country;
        break;
      }
      case "`pinCode`":{
        property = pinCode;
        break;
      }
      case "`phoneNumber`":{
        property = phoneNumber;
        break;
      }
      case "`phoneNumberIsdCode`":{
        property = phoneNumberIsdCode;
        break;
      }
      case "`altPhoneNumber`":{
        property = altPhoneNumber;
        break;
      }
      case "`altPhoneNumberIsdCode`":{
        property = altPhoneNumberIsdCode;
        break;
      }
      case "`gender`":{
        property = gender;
        break;
      }
      case "`age`":{
        property = age;
        break;
      }
      case "`emailId`":{
        property = emailId;
        break;
      }
      case "`picFileId`":{
        property = picFileId;
        break;
      }
      case "`picFileName`":{
        property = picFileName;
        break;
      }
      case "`emergencyLevel`":{
        property = emergencyLevel;
        break;
      }
      case "`financialStatus`":{
        property = financialStatus;
        break;
      }
      case "`familyHistory`":{
        property = familyHistory;
        break;
      }
      case "`habits`":{
        property = habits;
        break;
      }
      case "`remarks`":{
        property = remarks;
        break;
      }
      case "`bloodDonation`":{
        property = bloodDonation;
        break;
      }
      case "`organDonation`":{
        property = organDonation;
        break;
      }
      case "`maritalStatus`":{
        property = maritalStatus;
        break;
      }
      case "`foodHabits`":{
        property = foodHabits;
        break;
      }
      case "`bloodGroup`":{
        property = bloodGroup;
        break;
      }
      case "`dateOfBirth`":{
        property = dateOfBirth;
        break;
      }
      case "`createdBy`":{
        property = createdBy;
        break;
      }
      case "`updatedBy`":{
        property = updatedBy;
        break;
      }
      case "`createdDate`":{
        property = createdDate;
        break;
      }
      case "`updatedDate`":{
        property = updatedDate;
        break;
      }
      case "`preferredAmbulancePhoneNo`":{
        property = preferredAmbulancePhoneNo;
        break;
      }
      default:
        // An unknown name throws instead of returning null, so a column from another table fails
        // right away rather than building a query against a column this table lacks.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
    return property;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserInfoVO model) {
    // ContentValues keys carry backticks, matching the quoted column names in the table SQL.
    // Values are put as the model holds them; the date columns below are the only ones converted
    // first.
    values.put("`patientId`", model.patientId);
    values.put("`userProfileId`", model.userProfileId);
    values.put("`firstName`", model.firstName);
    values.put("`lastName`", model.lastName);
    values.put("`relationship`", model.relationship);
    values.put("`role`", model.role);
    values.put("`address`", model.address);
    values.put("`companyName`", model.companyName);
    values.put("`city`", model.city);
    values.put("`state`", model.state);
    values.put("`country`", model.country);
    values.put("`pinCode`", model.pinCode);
    values.put("`phoneNumber`", model.phoneNumber);
    values.put("`phoneNumberIsdCode`", model.phoneNumberIsdCode);
    values.put("`altPhoneNumber`", model.altPhoneNumber);
    values.put("`altPhoneNumberIsdCode`", model.altPhoneNumberIsdCode);
    values.put("`gender`", model.gender);
    values.put("`age`", model.age);
    values.put("`emailId`", model.emailId);
    values.put("`picFileId`", model.picFileId);
    values.put("`picFileName`", model.picFileName);
    values.put("`emergencyLevel`", model.emergencyLevel);
    values.put("`financialStatus`", model.financialStatus);
    values.put("`familyHistory`", model.familyHistory);
    values.put("`habits`", model.habits);
    values.put("`remarks`", model.remarks);
    values.put("`bloodDonation`", model.bloodDonation);
    values.put("`organDonation`", model.organDonation);
    values.put("`maritalStatus`", model.maritalStatus);
    values.put("`foodHabits`", model.foodHabits);
    values.put("`bloodGroup`", model.bloodGroup);
    // A null Date stays null so the column stores NULL. A non-null Date is turned into its
    // database value by dateConverter; the property declares that value as a Long.
    values.put("`dateOfBirth`", model.dateOfBirth != null ? dateConverter.getDBValue(model.dateOfBirth) : null);
    values.put("`createdBy`", model.createdBy);
    values.put("`updatedBy`", model.updatedBy);
    values.put("`createdDate`", model.createdDate != null ? dateConverter.getDBValue(model.createdDate) : null);
    values.put("`updatedDate`", model.updatedDate != null ? dateConverter.getDBValue(model.updatedDate) : null);
    values.put("`preferredAmbulancePhoneNo`", model.preferredAmbulancePhoneNo);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserInfoVO model, int start) {
    // start shifts every placeholder index. With start 0 the values fill positions 1 to 37,
    // matching the 37 question marks in getCompiledStatementQuery, in the same column order.
    statement.bindLong(start + 1, model.patientId);
    statement.bindLong(start + 2, model.userProfileId);
    statement.bindStringOrNull(start + 3, model.firstName);
    statement.bindStringOrNull(start + 4, model.lastName);
    statement.bindStringOrNull(start + 5, model.relationship);
    statement.bindStringOrNull(start + 6, model.role);
    statement.bindStringOrNull(start + 7, model.address);
    statement.bindStringOrNull(start + 8, model.companyName);
    statement.bindStringOrNull(start + 9, model.city);
    statement.bindStringOrNull(start + 10, model.state);
    statement.bindStringOrNull(start + 11, model.country);
    statement.bindStringOrNull(start + 12, model.pinCode);
    statement.bindStringOrNull(start + 13, model.phoneNumber);
    statement.bindStringOrNull(start + 14, model.phoneNumberIsdCode);
    statement.bindStringOrNull(start + 15, model.altPhoneNumber);
    statement.bindStringOrNull(start + 16, model.altPhoneNumberIsdCode);
    // gender, age and emergencyLevel use bindLong, not a null-aware bind, so each must hold a
    // value when bound.
    statement.bindLong(start + 17, model.gender);
    statement.bindLong(start + 18, model.age);
    statement.bindStringOrNull(start + 19, model.emailId);
    statement.bindStringOrNull(start + 20, model.picFileId);
    statement.bindStringOrNull(start + 21, model.picFileName);
    statement.bindLong(start + 22, model.emergencyLevel);
    statement.bindStringOrNull(start + 23, model.financialStatus);
    statement.bindStringOrNull(start + 24, model.familyHistory);
    statement.bindStringOrNull(start + 25, model.habits);
    statement.bindStringOrNull(start + 26, model.remarks);
    statement.bindStringOrNull(start + 27, model.bloodDonation);
    statement.bindStringOrNull(start + 28, model.organDonation);
    statement.bindStringOrNull(start + 29, model.maritalStatus);
    statement.bindStringOrNull(start + 30, model.foodHabits);
    statement.bindStringOrNull(start + 31, model.bloodGroup);
    // Dates use bindNumberOrNull: a null Date binds SQL NULL, otherwise the converter's numeric
    // value is bound. The same pattern repeats for createdDate and updatedDate.
    statement.bindNumberOrNull(start + 32, model.dateOfBirth != null ? dateConverter.getDBValue(model.dateOfBirth) : null);
    statement.bindLong(start + 33, model.createdBy);
    statement.bindLong(start + 34, model.updatedBy);
    statement.bindNumberOrNull(start + 35, model.createdDate != null ? dateConverter.getDBValue(model.createdDate) : null);
    statement.bindNumberOrNull(start + 36, model.updatedDate != null ? dateConverter.getDBValue(model.updatedDate) : null);
    statement.bindStringOrNull(start + 37, model.preferredAmbulancePhoneNo);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserInfoVO model) {
    // Positions 1 to 37 fill the SET list of getUpdateStatementQuery in column order. Unlike the
    // insert binding there is no start offset, so the statement must have these as its first
    // placeholders.
    statement.bindLong(1, model.patientId);
    statement.bindLong(2, model.userProfileId);
    statement.bindStringOrNull(3, model.firstName);
    statement.bindStringOrNull(4, model.lastName);
    statement.bindStringOrNull(5, model.relationship);
    statement.bindStringOrNull(6, model.role);
    statement.bindStringOrNull(7, model.address);
    statement.bindStringOrNull(8, model.companyName);
    statement.bindStringOrNull(9, model.city);
    statement.bindStringOrNull(10, model.state);
    statement.bindStringOrNull(11, model.country);
    statement.bindStringOrNull(12, model.pinCode);
    statement.bindStringOrNull(13, model.phoneNumber);
    statement.bindStringOrNull(14, model.phoneNumberIsdCode);
    statement.bindStringOrNull(15, model.altPhoneNumber);
    statement.bindStringOrNull(16, model.altPhoneNumberIsdCode);
    statement.bindLong(17, model.gender);
    statement.bindLong(18, model.age);
    statement.bindStringOrNull(19, model.emailId);
    statement.bindStringOrNull(20, model.picFileId);
    statement.bindStringOrNull(21, model.picFileName);
    statement.bindLong(22, model.emergencyLevel);
    statement.bindStringOrNull(23, model.financialStatus);
    statement.bindStringOrNull(24, model.familyHistory);
    statement.bindStringOrNull(25, model.habits);
    statement.bindStringOrNull(26, model.remarks);
    statement.bindStringOrNull(27, model.bloodDonation);
    statement.bindStringOrNull(28, model.organDonation);
    statement.bindStringOrNull(29, model.maritalStatus);
    statement.bindStringOrNull(30, model.foodHabits);
    statement.bindStringOrNull(31, model.bloodGroup);
    statement.bindNumberOrNull(32, model.dateOfBirth != null ? dateConverter.getDBValue(model.dateOfBirth) : null);
    statement.bindLong(33, model.createdBy);
    statement.bindLong(34, model.updatedBy);
    statement.bindNumberOrNull(35, model.createdDate != null ? dateConverter.getDBValue(model.createdDate) : null);
    statement.bindNumberOrNull(36, model.updatedDate != null ? dateConverter.getDBValue(model.updatedDate) : null);
    statement.bindStringOrNull(37, model.preferredAmbulancePhoneNo);
    // Position 38 is the WHERE patientId=? placeholder. It takes the same model.patientId as
    // position 1, so an update targets the row whose key equals the model's current key and leaves
    // that key unchanged.
    statement.bindLong(38, model.patientId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserInfoVO model) {
    // The delete statement has a single placeholder, the primary key, so only patientId is bound.
    statement.bindLong(1, model.patientId);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Insert SQL whose column list and 37 placeholders line up one-to-one with the positions
    // filled by bindToInsertStatement.
    return "INSERT INTO `UserInfoVO`(`patientId`,`userProfileId`,`firstName`,`lastName`,`relationship`,`role`,`address`,`companyName`,`city`,`state`,`country`,`pinCode`,`phoneNumber`,`phoneNumberIsdCode`,`altPhoneNumber`,`altPhoneNumberIsdCode`,`gender`,`age`,`emailId`,`picFileId`,`picFileName`,`emergencyLevel`,`financialStatus`,`familyHistory`,`habits`,`remarks`,`bloodDonation`,`organDonation`,`maritalStatus`,`foodHabits`,`bloodGroup`,`dateOfBirth`,`createdBy`,`updatedBy`,`createdDate`,`updatedDate`,`preferredAmbulancePhoneNo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Update SQL with 37 SET placeholders and one WHERE placeholder, 38 in total, filled in order
    // by bindToUpdateStatement.
    return "UPDATE `UserInfoVO` SET `patientId`=?,`userProfileId`=?,`firstName`=?,`lastName`=?,`relationship`=?,`role`=?,`address`=?,`companyName`=?,`city`=?,`state`=?,`country`=?,`pinCode`=?,`phoneNumber`=?,`phoneNumberIsdCode`=?,`altPhoneNumber`=?,`altPhoneNumberIsdCode`=?,`gender`=?,`age`=?,`emailId`=?,`picFileId`=?,`picFileName`=?,`emergencyLevel`=?,`financialStatus`=?,`familyHistory`=?,`habits`=?,`remarks`=?,`bloodDonation`=?,`organDonation`=?,`maritalStatus`=?,`foodHabits`=?,`bloodGroup`=?,`dateOfBirth`=?,`createdBy`=?,`updatedBy`=?,`createdDate`=?,`updatedDate`=?,`preferredAmbulancePhoneNo`=? WHERE `patientId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Delete SQL keyed only on patientId, bound by bindToDeleteStatement.
    return "DELETE FROM `UserInfoVO` WHERE `patientId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes the statement do nothing when the table is already there, so it never
    // changes an existing table's columns. patientId is both UNIQUE ON CONFLICT FAIL and the
    // primary key, so inserting a second row with the same patientId fails.
    return "CREATE TABLE IF NOT EXISTS `UserInfoVO`(`patientId` INTEGER UNIQUE ON CONFLICT FAIL, `userProfileId` INTEGER, `firstName` TEXT, `lastName` TEXT, `relationship` TEXT, `role` TEXT, `address` TEXT, `companyName` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `pinCode` TEXT, `phoneNumber` TEXT, `phoneNumberIsdCode` TEXT, `altPhoneNumber` TEXT, `altPhoneNumberIsdCode` TEXT, `gender` INTEGER, `age` INTEGER, `emailId` TEXT, `picFileId` TEXT, `picFileName` TEXT, `emergencyLevel` INTEGER, `financialStatus` TEXT, `familyHistory` TEXT, `habits` TEXT, `remarks` TEXT, `bloodDonation` TEXT, `organDonation` TEXT, `maritalStatus` TEXT, `foodHabits` TEXT, `bloodGroup` TEXT, `dateOfBirth` TEXT, `createdBy` INTEGER, `updatedBy` INTEGER, `createdDate` TEXT, `updatedDate` TEXT, `preferredAmbulancePhoneNo` TEXT, PRIMARY KEY(`patientId`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserInfoVO model) {
    // Columns are read by bare name, without backticks. The getXOrDefault calls fall back to a
    // default value when a column is missing from the cursor or is NULL, so a partial projection
    // still loads without throwing.
    model.patientId = cursor.getLongOrDefault("patientId");
    model.userProfileId = cursor.getLongOrDefault("userProfileId");
    model.firstName = cursor.getStringOrDefault("firstName");
    model.lastName = cursor.getStringOrDefault("lastName");
    model.relationship = cursor.getStringOrDefault("relationship");
    model.role = cursor.getStringOrDefault("role");
    model.address = cursor.getStringOrDefault("address");
    model.companyName = cursor.getStringOrDefault("companyName");
    model.city = cursor.getStringOrDefault("city");
    model.state = cursor.getStringOrDefault("state");
    model.country = cursor.getStringOrDefault("country");
    model.pinCode = cursor.getStringOrDefault("pinCode");
    model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
    model.phoneNumberIsdCode = cursor.getStringOrDefault("phoneNumberIsdCode");
    model.altPhoneNumber = cursor.getStringOrDefault("altPhoneNumber");
    model.altPhoneNumberIsdCode = cursor.getStringOrDefault("altPhoneNumberIsdCode");
    model.gender = cursor.getIntOrDefault("gender");
    model.age = cursor.getIntOrDefault("age");
    model.emailId = cursor.getStringOrDefault("emailId");
    model.picFileId = cursor.getStringOrDefault("picFileId");
    model.picFileName = cursor.getStringOrDefault("picFileName");
    model.emergencyLevel = cursor.getIntOrDefault("emergencyLevel");
    model.financialStatus = cursor.getStringOrDefault("financialStatus");
    model.familyHistory = cursor.getStringOrDefault("familyHistory");
    model.habits = cursor.getStringOrDefault("habits");
    model.remarks = cursor.getStringOrDefault("remarks");
    model.bloodDonation = cursor.getStringOrDefault("bloodDonation");
    model.organDonation = cursor.getStringOrDefault("organDonation");
    model.maritalStatus = cursor.getStringOrDefault("maritalStatus");
    model.foodHabits = cursor.getStringOrDefault("foodHabits");
    model.bloodGroup = cursor.getStringOrDefault("bloodGroup");
    // Dates cannot use the OrDefault helpers because they pass through the converter.
    // getColumnIndex returns -1 when the column is not in the cursor; in that case, or when the
    // value is NULL, the converter is given null instead of reading a long.
    int index_dateOfBirth = cursor.getColumnIndex("dateOfBirth");
    if(index_dateOfBirth != -1 && !cursor.isNull(index_dateOfBirth)) {
      model.dateOfBirth = dateConverter.getModelValue(cursor.getLong(index_dateOfBirth));
    } else {
      // Passing null through the converter, instead of assigning null directly, keeps the missing
      // case on the same conversion path as a present value.
      model.dateOfBirth = dateConverter.getModelValue(null);
    }
    model.createdBy = cursor.getLongOrDefault("createdBy");
    model.updatedBy = cursor.getLongOrDefault("updatedBy");
    // Same handling as dateOfBirth: a present, non-NULL value is read as a long and converted;
    // anything else sends null to the converter.
    int index_createdDate = cursor.getColumnIndex("createdDate");
    if(index_createdDate != -1 && !cursor.isNull(index_createdDate)) {
      model.createdDate = dateConverter.getModelValue(cursor.getLong(index_createdDate));
    } else {
      model.createdDate = dateConverter.getModelValue(null);
    }
    // Same pattern for updatedDate, whose value is written by the bind methods through
    // dateConverter.getDBValue.
    int index_updatedDate = cursor.getColumnIndex("updatedDate");
    if(index_updatedDate != -1 && !cursor.isNull(index_updatedDate)) {
      model.updatedDate = dateConverter.getModelValue(cursor.getLong(index_updatedDate));
    } else {
      model.updatedDate = dateConverter.getModelValue(null);
    }
    // Last column read, again by bare name with the default fallback.
    model.preferredAmbulancePhoneNo = cursor.getStringOrDefault("preferredAmbulancePhoneNo");
  }

  @Override
  public final boolean exists(UserInfoVO model, DatabaseWrapper wrapper) {
    // Counts rows whose key matches the model's patientId and reports whether that count query
    // returned data. It runs on the wrapper it is given, so it sees that connection's view of the
    // table.
    return SQLite.selectCountOf()
    .from(UserInfoVO.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserInfoVO model) {
    // The key condition is a single equality, patientId = model.patientId. For a model with
    // patientId 42, it matches the one row whose patientId is 42, since the column is the primary
    // key.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(patientId.eq(model.patientId));
    return clause;
  }
}
