/*
 * Exercises DatabaseHandler against a real nutrition.db under Robolectric. Diary entries written
 * through the handler are read back by meal, by day and as local rows. Exercise plans and vitals
 * are inserted with raw SQL through SqliteHelper and queried through the handler, doses are ticked
 * twice, and a version-2 file is upgraded. Each test runs between two resets so the shared handler
 * never carries a file or context over from another test. Separate SqliteHelper connections see
 * only committed rows, which the failed-write test relies on.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentadex.nutrifi.vo.ExerciseDayPlanVO;
import com.fentadex.nutrifi.vo.MacroNutrientsVO;
import com.fentadex.nutrifi.vo.MedicationDiaryVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NutritionDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseHandler dh;

    @Before
    public void setUp() throws Exception {
        // Resetting before dbInit means the handler this test gets is new and sits on an empty
        // file.
        reset();
        dh = DatabaseHandler.dbInit(context);
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /**
     * Deletes nutrition.db and drops the shared handler, which keeps the context it was made with.
     */
    private void reset() throws Exception {
        context.deleteDatabase("nutrition.db");
        DatabaseHandler handler = DatabaseHandler.dbInit(context);
        handler.openDatabase();
        handler.deleteDatabaseAndClearStaticVariables(context);
    }

    private static Date may6At(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so two calls with the same hour and minute give
        // equal Dates that assertEquals can compare.
        calendar.clear();
        calendar.set(2024, Calendar.MAY, 6, hour, minute);
        return calendar.getTime();
    }

    private void writeDiary(long id, Date consumed, String timeConsumed) throws Exception {
        NutritionDiaryVO entry = new NutritionDiaryVO();
        entry.setNutritionDiaryId(id);
        entry.setPatientId(7);
        entry.setPlanId("3");
        entry.setTimeKey("breakfast");
        entry.setDateConsumed(consumed);
        // timeConsumed is text: "1000" is accepted, while "soon" makes the write throw, as the
        // failed-write test needs.
        entry.setTimeConsumed(timeConsumed);
        entry.setFoodName("Oats");
        entry.setMacroNutrients(new MacroNutrientsVO());
        entry.setServingSize(new ServingSizeVO());
        dh.localNutritionDiaryTableUpdate(entry, "2024-05-06 00:00:00");
    }

    @Test
    public void diaryEntryReadsBackWithItsDate() throws Exception {
        writeDiary(1, may6At(9, 15), "1000");

        List<NutritionDiaryVO> forMeal = dh.getNutritionDiary(7, "3", "breakfast", "2024-05-06");
        List<NutritionDiaryVO> forDay = dh.getNutritionDiaryForDay(7, "2024-05-06");

        assertEquals(1, forMeal.size());
        assertEquals("Oats", forMeal.get(0).getFoodName());
        // Comparing the whole Date checks that the hour and minute survive storage, not just the
        // day used in the query.
        assertEquals(may6At(9, 15), forMeal.get(0).getDateConsumed());
        assertEquals(may6At(9, 15), forDay.get(0).getDateConsumed());
    }

    @Test
    public void afternoonDateKeepsItsHour() throws Exception {
        writeDiary(1, may6At(14, 30), "1000");

        // An afternoon hour checks that hours from 12 to 23 round-trip as well as morning ones.
        assertEquals(may6At(14, 30), dh.getLocalNutritionDiary().get(0).getDateConsumed());
    }

    @Test
    public void failedWriteDoesNotKeepLaterWritesUncommitted() throws Exception {
        try {
            writeDiary(1, may6At(9, 0), "soon");
            fail();
        } catch (Exception expected) {
            // "soon" is neither a number nor a time.
        }
        // If the failed write had left a transaction open, this entry would sit in it uncommitted,
        // and the other connection below would count no rows.
        writeDiary(2, may6At(9, 0), "1000");

        // Another connection sees committed rows only.
        SQLiteDatabase other = new SqliteHelper(context).getReadableDatabase();
        Cursor cursor = other.rawQuery("SELECT nutrition_diary_id FROM nutrition_diary_tbl", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        other.close();
    }

    /**
     * Plan 1 is active, plan 2 ended in 2001; each has one Monday exercise at the same time.
     */
    private void writeExercisePlans() {
        SQLiteDatabase db = new SqliteHelper(context).getWritableDatabase();
        String plan = "INSERT INTO exercise_plan_tbl (plan_id, publish, patient_id, preffered_time, from_date, to_date) VALUES (?, 0, 7, 600, '2000-01-01 00:00:00', ?)";
        String time = "INSERT INTO exercise_time_tbl (id, plan_id, plan_day_week, exercise_name, preffered_time) VALUES (?, ?, 'MON', ?, 600)";
        db.execSQL(plan, new Object[]{1, "2999-01-01 00:00:00"});
        db.execSQL(plan, new Object[]{2, "2001-01-01 00:00:00"});
        db.execSQL(time, new Object[]{41, 1, "Squat"});
        db.execSQL(time, new Object[]{42, 2, "Old"});
        db.close();
    }

    @Test
    public void exercisesForTheTimeComeFromTheActivePlan() throws Exception {
        writeExercisePlans();

        // The time 600 matches both exercise rows, so a single result shows that the ended plan 2
        // was left out.
        ExerciseDayPlanVO dayPlan = dh.getExercisesForTheTime(7, "", "MON", 600);

        assertEquals(1, dayPlan.getExerciseList().size());
        assertEquals("Squat", dayPlan.getExerciseList().get(0).getExerciseCollectionVO().getExerciseName());
    }

    @Test
    public void dayPlanIdIsTheStoredId() throws Exception {
        writeExercisePlans();

        ExerciseDayPlanVO dayPlan = dh.getExercisesForTheDay(7, "2024-05-06", "MON");

        assertEquals(1, dayPlan.getExerciseList().size());
        // 41 is Squat's exercise_time_tbl id, so the day plan's id is that row id, not plan id 1.
        assertEquals(41, dayPlan.getId());
    }

    @Test
    public void doseTickedTwiceKeepsOneDiaryRow() throws Exception {
        for (long id : new long[]{11, 12}) {
            MedicationDiaryVO dose = new MedicationDiaryVO();
            dose.setId(id);
            dose.setMedicationId(401);
            dose.setPatientId(7);
            dose.setDateConsumed(may6At(0, 0));
            // 32400000 ms is 9 hours, a 09:00 dose; the two ticks share the medication, patient,
            // date and time and differ only in id.
            dose.setTimeConsumed(32400000);
            dh.insertMedicationDiaryToDBLocally(dose);
        }

        // One dirty row after two inserts shows that the second tick for the same dose did not add
        // a row.
        assertEquals(1, dh.getDirtyMedicationEnteries().size());
    }

    @Test
    public void vitalsAreThoseOfThePatientAsked() throws Exception {
        SQLiteDatabase db = new SqliteHelper(context).getWritableDatabase();
        // Rows for two patients make the patient filter matter: without it, weight 18.2 could come
        // back.
        db.execSQL("INSERT INTO nutrition_vitals_tbl (patient_id, weight) VALUES (7, 61.5), (8, 18.2)");
        db.close();

        assertEquals(61.5, dh.getNutritionVitalsVO(7).getWeight(), 0);
    }

    @Test
    public void upgradeFromVersion2AddsTheMissingColumns() {
        SQLiteDatabase old = context.openOrCreateDatabase("nutrition.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE nutrition_time_tbl (plan_id INTEGER)");
        old.setVersion(2);
        old.close();

        SQLiteDatabase db = new SqliteHelper(context).getWritableDatabase();
        // This query only prepares if the upgrade added remarks to nutrition_time_tbl and gave
        // appointments_tbl its order columns; rawQuery throws otherwise.
        db.rawQuery("SELECT n.remarks, a.orderRefId, a.orderStatus FROM nutrition_time_tbl n, appointments_tbl a", null).close();
        assertEquals(5, db.getVersion());
        db.close();
    }
}
