/*
 * Checks two small stores. A food order written through OrderDatabaseHandler is read back with raw
 * SQL through FoodOrderSqliteHelper. Schema attributes stored twice for one record type through
 * SchemaDatabaseHandler come back as one. The schema test clears that handler's database and
 * static state itself after reading, so its rows do not reach later tests.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentadex.nutrifi.vo.FoodOrderVO;
import com.fentadex.nutrifi.vo.RecordSchemaAttributes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderAndSchemaDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void foodOrderIsStoredAndReadBack() throws Exception {
        FoodOrderVO order = new FoodOrderVO();
        order.setPhone("555");
        order.setItemName("Salad-2");
        order.setQuantity(2);
        OrderDatabaseHandler.dbInit(context).insertFoodOrderDataInDB(order);

        // A separate helper connection reads what the handler wrote, so the row must already be
        // committed to be seen.
        SQLiteDatabase db = new FoodOrderSqliteHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT phone, item_name, quantity FROM food_order_tbl", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("555", cursor.getString(0));
        assertEquals("Salad-2", cursor.getString(1));
        assertEquals(2, cursor.getInt(2));
        cursor.close();
        db.close();
    }

    @Test
    public void schemaFetchedAgainReplacesTheStoredAttribute() throws Exception {
        RecordSchemaAttributes attribute = new RecordSchemaAttributes();
        attribute.setAttributeKey("weight");
        attribute.setMandatory(true);
        ArrayList<RecordSchemaAttributes> attributes = new ArrayList<>();
        attributes.add(attribute);
        SchemaDatabaseHandler sdh = SchemaDatabaseHandler.dbInit(context);

        sdh.insertSchemaDataInDB(attributes, "vitals");
        // Storing the same list again for "vitals" must replace, not duplicate: the read below
        // expects one attribute with its mandatory flag kept.
        sdh.insertSchemaDataInDB(attributes, "vitals");
        List<RecordSchemaAttributes> read = sdh.getSchemaDataFromDB("vitals");
        sdh.deleteSchemaDatabaseAndClearStaticVariables(context);

        assertEquals(1, read.size());
        assertTrue(read.get(0).isMandatory());
    }
}
