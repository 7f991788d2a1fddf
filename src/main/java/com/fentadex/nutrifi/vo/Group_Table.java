/*
 * Maps Group objects to and from rows of the `Group` SQLite table for DBFlow. Static Property
 * constants name each column for typed queries. ALL_COLUMN_PROPERTIES, the insert and update SQL
 * and the bind methods all list the same fifteen columns in one fixed order, and that order must
 * stay in step across them. Writing reduces the organization, forum and owner references to their
 * ids and turns the two Date fields into Long values through the shared DateConverter.
 * loadFromCursor reverses this, running one extra select for each non-null foreign key, and the id
 * column alone picks the row for update, delete and exists.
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
 * One adapter instance holds the date converter fetched in its constructor, and the static date
 * properties reach that converter through FlowManager.
 */
public final class Group_Table extends ModelAdapter<Group> {
  /**
   * Primary Key: id
   */
  public static final Property<Long> id = new Property<Long>(Group.class, "id");

  /**
   * Full Column name: type
   */
  public static final Property<Integer> type = new Property<Integer>(Group.class, "type");

  /**
   * Full Column name: name
   */
  public static final Property<String> name = new Property<String>(Group.class, "name");

  /**
   * Full Column name: description
   */
  public static final Property<String> description = new Property<String>(Group.class, "description");

  /**
   * Full Column name: subscribersCount
   */
  public static final Property<Integer> subscribersCount = new Property<Integer>(Group.class, "subscribersCount");

  /**
   * Full Column name: forumQuestionsCount
   */
  public static final Property<Integer> forumQuestionsCount = new Property<Integer>(Group.class, "forumQuestionsCount");

  /**
   * Full Column name: minAge
   */
  public static final Property<Long> minAge = new Property<Long>(Group.class, "minAge");

  /**
   * Full Column name: maxAge
   */
  public static final Property<Long> maxAge = new Property<Long>(Group.class, "maxAge");

  /**
   * Full Column name: tags
   */
  public static final Property<String> tags = new Property<String>(Group.class, "tags");

  /**
   * Full Column name: complexity
   */
  public static final Property<Integer> complexity = new Property<Integer>(Group.class, "complexity");

  /**
   * Foreign Key: organization
   * Full Column name: organization_id
   * (This column is a foreign key to Organization for organization)
   */
  public static final Property<Long> organization_id = new Property<Long>(Group.class, "organization_id");

  /**
   * Foreign Key: forum
   * Full Column name: forum_id
   * (This column is a foreign key to Forum for forum)
   */
  public static final Property<Long> forum_id = new Property<Long>(Group.class, "forum_id");

  /**
   * Foreign Key: owner
   * Full Column name: owner_id
   * (This column is a foreign key to UserProfile for owner)
   */
  public static final Property<Long> owner_id = new Property<Long>(Group.class, "owner_id");

