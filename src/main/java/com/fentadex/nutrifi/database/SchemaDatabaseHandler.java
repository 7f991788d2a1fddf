/*
 * Stores and reads form-field schema attributes per record type in schema_table, through a
 * SchemaSqliteHelper. dbInit returns one shared handler, the SQLiteDatabase lives in a static
 * field, and openDatabase and closeDatabase keep a static counter so the helper is closed only
 * when the last opener closes. Inserts go one attribute at a time, each in its own transaction,
 * and reads map every matching row back to a RecordSchemaAttributes.
 * deleteSchemaDatabaseAndClearStaticVariables removes schema.db and resets the statics so the next
 * dbInit starts fresh.
 */
package com.fentadex.nutrifi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fentadex.nutrifi.vo.RecordSchemaAttributes;

import java.util.ArrayList;

public class SchemaDatabaseHandler {
	private SchemaSqliteHelper sqlHelper;
	private static SQLiteDatabase database;
	private static SchemaDatabaseHandler dbHandler;
	/**
	 * Counts openDatabase calls minus closeDatabase calls; public, so other code can read or reset
	 * it.
	 */
	public static int openConnections = 0;
	private Context context;

	public SchemaDatabaseHandler(Context context) {
		this.context = context;
		
	}
	

	public static SchemaDatabaseHandler dbInit(Context context) {
		if (dbHandler == null) {
			dbHandler = new SchemaDatabaseHandler(context);
			return dbHandler;
		} else {
			return dbHandler;
		}
	}

	/**
	 * A readable handle is fetched only when none is open; an open handle, writable or not, is
	 * reused. The counter rises on every call, even when the handle is reused.
	 */
	public SchemaDatabaseHandler openDatabase() throws SQLException {
		if (sqlHelper == null)
			sqlHelper = new SchemaSqliteHelper(context);
		if (database == null || !database.isOpen()) {
			database = sqlHelper.getReadableDatabase();
		}
		++openConnections;
		return this;
	}

	public void closeDatabase() {
		// With two openers the counter is 2; the first close only drops it to 1, and the second
		// closes the helper and leaves 0.
		if (openConnections == 1) {
			sqlHelper.close();
		}
		--openConnections;
	}

	public SchemaDatabaseHandler openDatabaseAndBeginTransaction()
			throws SQLException {
		if (sqlHelper == null)
			sqlHelper = new SchemaSqliteHelper(context);
		// A read-only handle left by openDatabase is replaced here with a writable one, which the
		// insert needs.
		if (database == null || !database.isOpen() || database.isReadOnly()) {
			database = sqlHelper.getWritableDatabase();
		}
		
		database.beginTransaction();
		return this;
	}

	public void setTransactionSeccessful() {
		database.setTransactionSuccessful();
	}

	public void EndTransaction() {
		database.endTransaction();
	}

	public void insertSchemaDataInDB(ArrayList<RecordSchemaAttributes> mRecordSchemaAttributes,
			String recordTypeNutritionVitals) throws Exception {
		// Each attribute pairs one openDatabase with one closeDatabase in finally, so the counter
		// is back at its starting value after every item. Null elements are skipped.
		for(int i=0;i<mRecordSchemaAttributes.size();i++)
		{
		RecordSchemaAttributes recordSchemaAttribute = mRecordSchemaAttributes.get(i);
		
		if(recordSchemaAttribute!=null){
		try {
			openDatabase();
			ContentValues mContentValues = new ContentValues();
			// Every row gets the same record type; the boolean is_mandatory goes into SQLite as 1
			// or 0.
			mContentValues.put("record_type", recordTypeNutritionVitals);
			mContentValues.put("attribute_key", recordSchemaAttribute.getAttributeKey());
			mContentValues.put("attribute_type", recordSchemaAttribute.getAttributeType());
			mContentValues.put("is_mandatory", recordSchemaAttribute.isMandatory());
			mContentValues.put("reg_ex", recordSchemaAttribute.getRegEx());
			mContentValues.put("reg_ex_description", recordSchemaAttribute.getRegExDescription());
			mContentValues.put("show_tool_tip", recordSchemaAttribute.getShowToolTip());
			mContentValues.put("tool_tip_msg", recordSchemaAttribute.getToolTipMsg());
			mContentValues.put("ui_element", recordSchemaAttribute.getUiElement());
			mContentValues.put("ui_order", recordSchemaAttribute.getUiOrder());
			
			openDatabaseAndBeginTransaction();
			
			database.insert("schema_table", null, mContentValues);
			// Each row commits on its own, so a failure partway leaves the earlier rows stored.
			setTransactionSeccessful();
			EndTransaction();
			
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}catch (Exception e) {
			throw new Exception(e.getMessage());
		}
		finally{
			closeDatabase();
		}
		}
		}
	}
	
	public ArrayList<RecordSchemaAttributes> getSchemaDataFromDB(String recordType) throws Exception{
		Cursor c = null;
		ArrayList<RecordSchemaAttributes>mList=new ArrayList<RecordSchemaAttributes>();
		// The record type is bound through the placeholder; a null one becomes the text "null"
		// through String.valueOf.
		String selectQuery = "select * from schema_table where record_type=?";
		try{
		openDatabase();
		
		c = database.rawQuery(selectQuery, new String[]{String.valueOf(recordType)});
		// No matching rows gives an empty list, never null.
		if (c.moveToFirst()) {
			do {

				RecordSchemaAttributes mAttributes = new RecordSchemaAttributes();
				mAttributes.setAttributeKey(c.getString(c.getColumnIndex("attribute_key")));
				mAttributes.setAttributeType(c.getString(c.getColumnIndex("attribute_type")));
				int isMandatory=c.getInt(c.getColumnIndex("is_mandatory"));
				
				// 0 maps to false and any other stored value to true.
				if(isMandatory ==0){
					mAttributes.setMandatory(false);
				}else{
					mAttributes.setMandatory(true);
				}
				
				mAttributes.setRegEx(c.getString(c.getColumnIndex("reg_ex")));
				mAttributes.setRegExDescription(c.getString(c.getColumnIndex("reg_ex_description")));
				mAttributes.setShowToolTip(c.getString(c.getColumnIndex("show_tool_tip")));
				mAttributes.setToolTipMsg(c.getString(c.getColumnIndex("tool_tip_msg")));
				mAttributes.setUiElement(c.getString(c.getColumnIndex("ui_element")));
				mAttributes.setUiOrder(c.getInt(c.getColumnIndex("ui_order")));
				
				mList.add(mAttributes);
			}while (c.moveToNext());
		}
		
		

		}catch(SQLException e){
			throw new Exception(e.getMessage());
		}catch (Exception e) {
			throw new Exception(e.getMessage());
		}
		finally {
			// Cursor and database are released in finally, so they are freed even when mapping a
			// row throws.
			if(c!=null){
				c.close();
			}
			closeDatabase();
		}
		return mList;
	}
	
	public void deleteSchemaDatabaseAndClearStaticVariables(Context mContext){
		// When no handle was ever opened in this process, nothing is deleted and the statics stay
		// as they are.
		if(database!=null){ 
		mContext.deleteDatabase("schema.db");
		if(database.isOpen())
			database.close();
			// Clearing these makes the next dbInit build a new handler and the next open reopen
			// the file.
			database = null;
			openConnections = 0;
			dbHandler = null;
		}
	}

}
