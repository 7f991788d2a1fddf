/*
 * Maps Organization objects to and from the SQLite `Organization` table through DBFlow's
 * ModelAdapter contract. Static Property handles give typed column references for queries. The
 * bind methods write model fields into ContentValues or into positional statement slots whose
 * order matches the SQL strings below, and loadFromCursor reads a row back. Booleans are stored as
 * 1/0, four object references are stored as their ids, and two Date fields pass through a
 * DateConverter that the constructor takes from the DatabaseHolder. The `id` column is the primary
 * key and the only condition used by update, delete and exists.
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
 * This table adapter holds the SQL commands to create, delete, and get data from the underlying table
 */
public final class Organization_Table extends ModelAdapter<Organization> {
  /**
   * Holds the conditions for a SQLite-speaking type for this table. This will imply type-safety and conditional methods
   * associated with columns contained within this table
   */
  public static final Property<Long> id = new Property<>(Organization.class, "id");

  public static final Property<String> name = new Property<>(Organization.class, "name");

  public static final Property<String> nameColorHex = new Property<>(Organization.class, "nameColorHex");

  public static final Property<String> aboutUs = new Property<>(Organization.class, "aboutUs");

  public static final Property<String> valuesMission = new Property<>(Organization.class, "valuesMission");

  public static final Property<String> history = new Property<>(Organization.class, "history");

  public static final Property<String> handle = new Property<>(Organization.class, "handle");

  public static final Property<String> protocol = new Property<>(Organization.class, "protocol");

  public static final Property<String> website = new Property<>(Organization.class, "website");

  public static final Property<String> email = new Property<>(Organization.class, "email");

  public static final Property<String> phone = new Property<>(Organization.class, "phone");

  public static final Property<String> type = new Property<>(Organization.class, "type");

  /**
   * Holds only the id of the model's OrgType reference; the bind methods read model.orgType.id,
   * and loadFromCursor turns it back into an object with an extra query.
   */
  public static final Property<Long> orgType_id = new Property<>(Organization.class, "orgType_id");

  /**
   * Boolean column stored as INTEGER 1 or 0; a NULL or absent value reads back as false.
   */
  public static final Property<Boolean> isLive = new Property<>(Organization.class, "isLive");

  public static final Property<String> notes = new Property<>(Organization.class, "notes");

  /**
   * This column and the two after it (orgLogo_id, orgBanner_id) each reference the
   * UserUploadedMedia table in getCreationQuery and are each loaded by a separate query in
   * loadFromCursor.
   */
  public static final Property<Long> file_id = new Property<>(Organization.class, "file_id");

  public static final Property<Long> orgLogo_id = new Property<>(Organization.class, "orgLogo_id");

  public static final Property<Long> orgBanner_id = new Property<>(Organization.class, "orgBanner_id");

  public static final Property<String> prefix = new Property<>(Organization.class, "prefix");

  public static final Property<String> tagline = new Property<>(Organization.class, "tagline");

  public static final Property<String> taglineColorHex = new Property<>(Organization.class, "taglineColorHex");

  public static final Property<String> headingColorHex = new Property<>(Organization.class, "headingColorHex");

  public static final Property<String> textHighlightColorHex = new Property<>(Organization.class, "textHighlightColorHex");

  public static final Property<String> buttonColorHex = new Property<>(Organization.class, "buttonColorHex");

  public static final Property<String> facebookPageURL = new Property<>(Organization.class, "facebookPageURL");

  public static final Property<String> gallery = new Property<>(Organization.class, "gallery");

  public static final Property<Boolean> enableBranding = new Property<>(Organization.class, "enableBranding");

  public static final Property<Boolean> patientReqAuto = new Property<>(Organization.class, "patientReqAuto");

  public static final Property<Boolean> hideOrgName = new Property<>(Organization.class, "hideOrgName");

