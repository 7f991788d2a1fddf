/*
 * Maps OrgType objects to and from the `OrgType` table for DBFlow, with one row per model keyed by
 * the long id. The static Property fields name the three columns for typed queries, and
 * getProperty resolves a column name to one of them. The insert, update and delete methods fill
 * the `?` placeholders of the matching SQL strings by position, so each bind method must follow
 * the column order of its query text. loadFromCursor goes the other way, copying a result row back
 * into a model, and exists and getPrimaryConditionClause both select rows by id.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class OrgType_Table extends ModelAdapter<OrgType> {

  public static final Property<Long> id = new Property<Long>(OrgType.class, "id");

  public static final Property<String> name = new Property<String>(OrgType.class, "name");

  public static final Property<String> typeUrl = new Property<String>(OrgType.class, "typeUrl");

  /**
   * Same order as the INSERT column list and the creation query: id, name, typeUrl.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,typeUrl};

  public OrgType_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<OrgType> getModelClass() {
    return OrgType.class;
  }

  @Override
  public final String getTableName() {
    return "`OrgType`";
  }

  @Override
  public final OrgType newInstance() {
    return new OrgType();
  }

  /**
   * Matches the UPDATE OR REPLACE text below, so an update that clashes with another row's primary
   * key overwrites that row instead of failing.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Both "name" and "`name`" become "`name`" here, so callers may pass quoted or bare names; any
    // other column throws below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`typeUrl`": {
        return typeUrl;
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
  public final void bindToInsertValues(ContentValues values, OrgType model) {
    values.put("`id`", model.id);
    values.put("`name`", model.name);
    values.put("`typeUrl`", model.typeUrl);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, OrgType model, int start) {
    // Placeholders are offset by start, so with start 0 the model fills parameters 1 to 3 in
    // VALUES order.
    statement.bindLong(start + 1, model.id);
    statement.bindStringOrNull(start + 2, model.name);
    statement.bindStringOrNull(start + 3, model.typeUrl);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, OrgType model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.typeUrl);
    // Parameter 4 is the WHERE `id`=? key, so the row is found by the model's current id, which
    // SET also writes back unchanged.
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, OrgType model) {
    statement.bindLong(1, model.id);
  }

  @SuppressWarnings("unused")
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `OrgType`(`id`,`name`,`typeUrl`) VALUES (?,?,?)";
  }

  @SuppressWarnings("unused")
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `OrgType` SET `id`=?,`name`=?,`typeUrl`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `OrgType` WHERE `id`=?";
  }

  @SuppressWarnings("unused")
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `OrgType`(`id` INTEGER, `name` TEXT, `typeUrl` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, OrgType model) {
    // A missing or NULL id column reads as the library default of 0, and missing strings as null.
    model.id = cursor.getLongOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.typeUrl = cursor.getStringOrDefault("typeUrl");
  }

  @Override
  public final boolean exists(OrgType model, DatabaseWrapper wrapper) {
    // Runs a count query limited by the id clause, so it reports only whether a row with this
    // model's id is stored.
    return SQLite.selectCountOf()
    .from(OrgType.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(OrgType model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key is the single column id, so one equality is the whole clause used by exists.
    clause.and(id.eq(model.id));
    return clause;
  }
}
