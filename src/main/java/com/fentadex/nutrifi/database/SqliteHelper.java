/*
 * Creates and migrates the app's nutrition.db SQLite file at version 5. On first creation it runs
 * the SQL script shipped as the nutrition.sqlite asset, cutting it into statements at each
 * semicolon; on upgrade it applies schema changes from the stored version up to 5.
 * SQLiteOpenHelper decides whether onCreate or onUpgrade runs the first time the database is
 * opened through this helper.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentadex.nutrifi.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SqliteHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "nutrition.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, so each new version
	 * needs a matching case in the switch.
	 */
	private static int DB_VERSION = 5;
	private SQLiteDatabase mydatabase;
	private final Context myContext;
	private final String TAG = getClass().getSimpleName();

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public SqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
		Log.i(TAG, "SqliteHelper() class called.............");
	}

	public void createDatabase(SQLiteDatabase db) {
		Log.i(TAG, "createDatabase().............");
		StringBuffer strBuffer = new StringBuffer(2000);
		try {

			InputStream input = myContext.getAssets().open(
					"nutrition.sqlite");
			// The asset is decoded with the platform default charset.
			InputStreamReader reader = new InputStreamReader(input);
			BufferedReader buffer = new BufferedReader(reader);
			int intCh;

			// Reads one character at a time and runs a statement at every ';', including one
			// inside a string literal or comment. "CREATE TABLE a(x);\nINSERT INTO a VALUES(1);"
			// makes two execSQL calls, the second starting with the newline; text after the last
			// ';' is never run.
			while ((intCh = buffer.read()) > -1) {
				char ch;
				ch = (char) intCh;
				strBuffer.append(ch);
				if (';' == ch) {
					String query = strBuffer.toString();

					Log.i(TAG, "................" + strBuffer.length());
					executeQuery(db, query);
					Log.i("", query);
					strBuffer = new StringBuffer(2000);
				}
			}
			reader.close();
			input.close();
		} catch (IOException e) {
			Log.i(TAG, e.getMessage());
		}

	}

	public void executeQuery(SQLiteDatabase db, String query) {
		db.execSQL(query);

	}

	@Override
	public synchronized void close() {

		if (mydatabase != null) {
			mydatabase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate().............");
		createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade().............");

		// Each case falls through so older versions get every later migration
		switch (oldVersion) {
		// From version 3 only the appointments table creation and case 4's column checks run; from
		// version 1 every case below runs in order. A fresh install gets its tables from the
		// asset script alone.
		case 1:
			db.execSQL("ALTER TABLE nutrition_diary_tbl ADD COLUMN isDirty REAL");
			db.execSQL("ALTER TABLE exercise_diary_tbl ADD COLUMN isDirty REAL");
			db.execSQL("ALTER TABLE medication_diary_tbl ADD COLUMN isDirty REAL");

		case 2:
			// SQLite has no ADD COLUMN IF NOT EXISTS, so the column is looked up first.
			if (!hasColumn(db, "nutrition_time_tbl", "remarks"))
				db.execSQL("ALTER TABLE nutrition_time_tbl ADD COLUMN remarks TEXT");

		case 3:
			Log.e("333333","update");
			// IF NOT EXISTS lets this statement run without failing when the table is already
			// there.
			db.execSQL("CREATE TABLE IF NOT EXISTS appointments_tbl  (\n" +
					" \t_id  integer PRIMARY KEY autoincrement,\n" +
					" \tfirstName TEXT,\n" +
					" \tlastName TEXT,\n" +
					" \tgender integer,\n" +
					" \tstatus integer,\n" +
					" \tphoneNumber TEXT,\n" +
					" \ttimeOfAppointment datetime,\n" +
					" \tappointmentId bigint NOT NULL unique,\n" +
					" \tremarks TEXT,\n" +
					" \tappointmentWithDisplayName TEXT,\n" +
					"    patientId bigint,\n" +
					"    dateCreated datetime,\n" +
					"    lastUpdated datetime,\n" +
					"    orgId bigint,\n" +
					"    createdDate datetime,\n" +
					"    updatedDate datetime,\n" +
					"    slotTime bigint,\n" +
					"    slotTiming TEXT,\n" +
					"    displayName TEXT,\n" +
					"    telephone TEXT,\n" +
					"    longitude TEXT,\n" +
					"    latitude TEXT,\n" +
					"    orderRefId bigint,\n" +
					"    orderStatus integer\n" +
					");");

		case 4:
			Log.e("444444","update");
			// Case 3 already creates both columns when it creates the table.
			if (!hasColumn(db, "appointments_tbl", "orderRefId"))
				db.execSQL("ALTER TABLE appointments_tbl ADD COLUMN orderRefId bigint");
			if (!hasColumn(db, "appointments_tbl", "orderStatus"))
				db.execSQL("ALTER TABLE appointments_tbl ADD COLUMN orderStatus integer");
			// A stored version of 5 or higher matches no case, so nothing runs.
			break;
		}
	}

	private boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor cursor = db.rawQuery("SELECT 1 FROM pragma_table_info(?) WHERE name = ?", new String[]{table, column});
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

}