  /**
   * Full Column name: dateCreated
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(Group.class, "dateCreated", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      // Finds the converter on each call by looking up the registered Group_Table instance, so
      // these static properties work only after FlowManager has created the adapter; the cast
      // fails if some other adapter type is registered for the class.
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        Group_Table adapter = (Group_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterDateConverter;
      }
    });

  /**
   * Full Column name: lastUpdated
   */
  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(Group.class, "lastUpdated", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      // Same lookup as for dateCreated, so both date columns share one converter instance.
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        Group_Table adapter = (Group_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterDateConverter;
      }
    });

  /**
   * This order matches the column order of the INSERT and UPDATE queries and the bind indexes 1 to
   * 15.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,type,name,description,subscribersCount,forumQuestionsCount,minAge,maxAge,tags,complexity,organization_id,forum_id,owner_id,dateCreated,lastUpdated};

  /**
   * Converts between a model Date and the Long bound for the two date columns; it is set once per
   * adapter from the holder's converter registered for Date.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Group_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the converter registered for Date.class to be a DateConverter, otherwise
    // construction throws ClassCastException.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Group> getModelClass() {
    return Group.class;
  }

  @Override
  public final String getTableName() {
    // Backticks are needed because GROUP is an SQL keyword; every query string below quotes the
    // table name the same way.
    return "`Group`";
  }

  @Override
  public final Group newInstance() {
    return new Group();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // REPLACE pairs with the UPDATE OR REPLACE in getUpdateStatementQuery, so a constraint
    // conflict during an update replaces the conflicting row instead of aborting.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Normalizes the name so plain and backticked forms both match the cases below; for example
    // "tags" becomes "`tags`" and returns tags.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`name`": {
        return name;
      }
      case "`description`": {
        return description;
      }
      case "`subscribersCount`": {
        return subscribersCount;
      }
      case "`forumQuestionsCount`": {
        return forumQuestionsCount;
      }
      case "`minAge`": {
        return minAge;
      }
      case "`maxAge`": {
        return maxAge;
      }
      case "`tags`": {
        return tags;
      }
      case "`complexity`": {
        return complexity;
      }
      case "`organization_id`": {
        return organization_id;
      }
      case "`forum_id`": {
        return forum_id;
      }
      case "`owner_id`": {
        return owner_id;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      default: {
        // Any name that is not one of the fifteen columns ends here, including a column name from
        // another table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Fills ContentValues for an insert, keyed by quoted column names; references and dates are
   * converted the same way as in the statement binders, so both insert paths store the same
   * values.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Group model) {
    values.put("`id`", model.id);
    values.put("`type`", model.type);
    values.put("`name`", model.name);
    values.put("`description`", model.description);
    values.put("`subscribersCount`", model.subscribersCount);
    values.put("`forumQuestionsCount`", model.forumQuestionsCount);
    values.put("`minAge`", model.minAge);
    values.put("`maxAge`", model.maxAge);
    values.put("`tags`", model.tags);
    values.put("`complexity`", model.complexity);
    // A related object is stored as its id only; when the object is absent the column is put as
    // SQL NULL rather than left out.
    if (model.organization != null) {
      values.put("`organization_id`", model.organization.id);
    } else {
      values.putNull("`organization_id`");
    }
    if (model.forum != null) {
      values.put("`forum_id`", model.forum.id);
    } else {
      values.putNull("`forum_id`");
    }
    if (model.owner != null) {
      values.put("`owner_id`", model.owner.id);
    } else {
      values.putNull("`owner_id`");
    }
    // A null Date stays null and never reaches the converter; otherwise it becomes the Long the
    // converter returns.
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
  }

  /**
   * Binds one row to the compiled INSERT; start shifts every index, so with start 0 id goes to 1
   * and lastUpdated to 15, and with start 5 they go to 6 and 20.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Group model, int start) {
    // Indexes must follow the column order in getCompiledStatementQuery; reordering one without
    // the other writes values into the wrong columns.
    statement.bindLong(1 + start, model.id);
    statement.bindLong(2 + start, model.type);
    statement.bindStringOrNull(3 + start, model.name);
    statement.bindStringOrNull(4 + start, model.description);
    statement.bindLong(5 + start, model.subscribersCount);
    statement.bindLong(6 + start, model.forumQuestionsCount);
    statement.bindLong(7 + start, model.minAge);
    statement.bindLong(8 + start, model.maxAge);
    statement.bindStringOrNull(9 + start, model.tags);
    statement.bindLong(10 + start, model.complexity);
    if (model.organization != null) {
      statement.bindLong(11 + start, model.organization.id);
    } else {
      statement.bindNull(11 + start);
    }
    if (model.forum != null) {
      statement.bindLong(12 + start, model.forum.id);
    } else {
      statement.bindNull(12 + start);
    }
    if (model.owner != null) {
      statement.bindLong(13 + start, model.owner.id);
    } else {
      statement.bindNull(13 + start);
    }
    // bindNumberOrNull writes NULL when the converted value is null, so a missing date is stored
    // as NULL.
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    statement.bindNumberOrNull(14 + start, refdateCreated);
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
    }
    statement.bindNumberOrNull(15 + start, reflastUpdated);
  }

  /**
   * Parameters 1 to 15 fill the SET list of getUpdateStatementQuery in column order, and parameter
   * 16 fills its WHERE clause.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Group model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.type);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.description);
    statement.bindLong(5, model.subscribersCount);
    statement.bindLong(6, model.forumQuestionsCount);
    statement.bindLong(7, model.minAge);
    statement.bindLong(8, model.maxAge);
    statement.bindStringOrNull(9, model.tags);
    statement.bindLong(10, model.complexity);
    if (model.organization != null) {
      statement.bindLong(11, model.organization.id);
    } else {
      statement.bindNull(11);
    }
    if (model.forum != null) {
      statement.bindLong(12, model.forum.id);
    } else {
      statement.bindNull(12);
    }
    if (model.owner != null) {
      statement.bindLong(13, model.owner.id);
    } else {
      statement.bindNull(13);
    }
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    statement.bindNumberOrNull(14, refdateCreated);
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
    }
    statement.bindNumberOrNull(15, reflastUpdated);
    // The same id goes into the WHERE clause, so the update targets the row holding the model's
    // current id.
    statement.bindLong(16, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Group model) {
    // The delete query has only this one placeholder, the id.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Fifteen placeholders, one per column in ALL_COLUMN_PROPERTIES order, which
    // bindToInsertStatement fills at offset start.
    return "INSERT INTO `Group`(`id`,`type`,`name`,`description`,`subscribersCount`,`forumQuestionsCount`,`minAge`,`maxAge`,`tags`,`complexity`,`organization_id`,`forum_id`,`owner_id`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The final placeholder is the WHERE id bound at index 16; OR REPLACE matches
    // getUpdateOnConflictAction.
    return "UPDATE OR REPLACE `Group` SET `id`=?,`type`=?,`name`=?,`description`=?,`subscribersCount`=?,`forumQuestionsCount`=?,`minAge`=?,`maxAge`=?,`tags`=?,`complexity`=?,`organization_id`=?,`forum_id`=?,`owner_id`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Group` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Referenced table names are looked up through FlowManager when this string is built, so
    // Organization, Forum and UserProfile must be registered first; NO ACTION applies no cascade
    // or nulling to this table when a referenced row changes.
    return "CREATE TABLE IF NOT EXISTS `Group`(`id` INTEGER, `type` INTEGER, `name` TEXT, `description` TEXT, `subscribersCount` INTEGER, `forumQuestionsCount` INTEGER, `minAge` INTEGER, `maxAge` INTEGER, `tags` TEXT, `complexity` INTEGER, `organization_id` INTEGER, `forum_id` INTEGER, `owner_id` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`organization_id`) REFERENCES "
       + FlowManager.getTableName(Organization.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`forum_id`) REFERENCES "
       + FlowManager.getTableName(Forum.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`owner_id`) REFERENCES "
       + FlowManager.getTableName(UserProfile.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  /**
   * Fills an existing model from the cursor's current row; the plain columns fall back to the
   * cursor's default when they are missing or NULL.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, Group model) {
    model.id = cursor.getLongOrDefault("id");
    model.type = cursor.getIntOrDefault("type");
    model.name = cursor.getStringOrDefault("name");
    model.description = cursor.getStringOrDefault("description");
    model.subscribersCount = cursor.getIntOrDefault("subscribersCount");
    model.forumQuestionsCount = cursor.getIntOrDefault("forumQuestionsCount");
    model.minAge = cursor.getLongOrDefault("minAge");
    model.maxAge = cursor.getLongOrDefault("maxAge");
    model.tags = cursor.getStringOrDefault("tags");
    model.complexity = cursor.getIntOrDefault("complexity");
    // An index of -1 means the cursor lacks the column; either that or a NULL value leaves the
    // reference null.
    int index_organization_id_Organization_Table = cursor.getColumnIndex("organization_id");
    if(index_organization_id_Organization_Table != -1 && !cursor.isNull(index_organization_id_Organization_Table)) {
      // Each non-null foreign key runs its own single-row select, so loading one group can issue
      // up to three extra queries; if no row matches, querySingle gives null.
      model.organization = SQLite.select()
      .from(Organization.class).where()
      .and(Organization_Table.id.eq(cursor.getLong(index_organization_id_Organization_Table)))
      .querySingle();
    } else  {
      model.organization = null;
    }

    int index_forum_id_Forum_Table = cursor.getColumnIndex("forum_id");
    if(index_forum_id_Forum_Table != -1 && !cursor.isNull(index_forum_id_Forum_Table)) {
      model.forum = SQLite.select()
      .from(Forum.class).where()
      .and(Forum_Table.id.eq(cursor.getLong(index_forum_id_Forum_Table)))
      .querySingle();
    } else  {
      model.forum = null;
    }

    int index_owner_id_UserProfile_Table = cursor.getColumnIndex("owner_id");
    if(index_owner_id_UserProfile_Table != -1 && !cursor.isNull(index_owner_id_UserProfile_Table)) {
      model.owner = SQLite.select()
      .from(UserProfile.class).where()
      .and(UserProfile_Table.id.eq(cursor.getLong(index_owner_id_UserProfile_Table)))
      .querySingle();
    } else  {
      model.owner = null;
    }

    // A missing or NULL date passes null to the converter instead of reading the column, so the
    // converter decides the result.
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if(index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(null);
    }

    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if(index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(Group model, DatabaseWrapper wrapper) {
    // Counts rows holding this model's id through the supplied wrapper, so the check runs on that
    // connection or transaction.
    return SQLite.selectCountOf()
    .from(Group.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Group model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Identity is id alone, so two Group objects with the same id refer to the same row.
    clause.and(id.eq(model.id));
    return clause;
  }
}
