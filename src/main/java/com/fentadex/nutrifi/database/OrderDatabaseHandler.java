/*
 * Writes a single food order as one row of food_order_tbl through a FoodOrderSqliteHelper,
 * wrapping the insert in its own transaction. dbInit hands out one shared handler built with the
 * first context passed, and the opened SQLiteDatabase sits in a static field so later calls reuse
 * it while it is still open and writable. insertFoodOrderDataInDB opens and begins, inserts, marks
 * success, ends the transaction and finally calls closeDatabase.
 */
package com.fentadex.nutrifi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.FoodOrderVO;

public class OrderDatabaseHandler {
	private FoodOrderSqliteHelper sqlHelper;
	/**
	 * Static, so every handler instance shares one database handle.
	 */
	private static SQLiteDatabase database;
	private static OrderDatabaseHandler dbHandler;
	public static int openConnections = 0;
	private Context context;

	public OrderDatabaseHandler(Context context) {
		this.context = context;
		
	}
	

	/**
	 * Only the first caller's context is kept; contexts passed later are ignored.
	 */
	public static OrderDatabaseHandler dbInit(Context context) {
		if (dbHandler == null) {
			dbHandler = new OrderDatabaseHandler(context);
			return dbHandler;
		} else {
			return dbHandler;
		}
	}

	public void closeDatabase() {
		// The helper is closed only when the counter reads exactly 1; any other value is just
		// decremented.
		if (openConnections == 1) {
			sqlHelper.close();
		}
		--openConnections;
	}

	public OrderDatabaseHandler openDatabaseAndBeginTransaction()
			throws SQLException {
		if (sqlHelper == null)
			sqlHelper = new FoodOrderSqliteHelper(context);
		++openConnections;
		// A new writable handle is fetched when none exists, the old one is closed, or it was
		// opened read-only.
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

	public void insertFoodOrderDataInDB(FoodOrderVO mFoodOrderVO)
			throws Exception {
		
		// A null order does nothing and throws nothing.
		if(mFoodOrderVO!=null){
		try {
			openDatabaseAndBeginTransaction();
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("phone", mFoodOrderVO.getPhone());
			mContentValues.put("email_id", mFoodOrderVO.getEmailId());
			mContentValues.put("address", mFoodOrderVO.getAddress());
			mContentValues.put("order_id", mFoodOrderVO.getOrderId());
			mContentValues.put("item_type", mFoodOrderVO.getItemType());
			mContentValues.put("item_name", mFoodOrderVO.getItemName());
			mContentValues.put("quantity", mFoodOrderVO.getQuantity());
			mContentValues.put("price", mFoodOrderVO.getPrice());
			mContentValues.put("delivered_by", mFoodOrderVO.getDeliveredBy());
			mContentValues.put("delivered_by_phone_number", mFoodOrderVO.getDeliveredByPhoneNumber());
			mContentValues.put("ordered_date", mFoodOrderVO.getOrderedDate());
			
			if (database.insert("food_order_tbl", null, mContentValues) == -1) {
				EndTransaction();
				throw new SQLException("Insert into food_order_tbl failed");
			}
			// Marking success before EndTransaction is what commits; ending without the mark rolls
			// the insert back.
			setTransactionSeccessful();
			EndTransaction();
			
		} catch (SQLException e) {
			Log.d("OrderDatabaseHandler", "Exception:" + e.getMessage());
			// Both catches rethrow as a plain Exception carrying only the message; the original
			// type and cause are not kept.
			throw new Exception(e.getMessage());
		}catch (Exception e) {
			Log.d("OrderDatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		}
		finally{
			// Runs on success and on failure alike.
			closeDatabase();
		}
		}
	}

}