  /**
   * Date column whose values pass through the table's DateConverter, so conditions on it are
   * written in the database's Long form rather than as Date objects.
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<>(Organization.class,
      "dateCreated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // Looks up the adapter registered for the model class and casts it to this class to
          // reach its private dateConverter; the cast fails if a different adapter type is
          // registered for that class.
          Organization_Table adapter = (Organization_Table)
              FlowManager.getInstanceAdapter(modelClass);
          return adapter.dateConverter;
        }
      });

  /**
   * Uses the same converter lookup as dateCreated, so both date columns share one DateConverter
   * instance per adapter.
   */
  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<>(Organization.class,
      "lastUpdated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          Organization_Table adapter = (Organization_Table)
              FlowManager.getInstanceAdapter(modelClass);
          return adapter.dateConverter;
        }
      });

  public static final Property<Boolean> isActive = new Property<>(Organization.class, "isActive");

  public static final Property<Boolean> isNetwork = new Property<>(Organization.class, "isNetwork");

  /**
   * Order must match the column list in getCompiledStatementQuery and the slot numbers in the bind
   * methods: 33 entries, id first and isNetwork last.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,nameColorHex,aboutUs,valuesMission,history,handle,protocol,website,email,phone,type,orgType_id,isLive,notes,file_id,orgLogo_id,orgBanner_id,prefix,tagline,taglineColorHex,headingColorHex,textHighlightColorHex,buttonColorHex,facebookPageURL,gallery,enableBranding,patientReqAuto,hideOrgName,dateCreated,lastUpdated,isActive,isNetwork};

  /**
   * Turns Date fields into Long values and back; it is set once in the constructor and read by the
   * bind methods, loadFromCursor and the two static date properties.
   */
  private final DateConverter dateConverter;

  public Organization_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Takes whatever converter the holder registered for Date and casts it, so a holder that maps
    // Date to another converter type makes construction throw ClassCastException.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Organization> getModelClass() {
    return Organization.class;
  }

  @Override
  public final String getTableName() {
    // Returned already wrapped in backticks so it can be placed straight into SQL text.
    return "`Organization`";
  }

  @Override
  public final Organization newInstance() {
    return new Organization();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // Matches the "UPDATE OR REPLACE" in getUpdateStatementQuery, so an update that collides with
    // an existing key replaces that row instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Every case label is the backtick-quoted form, so the name is passed through quoteIfNeeded
    // first to make it comparable with those labels.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`":{
        return id;
      }
      case "`name`":{
        return name;
      }
      case "`nameColorHex`":{
        return nameColorHex;
      }
      case "`aboutUs`":{
        return aboutUs;
      }
      case "`valuesMission`":{
        return valuesMission;
      }
      case "`history`":{
        return history;
      }
      case "`handle`":{
        return handle;
      }
      case "`protocol`":{
        return protocol;
      }
      case "`website`":{
        return website;
      }
      case "`email`":{
        return email;
      }
      case "`phone`":{
        return phone;
      }
      case "`type`":{
        return type;
      }
      case "`orgType_id`":{
        return orgType_id;
      }
      case "`isLive`":{
        return isLive;
      }
      case "`notes`":{
        return notes;
      }
      case "`file_id`":{
        return file_id;
      }
      case "`orgLogo_id`":{
        return orgLogo_id;
      }
      case "`orgBanner_id`":{
        return orgBanner_id;
      }
      case "`prefix`":{
        return prefix;
      }
      case "`tagline`":{
        return tagline;
      }
      case "`taglineColorHex`":{
        return taglineColorHex;
      }
      case "`headingColorHex`":{
        return headingColorHex;
      }
      case "`textHighlightColorHex`":{
        return textHighlightColorHex;
      }
      case "`buttonColorHex`":{
        return buttonColorHex;
      }
      case "`facebookPageURL`":{
        return facebookPageURL;
      }
      case "`gallery`":{
        return gallery;
      }
      case "`enableBranding`":{
        return enableBranding;
      }
      case "`patientReqAuto`":{
        return patientReqAuto;
      }
      case "`hideOrgName`":{
        return hideOrgName;
      }
      case "`dateCreated`":{
        return dateCreated;
      }
      case "`lastUpdated`":{
        return lastUpdated;
      }
      case "`isActive`":{
        return isActive;
      }
      case "`isNetwork`":{
        return isNetwork;
      }
      default:{
        // Any column not in this table, including one of another table, ends here rather than
        // returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the shared static array itself, so a caller that changes its entries changes them
    // for every later caller.
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Organization model) {
    // Keys carry the same backtick quoting as the SQL strings.
    values.put("`id`", model.id);
    values.put("`name`", model.name);
    values.put("`nameColorHex`", model.nameColorHex);
    values.put("`aboutUs`", model.aboutUs);
    values.put("`valuesMission`", model.valuesMission);
    values.put("`history`", model.history);
    values.put("`handle`", model.handle);
    values.put("`protocol`", model.protocol);
    values.put("`website`", model.website);
    values.put("`email`", model.email);
    values.put("`phone`", model.phone);
    values.put("`type`", model.type);
    // A referenced object is stored only by its id; when the reference is null the column is set
    // to NULL instead of being left out of the values.
    if (model.orgType != null) {
      values.put("`orgType_id`", model.orgType.id);
    } else {
      values.putNull("`orgType_id`");
    }
    // Booleans go in as 1 or 0, matching the INTEGER type in the table definition.
    values.put("`isLive`", model.isLive ? 1 : 0);
    values.put("`notes`", model.notes);
    if (model.file != null) {
      values.put("`file_id`", model.file.id);
    } else {
      values.putNull("`file_id`");
    }
    if (model.orgLogo != null) {
      values.put("`orgLogo_id`", model.orgLogo.id);
    } else {
      values.putNull("`orgLogo_id`");
    }
    if (model.orgBanner != null) {
      values.put("`orgBanner_id`", model.orgBanner.id);
    } else {
      values.putNull("`orgBanner_id`");
    }
    values.put("`prefix`", model.prefix);
    values.put("`tagline`", model.tagline);
    values.put("`taglineColorHex`", model.taglineColorHex);
    values.put("`headingColorHex`", model.headingColorHex);
    values.put("`textHighlightColorHex`", model.textHighlightColorHex);
    values.put("`buttonColorHex`", model.buttonColorHex);
    values.put("`facebookPageURL`", model.facebookPageURL);
    values.put("`gallery`", model.gallery);
    values.put("`enableBranding`", model.enableBranding ? 1 : 0);
    values.put("`patientReqAuto`", model.patientReqAuto ? 1 : 0);
    values.put("`hideOrgName`", model.hideOrgName ? 1 : 0);
    // A null Date is never handed to the converter; the column simply receives a null value.
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = dateConverter.getDBValue(model.dateCreated);
    }
    values.put("`dateCreated`",refdateCreated);
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = dateConverter.getDBValue(model.lastUpdated);
    }
    values.put("`lastUpdated`",reflastUpdated);
    values.put("`isActive`", model.isActive ? 1 : 0);
    values.put("`isNetwork`", model.isNetwork ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Organization model, int start) {
    // Slots are offset by start so a caller can place these 33 values after others; with start 0,
    // id goes to slot 1, orgType_id to 13 and isNetwork to 33.
    statement.bindLong(start + 1, model.id);
    statement.bindStringOrNull(start + 2, model.name);
    statement.bindStringOrNull(start + 3, model.nameColorHex);
    statement.bindStringOrNull(start + 4, model.aboutUs);
    statement.bindStringOrNull(start + 5, model.valuesMission);
    statement.bindStringOrNull(start + 6, model.history);
    statement.bindStringOrNull(start + 7, model.handle);
    statement.bindStringOrNull(start + 8, model.protocol);
    statement.bindStringOrNull(start + 9, model.website);
    statement.bindStringOrNull(start + 10, model.email);
    statement.bindStringOrNull(start + 11, model.phone);
    statement.bindStringOrNull(start + 12, model.type);
    // Slot 13 must always be bound, either with the reference's id or with NULL, or the positions
    // after it would stay unset.
    if (model.orgType != null) {
      statement.bindLong(start + 13, model.orgType.id);
    } else {
      statement.bindNull(start + 13);
    }
    statement.bindLong(start + 14, model.isLive ? 1L : 0L);
    statement.bindStringOrNull(start + 15, model.notes);
    if (model.file != null) {
      statement.bindLong(start + 16, model.file.id);
    } else {
      statement.bindNull(start + 16);
    }
    if (model.orgLogo != null) {
      statement.bindLong(start + 17, model.orgLogo.id);
    } else {
      statement.bindNull(start + 17);
    }
    if (model.orgBanner != null) {
      statement.bindLong(start + 18, model.orgBanner.id);
    } else {
      statement.bindNull(start + 18);
    }
    statement.bindStringOrNull(start + 19, model.prefix);
    statement.bindStringOrNull(start + 20, model.tagline);
    statement.bindStringOrNull(start + 21, model.taglineColorHex);
    statement.bindStringOrNull(start + 22, model.headingColorHex);
    statement.bindStringOrNull(start + 23, model.textHighlightColorHex);
    statement.bindStringOrNull(start + 24, model.buttonColorHex);
    statement.bindStringOrNull(start + 25, model.facebookPageURL);
    statement.bindStringOrNull(start + 26, model.gallery);
    statement.bindLong(start + 27, model.enableBranding ? 1L : 0L);
    statement.bindLong(start + 28, model.patientReqAuto ? 1L : 0L);
    statement.bindLong(start + 29, model.hideOrgName ? 1L : 0L);
    // Same null handling as in bindToInsertValues: the converter is called only for a non-null
    // Date and bindNumberOrNull writes NULL otherwise.
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = dateConverter.getDBValue(model.dateCreated);
    }
    statement.bindNumberOrNull(start + 30, refdateCreated);
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = dateConverter.getDBValue(model.lastUpdated);
    }
    statement.bindNumberOrNull(start + 31, reflastUpdated);
    statement.bindLong(start + 32, model.isActive ? 1L : 0L);
    statement.bindLong(start + 33, model.isNetwork ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Organization model) {
    // Slots 1 to 33 fill the SET list of getUpdateStatementQuery in the same column order used for
    // inserts, with no start offset.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.nameColorHex);
    statement.bindStringOrNull(4, model.aboutUs);
    statement.bindStringOrNull(5, model.valuesMission);
    statement.bindStringOrNull(6, model.history);
    statement.bindStringOrNull(7, model.handle);
    statement.bindStringOrNull(8, model.protocol);
    statement.bindStringOrNull(9, model.website);
    statement.bindStringOrNull(10, model.email);
    statement.bindStringOrNull(11, model.phone);
    statement.bindStringOrNull(12, model.type);
    if (model.orgType != null) {
      statement.bindLong(13, model.orgType.id);
    } else {
      statement.bindNull(13);
    }
    statement.bindLong(14, model.isLive ? 1L : 0L);
    statement.bindStringOrNull(15, model.notes);
    if (model.file != null) {
      statement.bindLong(16, model.file.id);
    } else {
      statement.bindNull(16);
    }
    if (model.orgLogo != null) {
      statement.bindLong(17, model.orgLogo.id);
    } else {
      statement.bindNull(17);
    }
    if (model.orgBanner != null) {
      statement.bindLong(18, model.orgBanner.id);
    } else {
      statement.bindNull(18);
    }
    statement.bindStringOrNull(19, model.prefix);
    statement.bindStringOrNull(20, model.tagline);
    statement.bindStringOrNull(21, model.taglineColorHex);
    statement.bindStringOrNull(22, model.headingColorHex);
    statement.bindStringOrNull(23, model.textHighlightColorHex);
    statement.bindStringOrNull(24, model.buttonColorHex);
    statement.bindStringOrNull(25, model.facebookPageURL);
    statement.bindStringOrNull(26, model.gallery);
    statement.bindLong(27, model.enableBranding ? 1L : 0L);
    statement.bindLong(28, model.patientReqAuto ? 1L : 0L);
    statement.bindLong(29, model.hideOrgName ? 1L : 0L);
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = dateConverter.getDBValue(model.dateCreated);
    }
    statement.bindNumberOrNull(30, refdateCreated);
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = dateConverter.getDBValue(model.lastUpdated);
    }
    statement.bindNumberOrNull(31, reflastUpdated);
    statement.bindLong(32, model.isActive ? 1L : 0L);
    statement.bindLong(33, model.isNetwork ? 1L : 0L);
    // Slot 34 is the WHERE `id`=? placeholder; id is bound both here and in slot 1, so the update
    // finds the row by the model's id and writes the same id back.
    statement.bindLong(34, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Organization model) {
    // Fills the single placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Has 33 placeholders, one per column in ALL_COLUMN_PROPERTIES order, which
    // bindToInsertStatement fills as start+1 through start+33.
    return "INSERT INTO `Organization`(`id`,`name`,`nameColorHex`,`aboutUs`,`valuesMission`,`history`,`handle`,`protocol`,`website`,`email`,`phone`,`type`,`orgType_id`,`isLive`,`notes`,`file_id`,`orgLogo_id`,`orgBanner_id`,`prefix`,`tagline`,`taglineColorHex`,`headingColorHex`,`textHighlightColorHex`,`buttonColorHex`,`facebookPageURL`,`gallery`,`enableBranding`,`patientReqAuto`,`hideOrgName`,`dateCreated`,`lastUpdated`,`isActive`,`isNetwork`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Has 34 placeholders: 33 in SET and one in WHERE, matching bindToUpdateStatement.
    return "UPDATE OR REPLACE `Organization` SET `id`=?,`name`=?,`nameColorHex`=?,`aboutUs`=?,`valuesMission`=?,`history`=?,`handle`=?,`protocol`=?,`website`=?,`email`=?,`phone`=?,`type`=?,`orgType_id`=?,`isLive`=?,`notes`=?,`file_id`=?,`orgLogo_id`=?,`orgBanner_id`=?,`prefix`=?,`tagline`=?,`taglineColorHex`=?,`headingColorHex`=?,`textHighlightColorHex`=?,`buttonColorHex`=?,`facebookPageURL`=?,`gallery`=?,`enableBranding`=?,`patientReqAuto`=?,`hideOrgName`=?,`dateCreated`=?,`lastUpdated`=?,`isActive`=?,`isNetwork`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Organization` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table names are looked up through FlowManager each time this string is built;
    // orgType_id points at OrgType, and file_id, orgLogo_id and orgBanner_id all point at
    // UserUploadedMedia, each with NO ACTION on update and delete.
    return "CREATE TABLE IF NOT EXISTS `Organization`(`id` INTEGER, `name` TEXT, `nameColorHex` TEXT, `aboutUs` TEXT, `valuesMission` TEXT, `history` TEXT, `handle` TEXT, `protocol` TEXT, `website` TEXT, `email` TEXT, `phone` TEXT, `type` TEXT, `orgType_id` INTEGER, `isLive` INTEGER, `notes` TEXT, `file_id` INTEGER, `orgLogo_id` INTEGER, `orgBanner_id` INTEGER, `prefix` TEXT, `tagline` TEXT, `taglineColorHex` TEXT, `headingColorHex` TEXT, `textHighlightColorHex` TEXT, `buttonColorHex` TEXT, `facebookPageURL` TEXT, `gallery` TEXT, `enableBranding` INTEGER, `patientReqAuto` INTEGER, `hideOrgName` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, `isActive` INTEGER, `isNetwork` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`orgType_id`) REFERENCES " + FlowManager.getTableName(OrgType.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`file_id`) REFERENCES " + FlowManager.getTableName(UserUploadedMedia.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`orgLogo_id`) REFERENCES " + FlowManager.getTableName(UserUploadedMedia.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`orgBanner_id`) REFERENCES " + FlowManager.getTableName(UserUploadedMedia.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Organization model) {
    // Plain columns are read by name with a fallback default, so a cursor that lacks some columns
    // still yields a model with every field assigned.
    model.id = cursor.getLongOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.nameColorHex = cursor.getStringOrDefault("nameColorHex");
    model.aboutUs = cursor.getStringOrDefault("aboutUs");
    model.valuesMission = cursor.getStringOrDefault("valuesMission");
    model.history = cursor.getStringOrDefault("history");
    model.handle = cursor.getStringOrDefault("handle");
    model.protocol = cursor.getStringOrDefault("protocol");
    model.website = cursor.getStringOrDefault("website");
    model.email = cursor.getStringOrDefault("email");
    model.phone = cursor.getStringOrDefault("phone");
    model.type = cursor.getStringOrDefault("type");
    // Reference columns are looked up by index so that both an absent column (-1) and a NULL value
    // can be detected before reading the id.
    int index_orgType_id = cursor.getColumnIndex("orgType_id");
    if (index_orgType_id != -1 && !cursor.isNull(index_orgType_id)) {
      // Each non-null reference runs its own single-row select, so loading one Organization can
      // issue up to four extra queries.
      model.orgType = (OrgType) SQLite.select()
      .from(OrgType.class)
      .where(OrgType_Table.id.eq(cursor.getLong(index_orgType_id)))
      .querySingle();
    } else {
      // Cleared explicitly so a reused model does not keep a reference from an earlier row.
      model.orgType = null;
    }
    // Same pattern as the other booleans: a real value is read only when the column exists and is
    // not NULL, otherwise the field becomes false.
    int index_isLive = cursor.getColumnIndex("isLive");
    if (index_isLive != -1 && !cursor.isNull(index_isLive)) {
      model.isLive = cursor.getBoolean(index_isLive);
    } else {
      model.isLive = false;
    }
    model.notes = cursor.getStringOrDefault("notes");
    int index_file_id = cursor.getColumnIndex("file_id");
    if (index_file_id != -1 && !cursor.isNull(index_file_id)) {
      // Same lookup as orgType, but against UserUploadedMedia; orgLogo and orgBanner below repeat
      // it with their own columns.
      model.file = (UserUploadedMedia) SQLite.select()
      .from(UserUploadedMedia.class)
      .where(UserUploadedMedia_Table.id.eq(cursor.getLong(index_file_id)))
      .querySingle();
    } else {
      model.file = null;
    }
    int index_orgLogo_id = cursor.getColumnIndex("orgLogo_id");
    if (index_orgLogo_id != -1 && !cursor.isNull(index_orgLogo_id)) {
      model.orgLogo = (UserUploadedMedia) SQLite.select()
      .from(UserUploadedMedia.class)
      .where(UserUploadedMedia_Table.id.eq(cursor.getLong(index_orgLogo_id)))
      .querySingle();
    } else {
      model.orgLogo = null;
    }
    int index_orgBanner_id = cursor.getColumnIndex("orgBanner_id");
    if (index_orgBanner_id != -1 && !cursor.isNull(index_orgBanner_id)) {
      model.orgBanner = (UserUploadedMedia) SQLite.select()
      .from(UserUploadedMedia.class)
      .where(UserUploadedMedia_Table.id.eq(cursor.getLong(index_orgBanner_id)))
      .querySingle();
    } else {
      model.orgBanner = null;
    }
    model.prefix = cursor.getStringOrDefault("prefix");
    model.tagline = cursor.getStringOrDefault("tagline");
    model.taglineColorHex = cursor.getStringOrDefault("taglineColorHex");
    model.headingColorHex = cursor.getStringOrDefault("headingColorHex");
    model.textHighlightColorHex = cursor.getStringOrDefault("textHighlightColorHex");
    model.buttonColorHex = cursor.getStringOrDefault("buttonColorHex");
    model.facebookPageURL = cursor.getStringOrDefault("facebookPageURL");
    model.gallery = cursor.getStringOrDefault("gallery");
    int index_enableBranding = cursor.getColumnIndex("enableBranding");
    if (index_enableBranding != -1 && !cursor.isNull(index_enableBranding)) {
      model.enableBranding = cursor.getBoolean(index_enableBranding);
    } else {
      model.enableBranding = false;
    }
    int index_patientReqAuto = cursor.getColumnIndex("patientReqAuto");
    if (index_patientReqAuto != -1 && !cursor.isNull(index_patientReqAuto)) {
      model.patientReqAuto = cursor.getBoolean(index_patientReqAuto);
    } else {
      model.patientReqAuto = false;
    }
    int index_hideOrgName = cursor.getColumnIndex("hideOrgName");
    if (index_hideOrgName != -1 && !cursor.isNull(index_hideOrgName)) {
      model.hideOrgName = cursor.getBoolean(index_hideOrgName);
    } else {
      model.hideOrgName = false;
    }
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      // The stored Long is turned back into a Date by the same converter that produced it when
      // binding.
      model.dateCreated = dateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      // An absent or NULL column is handed to the converter as null, so the converter decides the
      // field's value instead of the field keeping an older one.
      model.dateCreated = dateConverter.getModelValue(null);
    }
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = dateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = dateConverter.getModelValue(null);
    }
    int index_isActive = cursor.getColumnIndex("isActive");
    if (index_isActive != -1 && !cursor.isNull(index_isActive)) {
      model.isActive = cursor.getBoolean(index_isActive);
    } else {
      model.isActive = false;
    }
    int index_isNetwork = cursor.getColumnIndex("isNetwork");
    if (index_isNetwork != -1 && !cursor.isNull(index_isNetwork)) {
      model.isNetwork = cursor.getBoolean(index_isNetwork);
    } else {
      model.isNetwork = false;
    }
  }

  @Override
  public final boolean exists(Organization model, DatabaseWrapper wrapper) {
    // Counts rows in this table that match the model's id condition, using the caller's wrapper so
    // the check runs on the same database connection.
    return SQLite.selectCountOf()
    .from(Organization.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Organization model) {
    // The primary key is the single column id, so the clause holds one equality; exists relies on
    // it to find the matching row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
