/*
 * Maps Category objects to and from the SQLite table `Category` through DBFlow's ModelAdapter. The
 * static Property fields name the three columns for building queries. The SQL strings fix one
 * column order, and every bind method and loadFromCursor follow that same order. Adding or moving
 * a column therefore means changing the properties, the queries, the binders and the cursor loader
 * together.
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

/**
 * ModelAdapter for {@link Category}.
 */
public final class Category_Table extends ModelAdapter<Category> {
  /**
   * Primary Key Assumed to be {@link Long}
   */
  public static final Property<Long> id = new Property<>(Category.class, "id");

  public static final Property<String> displayName =
      new Property<String>(Category.class, "displayName");

  public static final Property<String> notes = new Property<String>(Category.class, "notes");

  /**
   * Order matches the INSERT and CREATE column lists; getAllColumnProperties returns this shared
   * array itself, not a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,displayName,notes};

  public Category_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Category> getModelClass() {
    return Category.class;
  }

  @Override
  public final String getTableName() {
    return "`Category`";
  }

  @Override
  public final Category newInstance() {
    return new Category();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // REPLACE pairs with the UPDATE OR REPLACE wording of getUpdateStatementQuery, so an update
    // that collides with another row's key overwrites that row instead of failing.
    return ConflictAction.REPLACE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both "id" and "`id`" match the backticked cases; any other name, such as
    // a column of another table, reaches the exception.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`notes`": {
        return notes;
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
  public final void bindToInsertValues(ContentValues values, Category model) {
    values.put("`id`", model.id);
    values.put("`displayName`", model.displayName);
    values.put("`notes`", model.notes);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Category model, int start) {
    // Placeholders are shifted by start so this binder can fill a statement whose earlier
    // parameters are already taken; with start 0, id goes to 1 and notes to 3, and a null string
    // is bound as SQL NULL.
    statement.bindLong(start + 1, model.id);
    statement.bindStringOrNull(start + 2, model.displayName);
    statement.bindStringOrNull(start + 3, model.notes);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Category model) {
    // Four placeholders: the three SET columns, then id again at 4 for the WHERE clause, so the
    // row is found by the id the model holds.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.displayName);
    statement.bindStringOrNull(3, model.notes);
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Category model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Category`(`id`,`displayName`,`notes`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `Category` SET `id`=?,`displayName`=?,`notes`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Category` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Category`(`id` INTEGER, `displayName` TEXT, `notes` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Category model) {
    // Columns are looked up by name, so the cursor may order them freely; the OrDefault getters
    // fall back to a default when a column is missing or NULL.
    model.id = cursor.getLongOrDefault("id");
    model.displayName = cursor.getStringOrDefault("displayName");
    model.notes = cursor.getStringOrDefault("notes");
  }

  @Override
  public final boolean exists(Category model, DatabaseWrapper wrapper) {
    // Counts rows that match the primary-key clause, so the answer depends only on model.id.
    return SQLite.selectCountOf()
    .from(Category.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Category model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
