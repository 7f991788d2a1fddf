/*
 * Mirrors a patient's records in a local SQLite file and maps rows back into value objects for a
 * given patient, date and weekday. The records cover users, nutrition, exercise, medication and
 * affirmation plans, diaries, vitals, organisation and nutritionist details, upload images and
 * appointments. All instances share one static database handle and connection counter. Readers
 * open through openDatabase, writers through openDatabaseAndBeginTransaction, and both end in
 * closeDatabase from a finally block. insertUsers is the bulk sync path: most writers it calls
 * commit their own transactions, while a few row helpers write inside a transaction their caller
 * began. Rows recorded on the device carry isDirty=1 so they can be read back and removed.
 */
package com.fentadex.nutrifi.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.AddressVO;
import com.fentadex.nutrifi.vo.AffirmationVO;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.ExerciseCollectionVO;
import com.fentadex.nutrifi.vo.ExerciseDayPlanVO;
import com.fentadex.nutrifi.vo.ExerciseDiaryVO;
import com.fentadex.nutrifi.vo.ExercisePlanPatientCollectionVO;
import com.fentadex.nutrifi.vo.ExerciseVO;
import com.fentadex.nutrifi.vo.FileUploadImagesVO;
import com.fentadex.nutrifi.vo.FileVO;
import com.fentadex.nutrifi.vo.FoodGroupVO;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.MacroNutrientsVO;
import com.fentadex.nutrifi.vo.MedicationDiaryVO;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.MuscleGroup;
import com.fentadex.nutrifi.vo.NutritionDayPlanVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.NutritionPlanPatientVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.NutritionVitalsVO;
import com.fentadex.nutrifi.vo.OrgBranchVO;
import com.fentadex.nutrifi.vo.OrganisationVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;
import com.fentadex.nutrifi.vo.UserProfileVO;
import com.fentadex.nutrifi.vo.UserRecordVO;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Suppresses lint's warning about SimpleDateFormat built without an explicit Locale. Every
 * SimpleDateFormat below uses the device's default locale and time zone, so parsing text such as
 * "7:30 PM" with "h:mm a" depends on that locale.
 */
@SuppressLint("SimpleDateFormat")
public class DatabaseHandler {

    /**
     * Used only to build the SqliteHelper on the first open. The singleton keeps whichever context
     * reached dbInit first until deleteDatabaseAndClearStaticVariables drops it.
     */
    private Context context;
    /**
     * Static, so every DatabaseHandler, including one made with the public constructor, reads and
     * writes through the same handle. The open methods reuse it while it is open, and
     * closeDatabase can close it for all of them.
     */
    private static SQLiteDatabase database;
    /**
     * Per instance and created lazily by either open method. Closing it in closeDatabase also
     * closes the database object it handed out, which is why both open methods check isOpen before
     * reusing the static handle.
     */
    private SqliteHelper sqlHelper;
    /**
     * The shared instance returned by dbInit; it goes back to null only in
     * deleteDatabaseAndClearStaticVariables.
     */
    private static DatabaseHandler dbHandler;
    /**
     * openDatabase raises it by one and closeDatabase lowers it by one;
     * openDatabaseAndBeginTransaction leaves it unchanged. closeDatabase closes the helper only
     * when it reads exactly 1.
     */
    public static int openConnections = 0;

    /**
     * Does no database work; the helper and handle are created only by the first open call.
     */
    public DatabaseHandler(Context context) {
        this.context = context;
    }


    /**
     * Returns the one shared handler and creates it on the first call. Later calls ignore their
     * context argument, so the stored context is always the first one passed.
     */
    public static DatabaseHandler dbInit(Context context) {

        if (dbHandler == null) {
            Log.d("DB tag...", "New connection");
            dbHandler = new DatabaseHandler(context);
        }


        return dbHandler;
    }


    /**
     * The read path used by the query methods. It reuses the static handle whenever that is open,
     * so a query that follows a write may run on the writable handle. getReadableDatabase is asked
     * only when no open handle exists. Each call must be matched by one closeDatabase.
     */
    public DatabaseHandler openDatabase() throws SQLException {
        if (sqlHelper == null) {
            sqlHelper = new SqliteHelper(context);
        }

        // After closeDatabase closes the helper, the handle reports isOpen as false, so the next
        // reader asks the helper again instead of using a closed object.
        if (database == null || !database.isOpen()) {
            database = sqlHelper.getReadableDatabase();
        }

        openConnections++;
        return this;
    }

    /**
     * Ends any transaction still open, then closes the helper when this is the last counted
     * connection. Example: a reader opens with the counter at 0, which raises it to 1. Its
     * closeDatabase sees 1, closes the helper and the shared handle, and leaves the counter at 0.
     */
    public void closeDatabase() {
        // Every writer ends here from its finally. A writer that threw before EndTransaction left
        // its transaction open on this thread; it is rolled back here, so later writes do not nest
        // in it and stay uncommitted.
        if (database != null && database.isOpen() && database.inTransaction()) {
            database.endTransaction();
        }

        // Closing the helper closes the static handle for every instance. Any later call has to go
        // through an open method, which then sees isOpen false and reopens.
        if (openConnections == 1) {
            sqlHelper.close();
        }

        openConnections--;
    }

    /**
     * The write path. It swaps in a writable handle when the current one is missing, closed or
     * read-only, then starts a transaction that lasts until EndTransaction or closeDatabase.
     * Changes commit only when setTransactionSeccessful ran before the end; otherwise they roll
     * back.
     */
    public DatabaseHandler openDatabaseAndBeginTransaction() throws SQLException {
        if (sqlHelper == null) {
            sqlHelper = new SqliteHelper(context);
        }

        // A handle fetched earlier by openDatabase may be read-only, and writing through it would
        // fail, so it is replaced with the writable one.
        if (database == null || !database.isOpen() || database.isReadOnly()) {
            database = sqlHelper.getWritableDatabase();
        }

        // On Android, beginTransaction starts an exclusive transaction, and it nests if one is
        // already open on this thread. A nested transaction that ends without being marked
        // successful makes the outer one roll back too.
        database.beginTransaction();

        return this;
    }


    /**
     * Marks the current transaction so that the work done so far commits when EndTransaction runs.
     */
    public void setTransactionSeccessful() {
        database.setTransactionSuccessful();
    }


    /**
     * Commits if the transaction was marked successful and rolls back otherwise. Writers call it
     * before closeDatabase, so on the success path closeDatabase finds no transaction left to end.
     */
    public void EndTransaction() {
        database.endTransaction();
    }

    /**
     * Writes every patient's nutrition diary entries in one transaction. The first failing entry,
     * such as a time text that does not parse, leaves the loop, and closeDatabase then rolls the
     * whole batch back. The caller receives a plain Exception that carries only the message.
     */
    public void updateNutritionDiary(ArrayList<PatientUserVO> usersList) throws Exception {

        try {
            openDatabaseAndBeginTransaction();
            for (PatientUserVO patientUserVO : usersList) {
                UserRecordVO mRecordVO = patientUserVO.getRecordVO();
                ArrayList<NutritionDiaryVO> nutritionDiaryVOs = mRecordVO.getNutritionDiaryList();
                // Patients without diary entries are skipped; an empty list loops zero times.
                if (nutritionDiaryVOs != null) {
                    for (NutritionDiaryVO nutritionDiaryVO : nutritionDiaryVOs) {
                        // Writes on the handle opened above without opening its own, so every
                        // entry shares this transaction.
                        insertNuritionDiaryTable(nutritionDiaryVO);
                    }
                }
            }
            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Bulk sync of downloaded patients. For each patient it writes the user row, the diaries, the
     * nutrition plans with their organisation and nutritionist, the exercise plans, medications,
     * affirmations and vitals. Each section sits in its own try, so a failing section is printed
     * and the later ones still run. Each section also commits on its own, so sections that
     * finished stay saved.
     */
    public void insertUsers(ArrayList<PatientUserVO> usersList) {

        for (PatientUserVO patientUserVO : usersList) {

            UserRecordVO mRecordVO = patientUserVO.getRecordVO();
            ArrayList<MedicationVO> meList = null;
            ArrayList<AffirmationVO> mAffirmationVOs = null;



            try {
                insertUser(patientUserVO);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The three diary passes take the whole list, not just this patient. With N
                // patients, each pass therefore runs N times over every patient's diaries.
                // Example: with 3 patients, the nutrition diary pass writes all three patients'
                // entries three times. Rewritten rows go through CONFLICT_REPLACE.
                updateNutritionDiary(usersList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // One try wraps the whole loop, so an exception on one plan skips this patient's
                // remaining nutrition plans. Each plan writes its header and time rows, then its
                // organisation and, when a creator is set, the nutritionist profile. All of these
                // are tagged with the plan id.
                ArrayList<NutritionPlanPatientVO> mNutritionPlanPatientVOs = mRecordVO.getNutritionPlansList();
                if (mNutritionPlanPatientVOs != null) {
                    for (NutritionPlanPatientVO nutritionPlanPatientVO : mNutritionPlanPatientVOs) {
                        insertUsersNutritionPlanIntoDB(nutritionPlanPatientVO);
                        // insertOrgDetails reads the organisation before opening anything. A plan
                        // with no organisation throws here, and the catch below ends this
                        // patient's plan loop.
                        insertOrgDetails(nutritionPlanPatientVO.getOrganisation(), nutritionPlanPatientVO.getPlanId());
                        if (nutritionPlanPatientVO.getCreatedBy() != null) {
                            insertNutritionistProfile(nutritionPlanPatientVO.getCreatedBy(), nutritionPlanPatientVO.getPlanId());
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Same shape as the nutrition plans: one try covers all of this patient's exercise
                // plans, so the first failure skips the rest.
                ArrayList<ExercisePlanPatientCollectionVO> mExercisePlanPatientCollectionVOs = mRecordVO.getExercisePlansList();
                if (mExercisePlanPatientCollectionVOs != null) {
                    for (ExercisePlanPatientCollectionVO mExercisePlanPatientCollectionVO : mExercisePlanPatientCollectionVOs) {
                        insertUsersExercisePlanIntoDB(mExercisePlanPatientCollectionVO);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Runs after the exercise plans and, like the nutrition diary pass, goes over the
                // whole list.
                updateExerciseDiary(usersList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each medication is written in its own transaction. The try around the loop means the
            // first failing medication stops the ones after it, while earlier ones stay committed.
            meList = mRecordVO.getMedicationsList();
            if (meList != null) {
                try {
                    for (MedicationVO medicationVO : meList) {
                        insertMedicationPlanToDB(medicationVO);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // All affirmations go in one call; inside it, every affirmation time is its own
            // transaction.
            mAffirmationVOs = mRecordVO.getAffirmationsList();
            if (mAffirmationVOs != null) {
                try {
                    insertAffirmationPlanIntoDB(mAffirmationVOs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Vitals are stored under the patient id from the user object, not under an id inside
            // the vitals.
            if (mRecordVO.getNutritionVitalsVO() != null) {
                try {
                    insertNutritionVitalsIntoDB(mRecordVO.getNutritionVitalsVO(), patientUserVO.getPatientId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Inside this pass each diary row has its own catch, so one bad medication entry
                // is skipped while the others still commit.
                updateMedicationDiary(usersList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as updateNutritionDiary for exercise diary rows: one transaction for all
     * patients, which closeDatabase rolls back if any row throws.
     */
    public void updateExerciseDiary(ArrayList<PatientUserVO> usersList) throws Exception {

        try {
            openDatabaseAndBeginTransaction();
            for (PatientUserVO patientUserVO : usersList) {
                UserRecordVO mRecordVO = patientUserVO.getRecordVO();
                ArrayList<ExerciseDiaryVO> mExerciseDiaryVOs = mRecordVO.getExerciseDiaryList();
                // Both null and empty lists are skipped.
                if (mExerciseDiaryVOs != null && mExerciseDiaryVOs.size() != 0) {
                    for (ExerciseDiaryVO mExerciseDiaryVO : mExerciseDiaryVOs) {
                        // Writes on this transaction's handle. The helper silently leaves out a
                        // row that lacks an exercise or a date.
                        insertUserExerciseDiaryDetailsIntoDB(mExerciseDiaryVO);
                    }
                }
            }
            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Writes all patients' medication diaries in one transaction. Unlike the other diary passes,
     * each row is caught on its own: a failing row is printed and skipped, and the rest still
     * commit.
     */
    public void updateMedicationDiary(ArrayList<PatientUserVO> usersList) throws Exception {

        try {
            openDatabaseAndBeginTransaction();
            for (PatientUserVO patientUserVO : usersList) {
                UserRecordVO mRecordVO = patientUserVO.getRecordVO();

                List<MedicationDiaryVO> medicationDiaryVOs = mRecordVO.getMedicationDiaryList();
                if (medicationDiaryVOs != null) {
                    for (MedicationDiaryVO medicationDiaryVO : medicationDiaryVOs) {
                        try {
                            // Writes on the open handle inside this transaction; it does not open
                            // or close anything itself.
                            insertMedicationDiaryToDB(medicationDiaryVO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Stores one vitals row under the given patient id in its own transaction. A null vitals
     * object does nothing, not even an open or a close.
     */
    private void insertNutritionVitalsIntoDB(NutritionVitalsVO nutritionVitalsVO, long patientId) throws Exception {
        if (nutritionVitalsVO != null) {
            try {

                ContentValues mContentValues = new ContentValues();
                mContentValues.put("patient_id", patientId);
                mContentValues.put("height", nutritionVitalsVO.getHeight());
                mContentValues.put("weight", nutritionVitalsVO.getWeight());
                mContentValues.put("metabolic_age", nutritionVitalsVO.getMetabolicAge());
                mContentValues.put("waist_circumference", nutritionVitalsVO.getWaistCircumference());
                mContentValues.put("neck_circumference", nutritionVitalsVO.getNeckCircumference());
                mContentValues.put("head_circumference", nutritionVitalsVO.getHeadCircumference());
                mContentValues.put("hip_circumference", nutritionVitalsVO.getHipCircumference());
                mContentValues.put("body_mass_index", nutritionVitalsVO.getBodyMassIndex());
                mContentValues.put("fat_percentage", nutritionVitalsVO.getFatPercentage());
                mContentValues.put("ideal_body_weight", nutritionVitalsVO.getIdealBodyWeight());
                mContentValues.put("base_metabolism_rate", nutritionVitalsVO.getBaseMetabolismRate());
                mContentValues.put("daily_calorie_requirement", nutritionVitalsVO.getDailyCalorieRequirement());
                mContentValues.put("sleep_time", nutritionVitalsVO.getSleepTime());
                mContentValues.put("wake_up_time", nutritionVitalsVO.getWakeUpTime());
                mContentValues.put("bp_systolic", nutritionVitalsVO.getBPSystolic());
                mContentValues.put("bp_diostolic", nutritionVitalsVO.getBPDiostolic());
                mContentValues.put("heart_rate", nutritionVitalsVO.getHeartRate());
                mContentValues.put("respiratory_rate", nutritionVitalsVO.getRespiratoryRate());
                mContentValues.put("spo2", nutritionVitalsVO.getSPO2());
                mContentValues.put("fasting_blood_sugar", nutritionVitalsVO.getFastingBloodSugar());
                mContentValues.put("random_blood_sugar", nutritionVitalsVO.getRandomBloodSugar());
                mContentValues.put("temperature", nutritionVitalsVO.getTemperature());
                mContentValues.put("ecg_reading", nutritionVitalsVO.getECGReading());
                // Opened only after all values are built, so the transaction is not held while the
                // vitals object is read.
                openDatabaseAndBeginTransaction();
                // CONFLICT_REPLACE deletes any row the new one clashes with on a unique or primary
                // key, then inserts. Columns left out of the values take their defaults in the new
                // row.
                database.insertWithOnConflict("nutrition_vitals_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
                setTransactionSeccessful();
                EndTransaction();
            } catch (SQLException e) {
                throw new Exception(e.getMessage());
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            } finally {
                closeDatabase();
            }
        }

    }

    /**
     * Reads the vitals rows of the given patient. When several rows match, the last row read wins.
     */
    public NutritionVitalsVO getNutritionVitalsVO(long patientId) throws Exception {
        // Starts from a fresh object, so a patient with no row gets default field values rather
        // than null.
        NutritionVitalsVO mNutritionVitalsVO = new NutritionVitalsVO();
        Cursor cursor = null;
        String selectQuery = "select * from nutrition_vitals_tbl where patient_id = ?";

        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(patientId)});
            if (cursor.moveToFirst()) {
                do {

                    mNutritionVitalsVO.setHeight(cursor.getDouble(cursor.getColumnIndex("height")));
                    mNutritionVitalsVO.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
                    mNutritionVitalsVO.setMetabolicAge(cursor.getInt(cursor.getColumnIndex("metabolic_age")));
                    mNutritionVitalsVO.setWaistCircumference(cursor.getDouble(cursor.getColumnIndex("waist_circumference")));
                    mNutritionVitalsVO.setNeckCircumference(cursor.getDouble(cursor.getColumnIndex("neck_circumference")));
                    mNutritionVitalsVO.setHeadCircumference(cursor.getDouble(cursor.getColumnIndex("head_circumference")));
                    mNutritionVitalsVO.setHipCircumference(cursor.getDouble(cursor.getColumnIndex("hip_circumference")));
                    mNutritionVitalsVO.setBodyMassIndex(cursor.getDouble(cursor.getColumnIndex("body_mass_index")));
                    mNutritionVitalsVO.setFatPercentage(cursor.getDouble(cursor.getColumnIndex("fat_percentage")));
                    mNutritionVitalsVO.setIdealBodyWeight(cursor.getDouble(cursor.getColumnIndex("ideal_body_weight")));
                    mNutritionVitalsVO.setBaseMetabolismRate(cursor.getDouble(cursor.getColumnIndex("base_metabolism_rate")));
                    mNutritionVitalsVO.setDailyCalorieRequirement(cursor.getDouble(cursor.getColumnIndex("daily_calorie_requirement")));
                    // Sleep and wake times come back as text, exactly as the object gave them on
                    // insert.
                    mNutritionVitalsVO.setSleepTime(cursor.getString(cursor.getColumnIndex("sleep_time")));
                    mNutritionVitalsVO.setWakeUpTime(cursor.getString(cursor.getColumnIndex("wake_up_time")));
                    mNutritionVitalsVO.setBPSystolic(cursor.getDouble(cursor.getColumnIndex("bp_systolic")));
                    mNutritionVitalsVO.setBPDiostolic(cursor.getDouble(cursor.getColumnIndex("bp_diostolic")));
                    mNutritionVitalsVO.setHeartRate(cursor.getDouble(cursor.getColumnIndex("heart_rate")));
                    mNutritionVitalsVO.setRespiratoryRate(cursor.getDouble(cursor.getColumnIndex("respiratory_rate")));
                    mNutritionVitalsVO.setSPO2(cursor.getDouble(cursor.getColumnIndex("spo2")));
                    mNutritionVitalsVO.setFastingBloodSugar(cursor.getDouble(cursor.getColumnIndex("fasting_blood_sugar")));
                    mNutritionVitalsVO.setRandomBloodSugar(cursor.getDouble(cursor.getColumnIndex("random_blood_sugar")));
                    mNutritionVitalsVO.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));

                    mNutritionVitalsVO.setECGReading(cursor.getString(cursor.getColumnIndex("ecg_reading")));

                } while (cursor.moveToNext());

            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            // The cursor is closed before closeDatabase, which may close the database the cursor
            // came from.
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return mNutritionVitalsVO;
    }

    /**
     * Writes one row per affirmation per time of day, and each row gets its own transaction with
     * its own open and close. Example: two affirmations with three times each give six rows and
     * six commits. A failure on any row is rethrown at once and ends both loops, while rows
     * already committed stay.
     */
    private void insertAffirmationPlanIntoDB(ArrayList<AffirmationVO> mAffirmationVOs) throws Exception {
        if (mAffirmationVOs != null) {
            for (AffirmationVO mAffirmationVO : mAffirmationVOs) {
                List<Long> times = mAffirmationVO.getTimes();

                // An affirmation without times writes nothing.
                if (times != null) {

                    for (Long time : times) {
                        try {
                            ContentValues mContentValues = new ContentValues();
                            mContentValues.put("id", mAffirmationVO.getId());
                            mContentValues.put("affirmation_id", mAffirmationVO.getAffirmationId());
                            mContentValues.put("affirmation_desc", mAffirmationVO.getAffirmationDesc());
                            mContentValues.put("frequency_code", mAffirmationVO.getFrequencyCode());
                            mContentValues.put("problem_code", mAffirmationVO.getProblemCode());
                            mContentValues.put("cause_of_problem", mAffirmationVO.getCauseofProblem());
                            mContentValues.put("org_id", mAffirmationVO.getOrgId());
                            mContentValues.put("patient_id", mAffirmationVO.getPatientId());
                            // The rows of one affirmation share all its fields and differ only in
                            // this time, which the readers select, group and order by.
                            mContentValues.put("affirmation_time", time);
                            // The 24-hour "HH" keeps the afternoon: 14:30 is stored as "… 14:30:00"
                            // (the 12-hour "hh" stored "… 02:30:00"). The date() comparisons in
                            // the queries use only the day part.
                            mContentValues.put("from_date", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mAffirmationVO.getStartDate()));
                            mContentValues.put("to_date", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mAffirmationVO.getEndDate()));
                            // Opening inside the loop makes each row commit on its own; the
                            // finally closes before the next row opens.
                            openDatabaseAndBeginTransaction();
                            database.insertWithOnConflict("affirmation_plan_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
                            setTransactionSeccessful();
                            EndTransaction();
                        } catch (SQLException e) {
                            throw new Exception(e.getMessage());
                        } catch (Exception e) {
                            throw new Exception(e.getMessage());
                        } finally {
                            closeDatabase();
                        }
                    }
                }

            }
        }

    }


    /**
     * Returns each distinct affirmation time among the patient's affirmations active on the given
     * day. Both sides pass through date(), so the argument may be a bare day or a full timestamp
     * and only its day counts. The range includes its first and its last day.
     */
    public ArrayList<Long> getDistinctAffirmationTimesForTheDay(long patientId, String dateString) throws Exception {
        ArrayList<Long> distinctAffirmationTimeListForTheDay = new ArrayList<Long>();
        Cursor cursor = null;

        String selectQuery = "select DISTINCT(affirmation_time) from affirmation_plan_tbl  WHERE date(?) >= date(from_date) AND date(to_date) >= date(?) and patient_id=" + patientId;

        Log.d("DatabaseHandler", "selectQuery>>" + selectQuery);
        try {
            openDatabase();
            // String.valueOf turns a null date into the text "null", which date() cannot read. The
            // comparisons then match no rows instead of failing on a null binding.
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dateString), String.valueOf(dateString)});
            if (cursor.moveToFirst()) {
                do {

                    distinctAffirmationTimeListForTheDay.add(cursor.getLong(cursor.getColumnIndex("affirmation_time")));

                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return distinctAffirmationTimeListForTheDay;    // contains time of affirmation for the day alone irrespective of actual Affirmation message
    }

    /**
     * Returns the active affirmations for one day, one entry per stored row, in time order. An
     * affirmation with three times therefore appears three times. Only the six selected fields are
     * filled; the id, organisation, patient and dates keep their defaults.
     */
    public ArrayList<AffirmationVO> getAffirmationPlansForTheDay(long patientId, String dateString) throws Exception {

        ArrayList<AffirmationVO> affirmationPlanList = new ArrayList<AffirmationVO>();

        Cursor cursor = null;
        String selectQuery = "select affirmation_id,affirmation_desc,affirmation_time,frequency_code, problem_code,cause_of_problem from affirmation_plan_tbl  WHERE date(?) >= date(from_date) AND date(to_date) >= date(?) and patient_id =" + patientId + " order by affirmation_time";
        Log.d("DatabaseHandler", "getExercisesForTheDay>>>selectQuery=" + selectQuery);
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dateString), String.valueOf(dateString)});
            if (cursor.moveToFirst()) {
                do {
                    AffirmationVO affirmationCollectionVO = new AffirmationVO();
                    affirmationCollectionVO.setAffirmationId(cursor.getString(cursor.getColumnIndex("affirmation_id")));
                    affirmationCollectionVO.setAffirmationDesc(cursor.getString(cursor.getColumnIndex("affirmation_desc")));
                    affirmationCollectionVO.setAffirmationTime(cursor.getLong(cursor.getColumnIndex("affirmation_time")));

                    affirmationCollectionVO.setFrequencyCode(cursor.getString(cursor.getColumnIndex("frequency_code")));
                    affirmationCollectionVO.setProblemCode(cursor.getString(cursor.getColumnIndex("problem_code")));
                    affirmationCollectionVO.setCauseofProblem(cursor.getString(cursor.getColumnIndex("cause_of_problem")));

                    affirmationPlanList.add(affirmationCollectionVO);

                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return affirmationPlanList;

    }


    /**
     * Maps one downloaded exercise diary entry to a row. It opens no handle or transaction:
     * updateExerciseDiary calls it, and it writes through the static handle inside that caller's
     * transaction.
     */
    private void insertUserExerciseDiaryDetailsIntoDB(ExerciseDiaryVO mExerciseDiaryVO) {
        Log.d("DatabaseHandler", "Inserting data into Exercise Diary Table");
        ExerciseVO mExerciseVO = mExerciseDiaryVO.getExerciseVO();
        // An entry without an exercise or a date is skipped without an error.
        if (mExerciseDiaryVO != null && mExerciseVO != null && mExerciseDiaryVO.getDateOfExercise() != null) {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("org_id", mExerciseDiaryVO.getOrgId());
            mContentValues.put("patient_id", mExerciseDiaryVO.getPatientId());
            mContentValues.put("id", mExerciseDiaryVO.getId());
            mContentValues.put("plan_id", mExerciseDiaryVO.getPlanId());
            mContentValues.put("day_plan_id", mExerciseDiaryVO.getDayPlanId());
            // Stored as text in the 24-hour layout that the readers parse and pass to date().
            mContentValues.put("date_of_exercise", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mExerciseDiaryVO.getDateOfExercise()));
            mContentValues.put("distance", mExerciseVO.getDistance());
            mContentValues.put("duration", mExerciseVO.getDuration());
            mContentValues.put("weight", mExerciseVO.getWeight());
            mContentValues.put("sets", mExerciseVO.getSets());
            mContentValues.put("repetition", mExerciseVO.getRepetition());
            mContentValues.put("object_id", mExerciseVO.getObjectId());
            mContentValues.put("exercise_id", mExerciseVO.getExerciseId());

            database.insertWithOnConflict("exercise_diary_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Rebuilds one exercise plan. It writes the plan header, deletes every scheduled row of the
     * plan, then inserts the exercises of each weekday's template. The method has no catch, so
     * failures reach the caller unchanged. closeDatabase then rolls back the rebuild, which keeps
     * the previous scheduled rows while the new header stays.
     */
    private void insertUsersExercisePlanIntoDB(ExercisePlanPatientCollectionVO mExercisePlanPatientCollectionVO) throws Exception {
        Log.d("DatabaseHandler", "Inserting exercise details into DB");
        // This opens and closes its own transaction. The delete and inserts below then run
        // together in one transaction of their own.
        insertUsersExercisePlan(mExercisePlanPatientCollectionVO);
        List<ExerciseDayPlanVO> exerciseDayPlanVOs = mExercisePlanPatientCollectionVO.getDayPlans();

        try {
            openDatabaseAndBeginTransaction();
            // Clearing all rows of the plan first means that templates or weekdays removed since
            // the last sync do not survive.
            database.delete("exercise_time_tbl", "plan_id=" + mExercisePlanPatientCollectionVO.getPlanId(), null);


            // Maps a weekday key to the id of the day plan used on that day. A plan without this
            // map keeps its scheduled rows deleted and writes none.
            Map<String, String> planForWeek = mExercisePlanPatientCollectionVO.getPlanForWeek();
            if (planForWeek != null) {
                Set<String> keys = planForWeek.keySet();
                for (String day : keys) {
                    String exerciseTemplateCollectionId = planForWeek.get(day);
                    // The first day plan whose id matches is used. Both sides are trimmed and
                    // compared ignoring case, so a value of " 42" matches a day plan with id 42. A
                    // weekday that points at an unknown id writes nothing.
                    for (ExerciseDayPlanVO exerciseDayPlanVO : exerciseDayPlanVOs) {
                        String id = String.valueOf(exerciseDayPlanVO.getId());
                        if (exerciseTemplateCollectionId.trim().equalsIgnoreCase(id.trim())) {

                            List<ExerciseVO> exerciseList = exerciseDayPlanVO.getExerciseList();
                            if (exerciseList != null) {

                                for (ExerciseVO exercise : exerciseList) {
                                    insertAllExercisesForTheTemplate(exercise, exerciseDayPlanVO, day, mExercisePlanPatientCollectionVO);
                                }

                            }
                            // Stops at the first match, so a later day plan with the same id is
                            // never read.
                            break;
                        }
                    }
                }
            }
            setTransactionSeccessful();
            EndTransaction();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Writes one scheduled-exercise row for a weekday. The row combines the template's name and
     * id, the exercise's catalogue details, its own targets and the plan's preferred time. It
     * writes through the caller's open transaction, and rows without a template or catalogue
     * details are skipped.
     */
    private void insertAllExercisesForTheTemplate(ExerciseVO exercise, ExerciseDayPlanVO exerciseDayPlanVO, String day, ExercisePlanPatientCollectionVO mExercisePlanPatientCollectionVO) {
        Long prefferedTime = mExercisePlanPatientCollectionVO.getPreferredTime();
        long plainId = mExercisePlanPatientCollectionVO.getPlanId();
        ExerciseCollectionVO mExerciseCollectionVO = exercise.getExerciseCollectionVO();
        String commaSeparatedMuscleGroupNames = getCommaSeparatedMuscleGroupNames(mExerciseCollectionVO);

        if (exercise != null && exerciseDayPlanVO != null && mExerciseCollectionVO != null) {

            ContentValues mContentValues = new ContentValues();


            mContentValues.put("template_name", exerciseDayPlanVO.getDayPlanName());
            mContentValues.put("org_id", exerciseDayPlanVO.getOrgId());
            // The day plan id. getExerciseListForSpecifiedTime reads it back as template_id and
            // reports it as the day plan id.
            mContentValues.put("id", exerciseDayPlanVO.getId());
            mContentValues.put("exercise_id", mExerciseCollectionVO.getExerciseId());
            mContentValues.put("plan_id", plainId);
            mContentValues.put("exercise_name", mExerciseCollectionVO.getExerciseName());
            mContentValues.put("exercise_category", mExerciseCollectionVO.getExerciseCategory());
            // The weekday key from planForWeek. The readers match it with plan_day_week = ?, so
            // the day string they receive must be spelled the same way.
            mContentValues.put("plan_day_week", day);
            mContentValues.put("exercise_category_name", mExerciseCollectionVO.getExerciseCategoryName());
            mContentValues.put("exercise_type", mExerciseCollectionVO.getExerciseType());
            mContentValues.put("exercise_type_name", mExerciseCollectionVO.getExerciseTypeName());
            mContentValues.put("body_area", mExerciseCollectionVO.getBodyArea());
            mContentValues.put("body_area_name", mExerciseCollectionVO.getBodyAreaName());
            mContentValues.put("distance", exercise.getDistance());
            mContentValues.put("duration", exercise.getDuration());
            // Every row of a plan gets the plan's preferred time, not a time of its own.
            mContentValues.put("preffered_time", prefferedTime);
            mContentValues.put("weight", exercise.getWeight());
            mContentValues.put("sets", exercise.getSets());
            mContentValues.put("repetition", exercise.getRepetition());
            mContentValues.put("object_id", exercise.getObjectId());
            mContentValues.put("you_tube_video_url", mExerciseCollectionVO.getYouTubeVideoUrl());
            // A single text column holding the comma-joined names built above.
            mContentValues.put("muscle_group_names", commaSeparatedMuscleGroupNames);
            mContentValues.put("benefits", mExerciseCollectionVO.getBenefits());
            mContentValues.put("sequence", mExerciseCollectionVO.getSequence());


            database.insertWithOnConflict("exercise_time_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }


    /**
     * Joins the muscle group names with commas and no trailing separator. Example: Chest and
     * Triceps give "Chest,Triceps"; a single group gives its name alone; a null collection or an
     * empty list gives "".
     */
    private String getCommaSeparatedMuscleGroupNames(ExerciseCollectionVO mExerciseCollectionVO) {
        String commaSeparatedMuscleGroupNames = "";
        if (mExerciseCollectionVO != null) {

            List<MuscleGroup> muscleGroupVOs = mExerciseCollectionVO.getMuscleGroup();

            if (!muscleGroupVOs.isEmpty()) {
                for (int i = 0; i < muscleGroupVOs.size(); i++) {
                    commaSeparatedMuscleGroupNames += muscleGroupVOs.get(i).getMuscleGroupName();
                    // A comma follows every name except the last.
                    if (i != muscleGroupVOs.size() - 1) {
                        commaSeparatedMuscleGroupNames += ",";
                    }
                }


            }


        }
        return commaSeparatedMuscleGroupNames;
    }

    /**
     * Writes the exercise plan header in its own transaction. A plan missing either date is
     * skipped with no open or close, yet insertUsersExercisePlanIntoDB still goes on to rebuild
     * its scheduled rows.
     */
    private void insertUsersExercisePlan(ExercisePlanPatientCollectionVO mExercisePlanPatientCollectionVO) throws Exception {

        if (mExercisePlanPatientCollectionVO != null && mExercisePlanPatientCollectionVO.getStartDate() != null && mExercisePlanPatientCollectionVO.getEndDate() != null) {
            try {

                ContentValues mContentValues = new ContentValues();
                mContentValues.put("plan_id", mExercisePlanPatientCollectionVO.getPlanId());
                mContentValues.put("plan_name", mExercisePlanPatientCollectionVO.getPlanName());
                mContentValues.put("org_id", mExercisePlanPatientCollectionVO.getOrgId());
                // The boolean is stored as 1 or 0. The readers keep only rows with publish = 0, so
                // a plan whose isPublish is true is stored but never returned by them.
                mContentValues.put("publish", mExercisePlanPatientCollectionVO.isPublish());
                mContentValues.put("patient_id", mExercisePlanPatientCollectionVO.getPatientId());
                mContentValues.put("preffered_time", mExercisePlanPatientCollectionVO.getPreferredTime());
                mContentValues.put("from_date", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mExercisePlanPatientCollectionVO.getStartDate()));
                mContentValues.put("to_date", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mExercisePlanPatientCollectionVO.getEndDate()));
                // Without a version the column is left out. Under CONFLICT_REPLACE the replacing
                // row then holds the column default, not the earlier version.
                if (mExercisePlanPatientCollectionVO.getVersion() != null) {
                    mContentValues.put("version", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mExercisePlanPatientCollectionVO.getVersion()));
                }
                openDatabaseAndBeginTransaction();
                database.insertWithOnConflict("exercise_plan_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
                setTransactionSeccessful();
                EndTransaction();
            } catch (SQLException e) {
                Log.d("DatabaseHandler", "Inside insertUsersExercisePlan()>>SQLException");
                throw new Exception(e.getMessage());
            } catch (Exception e) {
                Log.d("DatabaseHandler", "Inside insertUsersExercisePlan()>>Exception");
                throw new Exception(e.getMessage());
            } finally {
                Log.d("DatabaseHandler", "Inside insertUsersExercisePlan()>>closeDatabase");

                closeDatabase();
            }
        }
    }

    /**
     * Writes or removes one user row in its own transaction. A status of exactly "Deleted"
     * (case-sensitive; TextUtils.equals also accepts null) deletes every row with that patient id.
     * Any other status inserts or replaces the row.
     */
    public void insertUser(PatientUserVO user) throws Exception {

        if (user != null) {

            try {

                ContentValues mContentValues = new ContentValues();
                mContentValues.put("user_id", user.getUserProfileId());
                mContentValues.put("patient_id", user.getPatientId());
                mContentValues.put("first_name", user.getFirstName());
                mContentValues.put("last_name", user.getLastName());
                mContentValues.put("gender", user.getGender());
                mContentValues.put("event_log_id", user.getEventLogId());
                mContentValues.put("status", user.getStatus());
                mContentValues.put("patient_access_id", user.getPatientAccessId());
                mContentValues.put("phone_number", user.getPhoneNumber());
                mContentValues.put("relationship", user.getRelationship());
                mContentValues.put("pic_id", user.getPicId());
                mContentValues.put("pic_name", user.getPicName());
                mContentValues.put("filename", user.getFileName());
                mContentValues.put("role", user.getRole());
                // Stored as 1 or 0; getProfile turns 1 back into true and anything else into
                // false.
                mContentValues.put("under_emergency", user.isUnderEmergency());
                mContentValues.put("emergency_url_token", user.getEmergencyTokenUrl());
                mContentValues.put("emergency_api_key", user.getEmergencyAPIKEY());
                openDatabaseAndBeginTransaction();
                if (TextUtils.equals(user.getStatus(), "Deleted")) {
                    database.delete("user_tbl", "patient_id=" + user.getPatientId(), null);
                } else {
                    database.insertWithOnConflict("user_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);

                }
                setTransactionSeccessful();
                EndTransaction();
            } catch (SQLException e) {
                Log.i("DatabaseHandler", "Exception:" + e.getMessage());
                throw new Exception(e.getMessage());
            } catch (Exception e) {
                Log.i("DatabaseHandler", "Exception:" + e.getMessage());
                throw new Exception(e.getMessage());
            } finally {
                closeDatabase();
            }

        }
    }

    /**
     * Returns the patient id of the first user row whose relationship is 'Self', or 0 when there
     * is none. Without ORDER BY, SQLite decides which of several such rows comes first.
     */
    public long getLoggedInPatientId() throws Exception {
        long patientId = 0L;
        // IS compares like = here, but a row with a null relationship simply does not match.
        String selectQuery = "SELECT patient_id from user_tbl  WHERE relationship IS 'Self'";
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                patientId = cursor.getLong(cursor.getColumnIndex("patient_id"));
            }
            cursor.close();
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
        return patientId;
    }

    /**
     * Same lookup as getLoggedInPatientId, returning the user id instead; 0 means there is no
     * 'Self' row.
     */
    public long getLoggedInUserId() throws Exception {
        long userId = 0L;
        String selectQuery = "SELECT user_id from user_tbl  WHERE relationship IS 'Self'";
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                userId = cursor.getLong(cursor.getColumnIndex("user_id"));
            }
            cursor.close();
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
        return userId;
    }

    /**
     * Rebuilds one nutrition plan. The header commits first, then every time row of the plan is
     * deleted and rewritten from the weekday map, which maps a serving-day key to a key in
     * dayPlans. Example: {"Monday" → "dp1"} with dayPlans {"dp1" → D} writes D's foods with
     * plan_day_week "Monday". There is no catch, so a failure reaches the caller and closeDatabase
     * rolls back the rebuild.
     */
    public void insertUsersNutritionPlanIntoDB(NutritionPlanPatientVO mPlanPatientVO) throws Exception {

        // This commits in its own transaction. The delete and the rebuild below then run
        // together in one transaction of their own.
        insertUsersNutritionPlanTable(mPlanPatientVO);

        try {
            openDatabaseAndBeginTransaction();
            database.delete("nutrition_time_tbl", "plan_id=" + mPlanPatientVO.getPlanId(), null);
            Map<String, NutritionDayPlanVO> dayPlans = mPlanPatientVO.getDayPlans();
            if (mPlanPatientVO.getPlanForWeek() != null) {
                Map<String, String> planForWeek = mPlanPatientVO.getPlanForWeek();

                Set<String> keys = planForWeek.keySet();

                for (String key : keys) {
                    String day = planForWeek.get(key);
                    // A weekday whose day plan key has no entry is skipped and gets no rows.
                    if (!dayPlans.isEmpty() && dayPlans.get(day) != null) {
                        // The map key, not the day plan key, becomes the stored serving day.
                        insertNutritionDayPlanRows(dayPlans.get(day), key, mPlanPatientVO.getPlanId());
                    }

                }
            }
            setTransactionSeccessful();
            EndTransaction();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Writes every food of every time slot of one day plan on the already open handle, inside the
     * caller's transaction.
     */
    private void insertNutritionDayPlanRows(NutritionDayPlanVO mDayPlanVO, String servingDay, long planId) {
        // Writes one row per food per time slot. Example: three time slots with two foods each
        // give six rows, and each row repeats its slot's time, targets and description.
        List<NutritionTimePlanVO> nutritionTimePlanVOs = mDayPlanVO.getNutritionTimePlanVOs();
        if (nutritionTimePlanVOs != null) {
            for (NutritionTimePlanVO nutritionTimePlanVO : nutritionTimePlanVOs) {
                List<TimeFoodVO> mFoodVOs = nutritionTimePlanVO.getTimeFoods();
                if (mFoodVOs != null) {
                    for (TimeFoodVO timeFoodVO : mFoodVOs) {
                        insertNutritionTimePlan(planId, nutritionTimePlanVO, servingDay, mDayPlanVO.getDayPlanId(), mDayPlanVO.getDayPlanName(), timeFoodVO);
                    }
                }
            }
        }
    }

    /**
     * Entry point for a single day plan that opens its own transaction. When the day plan has no
     * time slots, nothing is marked successful and closeDatabase ends the empty transaction, so
     * the call writes nothing.
     */
    public void insertNutritionDayPlanVO(NutritionDayPlanVO mDayPlanVO, String servingDay, long planId) throws Exception {
        try {
            openDatabaseAndBeginTransaction();
            List<NutritionTimePlanVO> nutritionTimePlanVOs = mDayPlanVO.getNutritionTimePlanVOs();
            if (nutritionTimePlanVOs != null) {
                insertNutritionDayPlanRows(mDayPlanVO, servingDay, planId);
                setTransactionSeccessful();
                EndTransaction();
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
    }


    /**
     * Writes the nutrition plan header in its own transaction. Like the exercise header, it is
     * skipped when either date is missing.
     */
    public void insertUsersNutritionPlanTable(NutritionPlanPatientVO mNutritionPlanPatientVO) throws Exception {

        if (mNutritionPlanPatientVO != null && mNutritionPlanPatientVO.getStartDate() != null && mNutritionPlanPatientVO.getEndDate() != null) {
            try {

                ContentValues mContentValues = new ContentValues();
                mContentValues.put("plan_id", mNutritionPlanPatientVO.getPlanId());
                mContentValues.put("plan_name", mNutritionPlanPatientVO.getPlanName());
                mContentValues.put("plan_type", mNutritionPlanPatientVO.getPlanType());
                mContentValues.put("org_id", mNutritionPlanPatientVO.getOrgId());
                mContentValues.put("publish", mNutritionPlanPatientVO.isPublish());
                mContentValues.put("patient_id", mNutritionPlanPatientVO.getPatientId());
                // The dates are stored in "yyyy-MM-dd HH:mm:ss" form. The nutrition readers
                // compare from_date and to_date against the bound date as plain strings, without
                // date().
                mContentValues.put("from_date", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mNutritionPlanPatientVO.getStartDate()));

                mContentValues.put("to_date", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mNutritionPlanPatientVO.getEndDate()));
                if (mNutritionPlanPatientVO.getVersion() != null) {
                    mContentValues.put("version", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mNutritionPlanPatientVO.getVersion()));
                }


                openDatabaseAndBeginTransaction();
                database.insertWithOnConflict("nutrition_plan_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
                setTransactionSeccessful();
                EndTransaction();
            } catch (SQLException e) {
                throw new Exception(e.getMessage());
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            } finally {
                closeDatabase();
            }

        }
    }


    /**
     * Flattens one food of one time slot into a nutrition_time_tbl row: the slot's time, targets
     * and description, the food and its macronutrients, and the serving size. It opens no handle
     * and writes inside the transaction of insertUsersNutritionPlanIntoDB or
     * insertNutritionDayPlanVO.
     */
    public void insertNutritionTimePlan(long planId, NutritionTimePlanVO mPlanVO, String planDay, String dayPlanId, String dayPlanName, TimeFoodVO timeFoodVO) {
        ServingSizeVO servingSizeVO = timeFoodVO.getServingSize();
        FoodVO foodVO = timeFoodVO.getFood();
        MacroNutrientsVO macroNutrientsVO = foodVO.getMacroNutrients();

        if (mPlanVO != null) {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("plan_id", planId);
            mContentValues.put("plan_day_week", planDay);
            mContentValues.put("day_plan_id", dayPlanId);
            mContentValues.put("day_plan_name", dayPlanName);
            mContentValues.put("time_plan_id", mPlanVO.getTimePlanId());
            mContentValues.put("time_consumed", mPlanVO.getTimeConsumed());
            // The slot time as a number. getTimePlanTimeStamp matches on this column, while
            // getTimeOfServingsForDay and getTimePlan use the text column above.
            mContentValues.put("time_consumed_long", mPlanVO.getTimeConsumedTimeStamp());
            mContentValues.put("time_con_desc", mPlanVO.getTimeConsumedDescription());
            mContentValues.put("target_calorie", mPlanVO.getTargetCalorie());
            mContentValues.put("target_protein", mPlanVO.getTargetProtein());
            mContentValues.put("description", mPlanVO.getDescription());

            mContentValues.put("food_id", foodVO.getFoodId());
            mContentValues.put("food_name", foodVO.getFoodName());
            // The food group columns are set only when a group exists; otherwise they take the
            // column defaults.
            if (foodVO.getFoodGroup() != null) {
                mContentValues.put("food_group_id", foodVO.getFoodGroup().getFoodGroupId());
                mContentValues.put("food_group_name", foodVO.getFoodGroup().getFoodGroupName());

            }

            mContentValues.put("remarks", timeFoodVO.getRemarks());
            mContentValues.put("no_of_serving", timeFoodVO.getNoOfServings());


            mContentValues.put("food_protein", macroNutrientsVO.getProtein());
            mContentValues.put("food_fat", macroNutrientsVO.getFat());
            mContentValues.put("food_carb", macroNutrientsVO.getCarbohydrate());

            mContentValues.put("food_energy", foodVO.getEnergy());
            mContentValues.put("food_ref_number", foodVO.getFoodReferenceNumber());
            mContentValues.put("food_ref_database", foodVO.getFoodReferenceDatabase());
            // Stored as 1 or 0.
            mContentValues.put("food_active", foodVO.isActive());

            mContentValues.put("food_serving_id", servingSizeVO.getServingSizeId());
            mContentValues.put("food_serving_size", servingSizeVO.getSize());
            mContentValues.put("food_serving_quantity", servingSizeVO.getQuantity());
            mContentValues.put("food_serving_measure", servingSizeVO.getMeasure());
            mContentValues.put("food_serving_weight", servingSizeVO.getWeight());

            database.insertWithOnConflict("nutrition_time_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }


    /**
     * Maps one downloaded nutrition diary entry to a row inside the caller's transaction and opens
     * nothing itself. Entries without a consumption date are skipped. Energy and macronutrients
     * are stored as given; getPlanProteinAndCalorieActualsForTheDay later scales them by servings
     * and serving weight.
     */
    public void insertNuritionDiaryTable(NutritionDiaryVO nutritionDiaryVO) throws Exception {
        if (nutritionDiaryVO != null && nutritionDiaryVO.getDateConsumed() != null) {
            ServingSizeVO servingSizeVO = nutritionDiaryVO.getServingSize();
            MacroNutrientsVO macroNutrientsVO = nutritionDiaryVO.getMacroNutrients();
            FoodGroupVO foodGroupVO = nutritionDiaryVO.getFoodGroup();
            ContentValues mContentValues = new ContentValues();


            mContentValues.put("nutrition_diary_id", nutritionDiaryVO.getNutritionDiaryId());
            mContentValues.put("patient_id", nutritionDiaryVO.getPatientId());
            mContentValues.put("org_id", nutritionDiaryVO.getOrgId());
            mContentValues.put("plan_id", nutritionDiaryVO.getPlanId());
            mContentValues.put("org_id", nutritionDiaryVO.getOrgId());
            mContentValues.put("day_plan_id", nutritionDiaryVO.getDayPlanId());
            mContentValues.put("date_consumed", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", nutritionDiaryVO.getDateConsumed()));
            mContentValues.put("time_key", nutritionDiaryVO.getTimeKey());

            // A null or empty time leaves the column unset.
            if (!TextUtils.isEmpty(nutritionDiaryVO.getTimeConsumed())) {
                // A digits-only value is stored unchanged. Anything else must be a 12-hour clock
                // time such as "7:30 PM"; otherwise parse throws and the entry fails.
                if (AppUtil.isNumeric(nutritionDiaryVO.getTimeConsumed())) {
                    mContentValues.put("time_consumed", nutritionDiaryVO.getTimeConsumed());
                } else {
                    Log.d("DatabaseHandler", "not a number : " + nutritionDiaryVO.getTimeConsumed());

                    // A time parsed without a date lands on the epoch day in the device time zone.
                    // Example: in UTC, "7:30 PM" is 19.5 hours, stored as 70200000 milliseconds;
                    // in other zones the stored number shifts by the zone offset.
                    SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
                    // The Calendar only wraps the parsed Date, so getTimeInMillis returns that
                    // Date's milliseconds.
                    Calendar timeConsumed = Calendar.getInstance();
                    timeConsumed.setTime(sdf2.parse(nutritionDiaryVO.getTimeConsumed()));
                    mContentValues.put("time_consumed", timeConsumed.getTimeInMillis());
                }

            }


            mContentValues.put("food_id", nutritionDiaryVO.getFoodId());
            mContentValues.put("food_name", nutritionDiaryVO.getFoodName());
            if (foodGroupVO != null) {
                mContentValues.put("food_group_id", foodGroupVO.getFoodGroupId());
                mContentValues.put("food_group_name", foodGroupVO.getFoodGroupName());
            }

            mContentValues.put("no_of_serving", nutritionDiaryVO.getNoOfServings());
            mContentValues.put("food_protein", macroNutrientsVO.getProtein());
            mContentValues.put("food_fat", macroNutrientsVO.getFat());
            mContentValues.put("food_carb", macroNutrientsVO.getCarbohydrate());
            mContentValues.put("food_energy", nutritionDiaryVO.getEnergy());

            mContentValues.put("food_serving_id", servingSizeVO.getServingSizeId());
            mContentValues.put("food_serving_size", servingSizeVO.getSize());
            mContentValues.put("food_serving_quantity", servingSizeVO.getQuantity());
            mContentValues.put("food_serving_measure", servingSizeVO.getMeasure());
            mContentValues.put("food_serving_weight", servingSizeVO.getWeight());

            database.insertWithOnConflict("nutrition_diary_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Reads the diary rows of one patient, plan and time key on one day. Date(date_consumed) =
     * date(?) drops the clock time from both sides, so every entry of that day matches, whatever
     * time it was logged.
     */
    @SuppressLint("SimpleDateFormat")
    public ArrayList<NutritionDiaryVO> getNutritionDiary(long patientId, String planId, String timeKey, String date) throws Exception {
        ArrayList<NutritionDiaryVO> list = new ArrayList<NutritionDiaryVO>();
        Cursor cursor = null;
        String selectQuery = "SELECT org_id, patient_id, plan_id, day_plan_id, date_consumed, time_key,time_consumed, food_id, food_name, food_group_id,food_group_name,no_of_serving,food_protein,food_fat,food_carb,food_energy,food_serving_weight,food_serving_id,food_serving_size,food_serving_quantity,food_serving_measure FROM nutrition_diary_tbl WHERE plan_id = ? AND patient_id='" + patientId + "' AND time_key=? AND Date(date_consumed)=date(?)";

        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(planId), String.valueOf(timeKey), String.valueOf(date)});

            if (cursor.moveToFirst()) {
                do {
                    NutritionDiaryVO nutritionDiaryVO = new NutritionDiaryVO();
                    // The stored consumption date is read back, not the moment of this call.
                    nutritionDiaryVO.setDateConsumed(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(cursor.getColumnIndex("date_consumed"))));
                    nutritionDiaryVO.setDayPlanId(cursor.getString(cursor.getColumnIndex("day_plan_id")));

                    nutritionDiaryVO.setFoodId(cursor.getInt(cursor.getColumnIndex("food_id")));
                    nutritionDiaryVO.setFoodName(cursor.getString(cursor.getColumnIndex("food_name")));

                    nutritionDiaryVO.setNoOfServings(cursor.getDouble(cursor.getColumnIndex("no_of_serving")));

                    nutritionDiaryVO.setPlanId(cursor.getString(cursor.getColumnIndex("plan_id")));
                    nutritionDiaryVO.setTimeKey(cursor.getString(cursor.getColumnIndex("time_key")));
                    // Cursor.getString returns an integer column as its digits. That is the
                    // numeric form the diary writers store unchanged if the value is written back.
                    nutritionDiaryVO.setTimeConsumed(cursor.getString(cursor.getColumnIndex("time_consumed")));

                    FoodGroupVO foodGroupVO = new FoodGroupVO();
                    // The food group is always attached; when its columns are NULL, getInt gives 0
                    // and getString gives null.
                    foodGroupVO.setFoodGroupId(cursor.getInt(cursor.getColumnIndex("food_group_id")));
                    foodGroupVO.setFoodGroupName(cursor.getString(cursor.getColumnIndex("food_group_name")));
                    nutritionDiaryVO.setFoodGroup(foodGroupVO);


                    // getLong drops any fractional part of the stored energy.
                    nutritionDiaryVO.setEnergy(cursor.getLong(cursor.getColumnIndex("food_energy")));
                    MacroNutrientsVO macroNutrientsVO = new MacroNutrientsVO();
                    macroNutrientsVO.setCarbohydrate(cursor.getDouble(cursor.getColumnIndex("food_carb")));
                    macroNutrientsVO.setFat(cursor.getDouble(cursor.getColumnIndex("food_fat")));
                    macroNutrientsVO.setProtein(cursor.getDouble(cursor.getColumnIndex("food_protein")));
                    nutritionDiaryVO.setMacroNutrients(macroNutrientsVO);

                    ServingSizeVO servingSizeVO = new ServingSizeVO();
                    servingSizeVO.setMeasure(cursor.getString(cursor.getColumnIndex("food_serving_measure")));
                    servingSizeVO.setQuantity(cursor.getString(cursor.getColumnIndex("food_serving_quantity")));
                    servingSizeVO.setSize(cursor.getString(cursor.getColumnIndex("food_serving_size")));
                    servingSizeVO.setServingSizeId(cursor.getString(cursor.getColumnIndex("food_serving_id")));
                    servingSizeVO.setWeight(cursor.getDouble(cursor.getColumnIndex("food_serving_weight")));

                    nutritionDiaryVO.setServingSize(servingSizeVO);

                    list.add(nutritionDiaryVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return list;
    }


    /**
     * Same row mapping as getNutritionDiary, but it covers every plan and time key of the patient
     * on that day.
     */
    @SuppressLint("SimpleDateFormat")
    public ArrayList<NutritionDiaryVO> getNutritionDiaryForDay(long patientId, String date) throws Exception {
        ArrayList<NutritionDiaryVO> list = new ArrayList<NutritionDiaryVO>();
        Cursor cursor = null;
        String selectQuery = "SELECT org_id, patient_id, plan_id, day_plan_id, date_consumed, time_key,time_consumed, food_id, food_name, food_group_id,food_group_name,no_of_serving,food_protein,food_fat,food_carb,food_energy,food_serving_weight,food_serving_id,food_serving_size,food_serving_quantity,food_serving_measure FROM nutrition_diary_tbl WHERE patient_id='" + patientId + "' AND Date(date_consumed)=date(?)";

        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(date)});

            if (cursor.moveToFirst()) {
                do {
                    NutritionDiaryVO nutritionDiaryVO = new NutritionDiaryVO();
                    nutritionDiaryVO.setDateConsumed(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(cursor.getColumnIndex("date_consumed"))));
                    nutritionDiaryVO.setDayPlanId(cursor.getString(cursor.getColumnIndex("day_plan_id")));

                    nutritionDiaryVO.setFoodId(cursor.getInt(cursor.getColumnIndex("food_id")));
                    nutritionDiaryVO.setFoodName(cursor.getString(cursor.getColumnIndex("food_name")));

                    nutritionDiaryVO.setNoOfServings(cursor.getDouble(cursor.getColumnIndex("no_of_serving")));

                    nutritionDiaryVO.setPlanId(cursor.getString(cursor.getColumnIndex("plan_id")));
                    nutritionDiaryVO.setTimeKey(cursor.getString(cursor.getColumnIndex("time_key")));
                    nutritionDiaryVO.setTimeConsumed(cursor.getString(cursor.getColumnIndex("time_consumed")));

                    FoodGroupVO foodGroupVO = new FoodGroupVO();
                    foodGroupVO.setFoodGroupId(cursor.getInt(cursor.getColumnIndex("food_group_id")));
                    foodGroupVO.setFoodGroupName(cursor.getString(cursor.getColumnIndex("food_group_name")));
                    nutritionDiaryVO.setFoodGroup(foodGroupVO);


                    nutritionDiaryVO.setEnergy(cursor.getLong(cursor.getColumnIndex("food_energy")));
                    MacroNutrientsVO macroNutrientsVO = new MacroNutrientsVO();
                    macroNutrientsVO.setCarbohydrate(cursor.getDouble(cursor.getColumnIndex("food_carb")));
                    macroNutrientsVO.setFat(cursor.getDouble(cursor.getColumnIndex("food_fat")));
                    macroNutrientsVO.setProtein(cursor.getDouble(cursor.getColumnIndex("food_protein")));
                    nutritionDiaryVO.setMacroNutrients(macroNutrientsVO);

                    ServingSizeVO servingSizeVO = new ServingSizeVO();
                    servingSizeVO.setMeasure(cursor.getString(cursor.getColumnIndex("food_serving_measure")));
                    servingSizeVO.setQuantity(cursor.getString(cursor.getColumnIndex("food_serving_quantity")));
                    servingSizeVO.setSize(cursor.getString(cursor.getColumnIndex("food_serving_size")));
                    servingSizeVO.setServingSizeId(cursor.getString(cursor.getColumnIndex("food_serving_id")));
                    servingSizeVO.setWeight(cursor.getDouble(cursor.getColumnIndex("food_serving_weight")));

                    nutritionDiaryVO.setServingSize(servingSizeVO);

                    list.add(nutritionDiaryVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return list;
    }

    /**
     * Lists the distinct serving times scheduled for a weekday in the patient's plans that have
     * publish = 0 and are active on the given date. Each entry carries the plan, day plan and time
     * slot ids, plus the text and numeric time, of whichever row SQLite picked for that time.
     */
    public ArrayList<NutritionTimePlanVO> getTimeOfServingsForDay(long patientId, String dateString, String Day) throws Exception {
        Log.d("DatabaseHandler", "patientId=" + patientId);
        Log.d("DatabaseHandler", "dateString=" + dateString);
        Log.d("DatabaseHandler", "Day=" + Day);

        ArrayList<NutritionTimePlanVO> list = new ArrayList<NutritionTimePlanVO>();
        Cursor cursor = null;
        // from_date and to_date are compared as strings, so dateString must use the same
        // "yyyy-MM-dd HH:mm:ss" layout to order correctly. With GROUP BY, the non-aggregated
        // columns come from an arbitrary row of each group.
        String selectQuery = "select a.plan_id, day_plan_id,time_plan_id,time_consumed,time_consumed_long,time_con_desc from nutrition_plan_tbl a, nutrition_time_tbl b where a.plan_id = b.plan_id and publish = 0 and a.patient_id = " + patientId + " and from_date <= ? and to_date >= ?  and plan_day_week = ? group by time_consumed;";

        try {
            openDatabase();
            // Day must equal plan_day_week exactly as stored, which is the weekday key from the
            // plan's planForWeek.
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dateString), String.valueOf(dateString), String.valueOf(Day)});
            if (cursor.moveToFirst()) {
                do {
                    NutritionTimePlanVO nutritionTimePlanVO = new NutritionTimePlanVO();
                    nutritionTimePlanVO.setPlanId(cursor.getLong(cursor.getColumnIndex("plan_id")));
                    nutritionTimePlanVO.setDayPlanId(cursor.getString(cursor.getColumnIndex("day_plan_id")));
                    nutritionTimePlanVO.setTimePlanId(cursor.getString(cursor.getColumnIndex("time_plan_id")));
                    nutritionTimePlanVO.setTimeConsumed(cursor.getString(cursor.getColumnIndex("time_consumed")));
                    nutritionTimePlanVO.setTimeConsumedTimeStamp(cursor.getLong(cursor.getColumnIndex("time_consumed_long")));
                    nutritionTimePlanVO.setTimeConsumedDescription(cursor.getString(cursor.getColumnIndex("time_con_desc")));

                    list.add(nutritionTimePlanVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return list;
    }

    /**
     * Returns the foods scheduled at one serving time. It uses the same plan filter as
     * getTimeOfServingsForDay plus time_consumed = ?, so the time must be the exact text stored
     * for the slot. Each food comes with its group, macronutrients, serving size, number of
     * servings and remarks.
     */
    public ArrayList<TimeFoodVO> getTimePlan(long patientId, String dateString, String Day, String time) throws Exception {
        ArrayList<TimeFoodVO> list = new ArrayList<TimeFoodVO>();
        Cursor cursor = null;
        String selectQuery = "select a.plan_id, time_plan_id,no_of_serving,remarks, time_consumed, food_id, food_name,food_group_id,food_group_name,food_protein,food_fat,food_carb,food_energy,food_serving_measure,food_serving_id, food_serving_size,food_serving_weight, food_serving_quantity from nutrition_plan_tbl a, nutrition_time_tbl b where a.plan_id = b.plan_id and publish = 0 and a.patient_id = " + patientId + " and from_date <= ? and to_date >= ?  and plan_day_week = ? and time_consumed =?";
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dateString), String.valueOf(dateString), String.valueOf(Day), String.valueOf(time)});
            if (cursor.moveToFirst()) {
                do {
                    TimeFoodVO timeFoodVO = new TimeFoodVO();
                    FoodVO foodVO = new FoodVO();
                    MacroNutrientsVO macroNutrientsVO = new MacroNutrientsVO();
                    foodVO.setFoodId(cursor.getLong(cursor.getColumnIndex("food_id")));
                    foodVO.setFoodName(cursor.getString(cursor.getColumnIndex("food_name")));
                    FoodGroupVO foodGroupVO = new FoodGroupVO();
                    foodGroupVO.setFoodGroupId(cursor.getInt(cursor.getColumnIndex("food_group_id")));
                    foodGroupVO.setFoodGroupName(cursor.getString(cursor.getColumnIndex("food_group_name")));
                    foodVO.setFoodGroup(foodGroupVO);
                    foodVO.setEnergy(cursor.getLong(cursor.getColumnIndex("food_energy")));
                    macroNutrientsVO.setProtein(cursor.getDouble(cursor.getColumnIndex("food_protein")));
                    macroNutrientsVO.setFat(cursor.getDouble(cursor.getColumnIndex("food_fat")));
                    macroNutrientsVO.setCarbohydrate(cursor.getDouble(cursor.getColumnIndex("food_carb")));
                    foodVO.setMacroNutrients(macroNutrientsVO);
                    timeFoodVO.setFood(foodVO);
                    ServingSizeVO servingSizeVO = new ServingSizeVO();
                    servingSizeVO.setMeasure(cursor.getString(cursor.getColumnIndex("food_serving_measure")));
                    servingSizeVO.setQuantity(cursor.getString(cursor.getColumnIndex("food_serving_quantity")));
                    servingSizeVO.setWeight(cursor.getDouble(cursor.getColumnIndex("food_serving_weight")));
                    servingSizeVO.setSize(cursor.getString(cursor.getColumnIndex("food_serving_size")));
                    servingSizeVO.setServingSizeId(cursor.getString(cursor.getColumnIndex("food_serving_id")));
                    timeFoodVO.setServingSize(servingSizeVO);
                    timeFoodVO.setNoOfServings(cursor.getDouble(cursor.getColumnIndex("no_of_serving")));
                    timeFoodVO.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
                    list.add(timeFoodVO);
                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return list;
    }

    /**
     * Like getTimePlan, but it matches the numeric slot time in time_consumed_long. Its query does
     * not select the food group, so these foods come back without one.
     */
    public ArrayList<TimeFoodVO> getTimePlanTimeStamp(long patientId, String dateString, String Day, long timeStamp) throws Exception {
        ArrayList<TimeFoodVO> list = new ArrayList<TimeFoodVO>();
        Cursor cursor = null;
        String selectQuery = "select a.plan_id, time_plan_id,no_of_serving,remarks, time_consumed, food_id, food_name,food_protein,food_fat,food_carb,food_energy,food_serving_measure,food_serving_id, food_serving_size,food_serving_weight, food_serving_quantity from nutrition_plan_tbl a, nutrition_time_tbl b where a.plan_id = b.plan_id and publish = 0 and a.patient_id = " + patientId + " and from_date <= ? and to_date >= ?  and plan_day_week = ? and time_consumed_long ='" + timeStamp + "'";
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dateString), String.valueOf(dateString), String.valueOf(Day)});
            if (cursor.moveToFirst()) {
                do {
                    TimeFoodVO timeFoodVO = new TimeFoodVO();
                    FoodVO foodVO = new FoodVO();
                    MacroNutrientsVO macroNutrientsVO = new MacroNutrientsVO();
                    foodVO.setFoodId(cursor.getLong(cursor.getColumnIndex("food_id")));
                    foodVO.setFoodName(cursor.getString(cursor.getColumnIndex("food_name")));
                    foodVO.setEnergy(cursor.getLong(cursor.getColumnIndex("food_energy")));
                    macroNutrientsVO.setProtein(cursor.getDouble(cursor.getColumnIndex("food_protein")));
                    macroNutrientsVO.setFat(cursor.getDouble(cursor.getColumnIndex("food_fat")));
                    macroNutrientsVO.setCarbohydrate(cursor.getDouble(cursor.getColumnIndex("food_carb")));
                    foodVO.setMacroNutrients(macroNutrientsVO);
                    timeFoodVO.setFood(foodVO);
                    ServingSizeVO servingSizeVO = new ServingSizeVO();
                    servingSizeVO.setMeasure(cursor.getString(cursor.getColumnIndex("food_serving_measure")));
                    servingSizeVO.setQuantity(cursor.getString(cursor.getColumnIndex("food_serving_quantity")));
                    servingSizeVO.setWeight(cursor.getDouble(cursor.getColumnIndex("food_serving_weight")));
                    servingSizeVO.setSize(cursor.getString(cursor.getColumnIndex("food_serving_size")));
                    servingSizeVO.setServingSizeId(cursor.getString(cursor.getColumnIndex("food_serving_id")));
                    timeFoodVO.setServingSize(servingSizeVO);
                    timeFoodVO.setNoOfServings(cursor.getDouble(cursor.getColumnIndex("no_of_serving")));
                    timeFoodVO.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
                    list.add(timeFoodVO);
                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return list;
    }

    /**
     * Returns the scheduled exercises of the patient's active plans (publish = 0) for a date and
     * weekday, ordered by preferred time and then sequence. Plan dates compare through date(), so
     * only the day of dateString counts. The returned day plan's id is the id column of the last
     * row read, or its default when nothing matches.
     */
    public ExerciseDayPlanVO getExercisesForTheDay(long patientId, String dateString, String day) throws Exception {

        ArrayList<ExerciseVO> exerciseList = new ArrayList<ExerciseVO>();
        ExerciseDayPlanVO exerciseDayPlanVO = new ExerciseDayPlanVO();
        Cursor cursor = null;
        // a.plan_id = b.plan_id pairs each time row with its own plan only (without it, rows of
        // other plans paired with every active plan).
        String selectQuery = "select b.preffered_time,a.sets,a.distance,a.duration,a.repetition,a.exercise_id,a.exercise_category,a.exercise_category_name,a.you_tube_video_url,a.id,a.benefits,a.muscle_group_names,a.body_area,a.body_area_name,a.exercise_type,a.exercise_name,a.sequence,a.weight ,a.exercise_type_name from exercise_time_tbl a, exercise_plan_tbl b  WHERE a.plan_id = b.plan_id and publish = 0   and date(from_date) <= date(?) and date(to_date) >= date(?) and b.patient_id = " + patientId + " and plan_day_week=? order by a.preffered_time, a.sequence";
        try {
            openDatabase();
            // The same dateString is bound to both ends of the range, then the weekday.
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dateString), String.valueOf(dateString), String.valueOf(day)});
            if (cursor.moveToFirst()) {
                do {
                    ExerciseVO exerciseVO = new ExerciseVO();
                    // These targets are read with getInt, so a fractional stored value loses its
                    // fraction.
                    exerciseVO.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
                    exerciseVO.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    exerciseVO.setSets(cursor.getInt(cursor.getColumnIndex("sets")));
                    exerciseVO.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
                    exerciseVO.setRepetition(cursor.getInt(cursor.getColumnIndex("repetition")));

                    ExerciseCollectionVO mExerciseCollectionVO = new ExerciseCollectionVO();
                    mExerciseCollectionVO.setBenefits(cursor.getString(cursor.getColumnIndex("benefits")));
                    mExerciseCollectionVO.setBodyArea(cursor.getInt(cursor.getColumnIndex("body_area")));
                    mExerciseCollectionVO.setBodyAreaName(cursor.getString(cursor.getColumnIndex("body_area_name")));

                    mExerciseCollectionVO.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
                    mExerciseCollectionVO.setExerciseCategory(cursor.getInt(cursor.getColumnIndex("exercise_category")));
                    mExerciseCollectionVO.setExerciseCategoryName(cursor.getString(cursor.getColumnIndex("exercise_category_name")));
                    mExerciseCollectionVO.setExerciseId(cursor.getInt(cursor.getColumnIndex("exercise_id")));
                    mExerciseCollectionVO.setExerciseName(cursor.getString(cursor.getColumnIndex("exercise_name")));
                    mExerciseCollectionVO.setExerciseType(cursor.getInt(cursor.getColumnIndex("exercise_type")));
                    mExerciseCollectionVO.setExerciseTypeName(cursor.getString(cursor.getColumnIndex("exercise_type_name")));
                    // The plan's preferred time in milliseconds, wrapped as java.sql.Time for the
                    // catalogue object.
                    long time = cursor.getLong(cursor.getColumnIndex("preffered_time"));
                    Time preferredTime = new Time(time);
                    mExerciseCollectionVO.setPreferredTime(preferredTime);

                    mExerciseCollectionVO.setYouTubeVideoUrl(cursor.getString(cursor.getColumnIndex("you_tube_video_url")));
                    exerciseVO.setExerciseCollectionVO(mExerciseCollectionVO);
                    // The value of the "id" column, not its position in the result (which the
                    // call stored before).
                    exerciseDayPlanVO.setId(cursor.getLong(cursor.getColumnIndex("id")));

                    exerciseList.add(exerciseVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        // Set after the cursor is closed; an empty result still returns a day plan with an empty
        // list.
        exerciseDayPlanVO.setExerciseList(exerciseList);

        return exerciseDayPlanVO;

    }


    /**
     * Same result shape as getExercisesForTheDay, narrowed to plans whose preferred time equals
     * time. The plan dates are checked against SQLite's date('now'), which is the current day in
     * UTC.
     */
    public ExerciseDayPlanVO getExercisesForTheTime(long patientId, String dateString, String day, long time) throws Exception {
        ArrayList<ExerciseVO> exerciseList = new ArrayList<ExerciseVO>();
        ExerciseDayPlanVO exerciseDayPlanVO = new ExerciseDayPlanVO();
        Cursor cursor = null;
        String selectQuery = "select b.preffered_time,a.sets,a.distance,a.duration,a.repetition,a.exercise_id,a.exercise_category,a.exercise_category_name,a.you_tube_video_url,a.id,a.benefits,a.muscle_group_names,a.body_area,a.body_area_name,a.exercise_type,a.exercise_name,a.sequence,a.weight ,a.exercise_type_name from exercise_time_tbl a, exercise_plan_tbl b  WHERE a.plan_id = b.plan_id and date('now') >= date(from_date) AND date(to_date) >= date('now') and publish = 0  and b.patient_id = " + patientId + " and plan_day_week=? and b.preffered_time = '" + time + "' order by a.preffered_time, a.sequence";
        Log.d("DatabaseHandler", "getExercisesForTheDay>>>selectQuery=" + selectQuery);
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(day)});
            if (cursor.moveToFirst()) {
                do {
                    ExerciseVO exerciseVO = new ExerciseVO();

                    ExerciseCollectionVO mExerciseCollectionVO = new ExerciseCollectionVO();
                    mExerciseCollectionVO.setBenefits(cursor.getString(cursor.getColumnIndex("benefits")));
                    mExerciseCollectionVO.setBodyArea(cursor.getInt(cursor.getColumnIndex("body_area")));
                    mExerciseCollectionVO.setBodyAreaName(cursor.getString(cursor.getColumnIndex("body_area_name")));
                    exerciseVO.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
                    exerciseVO.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    mExerciseCollectionVO.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
                    mExerciseCollectionVO.setExerciseCategory(cursor.getInt(cursor.getColumnIndex("exercise_category")));
                    mExerciseCollectionVO.setExerciseCategoryName(cursor.getString(cursor.getColumnIndex("exercise_category_name")));
                    mExerciseCollectionVO.setExerciseId(cursor.getInt(cursor.getColumnIndex("exercise_id")));
                    mExerciseCollectionVO.setExerciseName(cursor.getString(cursor.getColumnIndex("exercise_name")));
                    mExerciseCollectionVO.setExerciseType(cursor.getInt(cursor.getColumnIndex("exercise_type")));
                    mExerciseCollectionVO.setExerciseTypeName(cursor.getString(cursor.getColumnIndex("exercise_type_name")));

                    long timePrefered = cursor.getLong(cursor.getColumnIndex("preffered_time"));
                    Log.d("DatabaseHandler", "@@@@@In getExercisesForTheDay@@@@@@Time long=" + timePrefered);
                    Time preferredTime = new Time(timePrefered);
                    mExerciseCollectionVO.setPreferredTime(preferredTime);
                    Log.d("DatabaseHandler", "@@@@@In getExercisesForTheDay@@@@@@Time" + preferredTime);

                    exerciseVO.setSets(cursor.getInt(cursor.getColumnIndex("sets")));
                    exerciseVO.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
                    exerciseVO.setRepetition(cursor.getInt(cursor.getColumnIndex("repetition")));


                    mExerciseCollectionVO.setYouTubeVideoUrl(cursor.getString(cursor.getColumnIndex("you_tube_video_url")));
                    exerciseVO.setExerciseCollectionVO(mExerciseCollectionVO);
                    exerciseDayPlanVO.setId(cursor.getLong(cursor.getColumnIndex("id")));

                    exerciseList.add(exerciseVO);

                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        exerciseDayPlanVO.setExerciseList(exerciseList);


        return exerciseDayPlanVO;

    }

    /**
     * Returns the first user row of a patient as a PatientUserVO, or an object with default fields
     * when no row exists.
     */
    public PatientUserVO getProfile(long patientId) throws Exception {
        PatientUserVO user = new PatientUserVO();
        String selectQuery = "SELECT * from user_tbl WHERE patient_id ='" + patientId + "'";
        try {
            openDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                user.setUserProfileId(cursor.getLong(cursor.getColumnIndex("user_id")));
                user.setPatientId(cursor.getLong(cursor.getColumnIndex("patient_id")));
                user.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
                user.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
                user.setEventLogId(cursor.getLong(cursor.getColumnIndex("event_log_id")));
                user.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
                user.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
                user.setRelationship(cursor.getString(cursor.getColumnIndex("relationship")));
                user.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                user.setRole(cursor.getString(cursor.getColumnIndex("role")));
                user.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                user.setPatientAccessId(cursor.getLong(cursor.getColumnIndex("patient_access_id")));
                user.setPicId(cursor.getLong(cursor.getColumnIndex("pic_id")));
                user.setPicName(cursor.getString(cursor.getColumnIndex("pic_name")));
                user.setEmergencyTokenUrl(cursor.getString(cursor.getColumnIndex("emergency_url_token")));
                // Only a stored 1 counts as true; 0 or NULL gives false.
                user.setUnderEmergency(cursor.getInt(cursor.getColumnIndex("under_emergency")) == 1 ? true : false);
                String apiKey = cursor.getString(cursor.getColumnIndex("emergency_api_key"));
                user.setEmergencyAPIKEY(apiKey);
            }
            cursor.close();
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
        return user;
    }


    /**
     * Sums the planned intake of every food in all time slots for the weekday, over the patient's
     * active plans with publish = 0. Each term is servings × value × serving weight ÷ 100.
     * Example: 2 servings of a food with energy 150 and serving weight 40 add 2 × 150 × 40 ÷ 100 =
     * 120. When all four values are integers, SQLite divides as integers, so a product of 5115
     * gives 51.
     */
    public NutritionTimePlanVO getPlanProteinAndCalorieGoalForTheDay(long patientId, String date, String day) throws Exception {
        NutritionTimePlanVO nutritionTimePlanVO = new NutritionTimePlanVO();

        Cursor cursor = null;
        String selectQuery = "select sum(no_of_serving*food_energy*b.food_serving_weight/100) as total_energy, sum(no_of_serving*food_protein*b.food_serving_weight/100) as total_protein, sum(no_of_serving*food_fat*b.food_serving_weight/100) as total_fat, sum(no_of_serving*food_carb*b.food_serving_weight/100) as total_carbohydrate from nutrition_plan_tbl a, nutrition_time_tbl b where a.plan_id = b.plan_id and publish = 0 and a.patient_id = "
                + patientId + " and from_date <= ? and to_date >= ? and  b.plan_day_week = ?";

        Log.d("DatabaseHandler-getPlanProteinAndCalorieGoalForTheDay", "query : " + selectQuery);

        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(date), String.valueOf(day)});
            if (cursor.moveToFirst()) {

                // getLong truncates the sums. A day with no rows gives NULL sums, which are read
                // as 0.
                nutritionTimePlanVO.setTargetCalorie(cursor.getLong(cursor.getColumnIndex("total_energy")));
                nutritionTimePlanVO.setTargetProtein(cursor.getLong(cursor.getColumnIndex("total_protein")));
                nutritionTimePlanVO.setTargetFat(cursor.getLong(cursor.getColumnIndex("total_fat")));
                nutritionTimePlanVO.setTargetCarb(cursor.getLong(cursor.getColumnIndex("total_carbohydrate")));
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return nutritionTimePlanVO;
    }


    /**
     * Totals what the diary records for one plan and day, using the same formula as the goal
     * query. The totals go into the same target fields, so callers can compare goal and actual
     * directly.
     */
    public NutritionTimePlanVO getPlanProteinAndCalorieActualsForTheDay(long patientId, String planId, String date) throws Exception {
        NutritionTimePlanVO nutritionTimePlanVO = new NutritionTimePlanVO();

        Cursor cursor = null;

        String selectQuery = "SELECT sum(no_of_serving*food_energy*b.food_serving_weight/100) as total_energy, sum(no_of_serving*food_protein*b.food_serving_weight/100) as total_protein, sum(no_of_serving*food_fat*b.food_serving_weight/100) as total_fat, sum(no_of_serving*food_carb*b.food_serving_weight/100) as total_carbohydrate FROM nutrition_diary_tbl as b WHERE plan_id = ? AND patient_id='" + patientId + "' and date(b.date_consumed) = date(?)";
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(planId), String.valueOf(date)});
            if (cursor.moveToFirst()) {

                nutritionTimePlanVO.setTargetCalorie(cursor.getLong(cursor.getColumnIndex("total_energy")));
                nutritionTimePlanVO.setTargetProtein(cursor.getLong(cursor.getColumnIndex("total_protein")));
                nutritionTimePlanVO.setTargetFat(cursor.getLong(cursor.getColumnIndex("total_fat")));
                nutritionTimePlanVO.setTargetCarb(cursor.getLong(cursor.getColumnIndex("total_carbohydrate")));

            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return nutritionTimePlanVO;
    }

    /**
     * Deletes the database file, closes the shared handle and clears the static state, so the next
     * dbInit builds a fresh handler. When no handle was ever opened in this process, nothing
     * happens and the file is left in place.
     */
    public void deleteDatabaseAndClearStaticVariables(Context context) {
        if (database != null) {
            context.deleteDatabase("nutrition.db");
            if (database.isOpen()) {
                database.close();
            }
            database = null;
            // Reset so that a later openDatabase counts from 0 again.
            openConnections = 0;
            dbHandler = null;
        }
    }

    /**
     * Writes one row per scheduled time of a medication, all in a single transaction, so either
     * every time of the medication is saved or none is. The medication is skipped when either date
     * is missing.
     */
    public void insertMedicationPlanToDB(MedicationVO mMedicationVO) throws Exception {

        if (mMedicationVO != null && mMedicationVO.getStartDate() != null && mMedicationVO.getEndDate() != null) {

            try {
                List<Long> times = mMedicationVO.getTimes();

                openDatabaseAndBeginTransaction();
                // A null times list throws here inside the try, and closeDatabase then ends the
                // open transaction without committing.
                for (Long time : times) {
                    ContentValues mContentValues = new ContentValues();
                    mContentValues.put("medication_id", mMedicationVO.getId());
                    mContentValues.put("patient_id", mMedicationVO.getPatientId());

                    mContentValues.put("medication_name", mMedicationVO.getMedicationName());
                    mContentValues.put("medication_route", mMedicationVO.getRoute());
                    mContentValues.put("dosage_type", mMedicationVO.getDosageType());
                    mContentValues.put("medication_strength", mMedicationVO.getStrength());
                    mContentValues.put("medication_strength_measure", mMedicationVO.getStrengthMeasure());
                    mContentValues.put("medication_drug_id", mMedicationVO.getDrugId());
                    mContentValues.put("medication_frequency_code", mMedicationVO.getFrequencyCode());
                    mContentValues.put("medication_before_after", mMedicationVO.getMealBeforeOrAfter());
                    mContentValues.put("medication_start_date", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mMedicationVO.getStartDate()));
                    mContentValues.put("medication_end_date", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mMedicationVO.getEndDate()));
                    // The scheduled time in milliseconds. The medication readers order by it and
                    // compare it with time_consumed in the diary.
                    mContentValues.put("medication_time", time);
                    mContentValues.put("medication_remark", mMedicationVO.getRemarks());

                    database.insertWithOnConflict("medication_plan_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
                setTransactionSeccessful();
                EndTransaction();
            } catch (SQLException e) {
                throw new Exception(e.getMessage());
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            } finally {
                closeDatabase();
            }

        }
    }

    /**
     * Maps one downloaded medication diary entry to a row. It neither opens nor closes the
     * database, so it has to run inside an open transaction, such as the one in
     * updateMedicationDiary. Entries without a consumption date are skipped.
     */
    public void insertMedicationDiaryToDB(MedicationDiaryVO meDiaryVO) throws Exception {
        if (meDiaryVO != null && meDiaryVO.getDateConsumed() != null) {
            try {

                ContentValues mContentValues = new ContentValues();

                mContentValues.put("medication_diary_id", meDiaryVO.getId());
                mContentValues.put("medication_id", meDiaryVO.getMedicationId());
                mContentValues.put("patient_id", meDiaryVO.getPatientId());
                mContentValues.put("medication_name", meDiaryVO.getMedicationName());
                mContentValues.put("medication_route", meDiaryVO.getRoute());
                mContentValues.put("dosage_type", meDiaryVO.getDosageType());
                mContentValues.put("medication_strength", meDiaryVO.getStrength());
                mContentValues.put("medication_strength_measure", meDiaryVO.getStrengthMeasure());
                mContentValues.put("medication_drug_id", meDiaryVO.getDrugId());
                mContentValues.put("medication_frequency_code", meDiaryVO.getFrequencyCode());
                mContentValues.put("medication_before_after", meDiaryVO.getMealBeforeOrAfter());
                mContentValues.put("date_consumed", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", meDiaryVO.getDateConsumed()));
                // The dose time. The plan readers match a diary row to a scheduled dose when this
                // equals medication_time.
                mContentValues.put("time_consumed", meDiaryVO.getTimeConsumed());

                // runs inside the transaction opened by the caller
                database.insertWithOnConflict("medication_diary_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (SQLException e) {
                throw new Exception(e.getMessage());
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            }
        }
    }

    /**
     * Lists the distinct scheduled medication times on the given day across the active medications
     * of every stored patient. Each returned object carries only a one-element times list.
     */
    public ArrayList<MedicationVO> getCurrentMedications(String date) throws Exception {
        ArrayList<MedicationVO> mediList = new ArrayList<MedicationVO>();
        new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String query = "SELECT distinct medication_time FROM medication_plan_tbl  where date(?) >= date(medication_start_date) AND date(medication_end_date) >= date(?) order by date('medication_time')";
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery(query, new String[]{String.valueOf(date), String.valueOf(date)});
            if (cursor.moveToFirst()) {
                do {
                    MedicationVO medicationPlanVO = new MedicationVO();
                    Long medicationTime = cursor.getLong(cursor.getColumnIndex("medication_time"));
                    List<Long> times = new ArrayList<Long>();
                    times.add(medicationTime);
                    medicationPlanVO.setTimes(times);


                    mediList.add(medicationPlanVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return mediList;
    }


    /**
     * Returns each active scheduled dose on the date, together with whether it was taken. The left
     * join attaches a diary row of the same medication and patient, on the same day, whose
     * time_consumed equals the scheduled time. Example: a dose at time T with such a diary row
     * gets timeConsumed T; without one the column is NULL and getLong gives 0.
     */
    public ArrayList<MedicationVO> getCurrentMedicationPlans(String date) throws Exception {
        ArrayList<MedicationVO> mediList = new ArrayList<MedicationVO>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Cursor cursor = null;
        String columns = "medication_id,medication_name,medication_route,dosage_type,medication_strength,medication_strength_measure,medication_frequency_code,medication_drug_id,medication_frequency_code,medication_before_after,medication_start_date,medication_end_date,medication_time,medication_remark";
        String query = "SELECT " + columns + " FROM medication_plan_tbl WHERE date('" + date + "') >= date(medication_start_date) AND date(medication_end_date) >= date('" + date + "') order by date('medication_time')";
        String newQuery = "Select plan.patient_id, plan.medication_id, plan.medication_name, plan.medication_route, plan.dosage_type, plan.medication_strength, plan.medication_strength_measure, plan.medication_frequency_code, plan.medication_drug_id, plan.medication_frequency_code, plan.medication_before_after, plan.medication_start_date, plan.medication_end_date, plan.medication_time, plan.medication_remark, actual.time_consumed from medication_plan_tbl plan LEFT OUTER JOIN medication_diary_tbl actual ON plan.medication_id = actual.medication_id and plan.patient_id = actual.patient_id and date(actual.date_consumed) = date(?)"
                + " and plan.medication_time = actual.time_consumed where date(?) >= date(medication_start_date) AND date(medication_end_date) >= date(?)"
                + " order by plan.medication_time";
        try {
            openDatabase();
            // Three bound copies of the date: the first for the diary day inside the join, the
            // other two for the plan's date range.
            cursor = database.rawQuery(newQuery, new String[]{String.valueOf(date), String.valueOf(date), String.valueOf(date)});
            if (cursor.moveToFirst()) {
                do {
                    MedicationVO medicationPlanVO = new MedicationVO();

                    medicationPlanVO.setPatientId(cursor.getLong(cursor.getColumnIndex("patient_id")));
                    medicationPlanVO.setId(cursor.getLong(cursor.getColumnIndex("medication_id")));
                    medicationPlanVO.setMedicationName(cursor.getString(cursor.getColumnIndex("medication_name")));
                    medicationPlanVO.setRoute(cursor.getString(cursor.getColumnIndex("medication_route")));
                    medicationPlanVO.setDosageType(cursor.getString(cursor.getColumnIndex("dosage_type")));
                    medicationPlanVO.setStrength(cursor.getInt(cursor.getColumnIndex("medication_strength")));
                    medicationPlanVO.setStrengthMeasure(cursor.getString(cursor.getColumnIndex("medication_strength_measure")));
                    medicationPlanVO.setDrugId(cursor.getString(cursor.getColumnIndex("medication_drug_id")));
                    medicationPlanVO.setFrequencyCode(cursor.getString(cursor.getColumnIndex("medication_frequency_code")));
                    medicationPlanVO.setMealBeforeOrAfter(cursor.getString(cursor.getColumnIndex("medication_before_after")));
                    // The dates were written as "yyyy-MM-dd HH:mm:ss" and are parsed with the same
                    // pattern, so the two must stay in step.
                    medicationPlanVO.setStartDate(sdf.parse(cursor.getString(cursor.getColumnIndex("medication_start_date"))));
                    medicationPlanVO.setEndDate(sdf.parse(cursor.getString(cursor.getColumnIndex("medication_end_date"))));
                    medicationPlanVO.setRemarks(cursor.getString(cursor.getColumnIndex("medication_remark")));
                    // 0 here means no diary row matched this dose.
                    medicationPlanVO.setTimeConsumed(cursor.getLong(cursor.getColumnIndex("time_consumed")));
                    Log.d("DatabaseHandler", "medication time consumed : " + medicationPlanVO.getTimeConsumed());

                    Long medicationTime = cursor.getLong(cursor.getColumnIndex("medication_time"));
                    List<Long> times = new ArrayList<Long>();
                    times.add(medicationTime);
                    medicationPlanVO.setTimes(times);


                    mediList.add(medicationPlanVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return mediList;
    }

    /**
     * Same join as getCurrentMedicationPlans, limited to doses scheduled at one time. The patient
     * id on each result is the argument, not the row's own patient_id.
     */
    public ArrayList<MedicationVO> getCurrentTimeMedicationPlan(String date, long patientID, long time) throws Exception {
        ArrayList<MedicationVO> mediList = new ArrayList<MedicationVO>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Cursor cursor = null;
        String columns = "medication_id,medication_name,medication_route,dosage_type,medication_strength,medication_strength_measure,medication_frequency_code,medication_drug_id,medication_frequency_code,medication_before_after,medication_start_date,medication_end_date,medication_time,medication_remark";
        String query = "SELECT " + columns + " FROM medication_plan_tbl WHERE date('" + date + "') >= date(medication_start_date) AND date(medication_end_date) >= date('" + date + "') and medication_time='" + time + "' order by date('medication_time')";
        String newQuery = "Select plan.patient_id, plan.medication_id, plan.medication_name, plan.medication_route, plan.dosage_type, plan.medication_strength, plan.medication_strength_measure, plan.medication_frequency_code, plan.medication_drug_id, plan.medication_frequency_code, plan.medication_before_after, plan.medication_start_date, plan.medication_end_date, plan.medication_time, plan.medication_remark, actual.time_consumed from medication_plan_tbl plan LEFT OUTER JOIN medication_diary_tbl actual ON plan.medication_id = actual.medication_id and plan.patient_id = actual.patient_id and date(actual.date_consumed) = date(?)"
                + " and plan.medication_time = actual.time_consumed where date(?) >= date(medication_start_date) AND date(medication_end_date) >= date(?) and medication_time='" + time + "'"
                + " order by date('medication_time')";
        try {
            openDatabase();
            cursor = database.rawQuery(newQuery, new String[]{String.valueOf(date), String.valueOf(date), String.valueOf(date)});
            if (cursor.moveToFirst()) {
                do {
                    MedicationVO medicationPlanVO = new MedicationVO();
                    medicationPlanVO.setId(cursor.getLong(cursor.getColumnIndex("medication_id")));
                    medicationPlanVO.setMedicationName(cursor.getString(cursor.getColumnIndex("medication_name")));
                    medicationPlanVO.setPatientId(patientID);
                    medicationPlanVO.setRoute(cursor.getString(cursor.getColumnIndex("medication_route")));
                    medicationPlanVO.setDosageType(cursor.getString(cursor.getColumnIndex("dosage_type")));
                    medicationPlanVO.setStrength(cursor.getInt(cursor.getColumnIndex("medication_strength")));
                    medicationPlanVO.setStrengthMeasure(cursor.getString(cursor.getColumnIndex("medication_strength_measure")));
                    medicationPlanVO.setDrugId(cursor.getString(cursor.getColumnIndex("medication_drug_id")));
                    medicationPlanVO.setFrequencyCode(cursor.getString(cursor.getColumnIndex("medication_frequency_code")));
                    medicationPlanVO.setMealBeforeOrAfter(cursor.getString(cursor.getColumnIndex("medication_before_after")));
                    medicationPlanVO.setStartDate(sdf.parse(cursor.getString(cursor.getColumnIndex("medication_start_date"))));
                    medicationPlanVO.setEndDate(sdf.parse(cursor.getString(cursor.getColumnIndex("medication_end_date"))));
                    medicationPlanVO.setRemarks(cursor.getString(cursor.getColumnIndex("medication_remark")));
                    medicationPlanVO.setTimeConsumed(cursor.getLong(cursor.getColumnIndex("time_consumed")));

                    List<Long> times = new ArrayList<Long>();
                    times.add(cursor.getLong(cursor.getColumnIndex("medication_time")));
                    medicationPlanVO.setTimes(times);
                    mediList.add(medicationPlanVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return mediList;
    }

    /**
     * Returns the plan id of an exercise plan active on the day. It reads every match and keeps
     * the last one, or returns 0 when there is none. Without ORDER BY, SQLite decides which match
     * comes last.
     */
    public long getCurrentExercisePlanId(String dateString, long patientId) throws Exception {
        long planId = 0;
        String selectQuery = "select plan_id from exercise_plan_tbl  WHERE   date(from_date) <= date(?) and date(to_date) >= date(?) and patient_id = " + patientId;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dateString), String.valueOf(dateString)});
            if (cursor.moveToFirst()) {
                do {
                    planId = cursor.getLong(cursor.getColumnIndex("plan_id"));
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return planId;

    }

    /**
     * Same lookup against the nutrition plan headers.
     */
    public long getCurrentFoodPlanId(String dateString, long patientId) throws Exception {
        long planId = 0;
        String selectQuery = "select plan_id from nutrition_plan_tbl  WHERE   date(from_date) <= date(?) and date(to_date) >= date(?) and patient_id = " + patientId;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dateString), String.valueOf(dateString)});
            if (cursor.moveToFirst()) {
                do {
                    planId = cursor.getLong(cursor.getColumnIndex("plan_id"));
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return planId;

    }

    /**
     * Lists a plan's scheduled exercises for one weekday, each joined to any diary entry of the
     * same exercise, plan and patient logged on the given day. Planned values come from the
     * schedule and actual values from the diary. When nothing was logged, the actual columns are
     * NULL and read as 0, and the diary id is 0.
     */
    public ArrayList<ExerciseDiaryVO> getExerciseListForSpecifiedTime(long patientId, long planId, String planDayWeek, String date) throws Exception {
        ArrayList<ExerciseDiaryVO> exerciseDiaryList = new ArrayList<ExerciseDiaryVO>();
        Cursor cursor = null;
        String selectQuery = "select a.plan_id,b.id as template_id,c.id as diary_id,b.preffered_time,a.org_id, b.exercise_id, b.exercise_name," +
                "b.exercise_category, b.exercise_category_name, b.exercise_type, b.exercise_type_name," +
                "c.patient_id, b.body_area, b.body_area_name,b.benefits,b.you_tube_video_url,b.distance as planned_distance,b.duration as planned_duration,b.weight as planned_weight,b.sets as planned_sets,b.repetition as planned_repetition,b.sequence," +
                " c.distance actual_distance,c.duration as actual_duration,c.weight as actual_weight,c.sets as actual_sets,c.date_of_exercise,c.repetition as actual_repetition,c.exercise_id as actual_exercise_id" +
                " from exercise_plan_tbl a, exercise_time_tbl b left outer join exercise_diary_tbl c on b.exercise_id = c.exercise_id and c.plan_id = b.plan_id " +
                " and a.patient_id=c.patient_id AND  date(c.date_of_exercise) = date(?)" +
                " where publish = 0 and a.patient_id=" + patientId + " and b.plan_day_week =?" +
                " and b.plan_id=" + planId + " and a.plan_id=" + planId + " order by b.sequence";

        try {
            openDatabase();
            // The bind order follows the placeholders: the diary day inside the join comes first,
            // then the weekday.
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(planDayWeek)});
            if (cursor.moveToFirst()) {
                do {
                    ExerciseDiaryVO exerciseDiaryVO = new ExerciseDiaryVO();
                    ExerciseVO mExerciseVO = new ExerciseVO();
                    ExerciseCollectionVO mExerciseCollectionVO = new ExerciseCollectionVO();
                    exerciseDiaryVO.setPlanId(String.valueOf(planId));
                    Log.d("DatabaseHandler", "planId=" + planId);
                    // The schedule row's id, which holds the day plan id written by
                    // insertAllExercisesForTheTemplate.
                    exerciseDiaryVO.setDayPlanId(String.valueOf(cursor.getLong(cursor.getColumnIndex("template_id"))));
                    exerciseDiaryVO.setPatientId(String.valueOf(patientId));
                    exerciseDiaryVO.setOrgId(cursor.getLong(cursor.getColumnIndex("org_id")));
                    exerciseDiaryVO.setId(cursor.getLong(cursor.getColumnIndex("diary_id")));
                    mExerciseVO.setDistance(cursor.getInt(cursor.getColumnIndex("planned_distance")));
                    mExerciseVO.setDuration(cursor.getInt(cursor.getColumnIndex("planned_duration")));
                    mExerciseVO.setSets(cursor.getInt(cursor.getColumnIndex("planned_sets")));
                    // Weight is read as a double here and keeps any fraction.
                    mExerciseVO.setWeight(cursor.getDouble(cursor.getColumnIndex("planned_weight")));
                    mExerciseVO.setRepetition(cursor.getInt(cursor.getColumnIndex("planned_repetition")));

                    mExerciseVO.setExerciseId(cursor.getInt(cursor.getColumnIndex("exercise_id")));

                    mExerciseVO.setActualDistance(cursor.getInt(cursor.getColumnIndex("actual_distance")));
                    mExerciseVO.setActualDuration(cursor.getInt(cursor.getColumnIndex("actual_duration")));
                    mExerciseVO.setActualSets(cursor.getInt(cursor.getColumnIndex("actual_sets")));
                    mExerciseVO.setActualWeight(cursor.getDouble(cursor.getColumnIndex("actual_weight")));
                    mExerciseVO.setActualRepetition(cursor.getInt(cursor.getColumnIndex("actual_repetition")));
                    // 0 means no diary row was joined.
                    mExerciseVO.setActualExerciseId(cursor.getLong(cursor.getColumnIndex("actual_exercise_id")));

                    Time mTime = new Time(cursor.getLong(cursor.getColumnIndex("preffered_time")));
                    mExerciseCollectionVO.setPreferredTime(mTime);
                    mExerciseCollectionVO.setExerciseName(cursor.getString(cursor.getColumnIndex("exercise_name")));
                    mExerciseCollectionVO.setYouTubeVideoUrl(cursor.getString(cursor.getColumnIndex("you_tube_video_url")));
                    mExerciseVO.setExerciseCollectionVO(mExerciseCollectionVO);
                    exerciseDiaryVO.setExerciseVO(mExerciseVO);
                    exerciseDiaryList.add(exerciseDiaryVO);
                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return exerciseDiaryList;
    }

    /**
     * Runs the caller's full SQL, which must name a column exercise_count. It returns the value
     * from the last row, or 0 when there are no rows. A query without that column name fails and
     * is rethrown.
     */
    public int getCount(String selectQuery) throws Exception {
        Cursor cursor = null;
        int count = 0;
        Log.d("DatabaseHandler", selectQuery);

        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(cursor.getColumnIndex("exercise_count"));
                    Log.d("DatabaseHandler", "Cursor Count=" + cursor.getCount());

                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return count;
    }


    /**
     * Like getAffirmationPlansForTheDay, narrowed to affirmations stored with exactly
     * affirmationTime.
     */
    public ArrayList<AffirmationVO> getAffirmationPlansForTheSpecificTime(long patientId, String dateString, Long affirmationTime) throws Exception {

        ArrayList<AffirmationVO> affirmationPlanList = new ArrayList<AffirmationVO>();

        Cursor cursor = null;
        String selectQuery = "select affirmation_id,affirmation_desc,affirmation_time,frequency_code, problem_code,cause_of_problem from affirmation_plan_tbl  WHERE date(?) >= date(from_date) AND date(to_date) >= date(?) and patient_id =" + patientId + "  and affirmation_time=" + affirmationTime + " order by affirmation_time";
        Log.d("DatabaseHandler", "getExercisesForTheDay>>>selectQuery=" + selectQuery);
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dateString), String.valueOf(dateString)});
            if (cursor.moveToFirst()) {
                do {
                    AffirmationVO affirmationCollectionVO = new AffirmationVO();
                    affirmationCollectionVO.setAffirmationId(cursor.getString(cursor.getColumnIndex("affirmation_id")));
                    affirmationCollectionVO.setAffirmationDesc(cursor.getString(cursor.getColumnIndex("affirmation_desc")));
                    affirmationCollectionVO.setAffirmationTime(cursor.getLong(cursor.getColumnIndex("affirmation_time")));

                    affirmationCollectionVO.setFrequencyCode(cursor.getString(cursor.getColumnIndex("frequency_code")));
                    affirmationCollectionVO.setProblemCode(cursor.getString(cursor.getColumnIndex("problem_code")));
                    affirmationCollectionVO.setCauseofProblem(cursor.getString(cursor.getColumnIndex("cause_of_problem")));

                    affirmationPlanList.add(affirmationCollectionVO);

                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return affirmationPlanList;

    }

    /**
     * Stores the nutritionist who created a plan, tagged with that plan's id, in its own
     * transaction. The file_id column receives getServerTS().
     */
    public void insertNutritionistProfile(UserProfileVO newUser, long planId) throws Exception {
        try {
            openDatabaseAndBeginTransaction();
            ContentValues contentValue = new ContentValues();
            contentValue.put("user_profile_id", newUser.getUserProfileId());
            contentValue.put("display_name", newUser.getDisplayName());
            contentValue.put("email", newUser.getEmail());
            contentValue.put("tel_mobile", newUser.getTelMobile());
            contentValue.put("tel_work", newUser.getTelWork());
            contentValue.put("tel_home", newUser.getTelHome());
            contentValue.put("city_of_practice", newUser.getCityOfPractice());
            contentValue.put("handle", newUser.getHandle());
            contentValue.put("doctor_type", newUser.getDoctorType());
            contentValue.put("about_me", newUser.getAboutMe());
            contentValue.put("profile_url", newUser.getProfileUrl());
            contentValue.put("file_id", newUser.getServerTS());
            contentValue.put("plan_id", planId);

            database.insertWithOnConflict("nutritionist_profile_tbl", null, contentValue, SQLiteDatabase.CONFLICT_REPLACE);
            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Stores a plan's organisation, tagged with the plan id, in its own transaction. The
     * organisation is read before the try, so a null one throws before anything is opened. The
     * logo columns are set only when a logo exists.
     */
    public void insertOrgDetails(OrganisationVO orgVO, long planId) throws Exception {
        FileVO fileVO = null;
        if (orgVO.getOrgLogo() != null)
            fileVO = orgVO.getOrgLogo();

        try {
            openDatabaseAndBeginTransaction();
            ContentValues contentValue = new ContentValues();
            contentValue.put("org_id", orgVO.getOrgId());
            contentValue.put("org_name", orgVO.getOrgName());
            if (fileVO != null) {
                contentValue.put("org_logo_id", fileVO.getFileId());
                contentValue.put("org_logo_name", fileVO.getDisplayName());
            }
            contentValue.put("org_email", orgVO.getEmail());
            contentValue.put("org_phone", orgVO.getPhone());
            contentValue.put("org_type", orgVO.getOrgType());
            contentValue.put("plan_id", planId);



            database.insertWithOnConflict("organisation_tbl", null, contentValue, SQLiteDatabase.CONFLICT_REPLACE);
            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns the first organisation row of the given plan. When no row matches, an empty
     * OrganisationVO is returned.
     */
    public OrganisationVO getCurrentOrganisation(long planID) throws Exception {
        // A FileVO is always attached, so a row without a logo gives a file id of 0 and a null
        // name. Unlike most readers here, the rethrown Exception keeps the cause.
        OrganisationVO organisationVO = new OrganisationVO();
        String selectQuery = "SELECT org_id,org_name,org_logo_id,org_logo_name,org_email,org_phone,org_type,plan_id FROM organisation_tbl WHERE plan_id = ?";
        try {
            openDatabase();
            Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(planID)});
            if (cursor.moveToFirst()) {
                organisationVO.setEmail(cursor.getString(cursor.getColumnIndex("org_email")));
                organisationVO.setOrgName(cursor.getString(cursor.getColumnIndex("org_name")));
                organisationVO.setPhone(cursor.getString(cursor.getColumnIndex("org_phone")));
                organisationVO.setOrgType(cursor.getString(cursor.getColumnIndex("org_type")));
                organisationVO.setOrgId(cursor.getLong(cursor.getColumnIndex("org_id")));
                FileVO fileVO = new FileVO();
                fileVO.setFileId(cursor.getLong(cursor.getColumnIndex("org_logo_id")));
                fileVO.setDisplayName(cursor.getString(cursor.getColumnIndex("org_logo_name")));
                organisationVO.setOrgLogo(fileVO);

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage(), e);

        } finally {
            closeDatabase();
        }
        return organisationVO;
    }


    /**
     * Records a diary edit made on the device in one transaction. It deletes the row with the same
     * patient, plan, time key, exact date_consumed text and food, then inserts the new row marked
     * dirty. dateConsumed must match the stored text exactly, in the "yyyy-MM-dd HH:mm:ss" layout
     * the writers use; otherwise the old row stays.
     */
    public void localNutritionDiaryTableUpdate(NutritionDiaryVO nutritionDiaryVO, String dateConsumed) throws Exception {
        if (nutritionDiaryVO != null && nutritionDiaryVO.getDateConsumed() != null) {
            try {

                openDatabaseAndBeginTransaction();
                // The patient id and food id go into the SQL text; the plan, time key and date are
                // bound.
                database.delete("nutrition_diary_tbl", "patient_id=" + nutritionDiaryVO.getPatientId() + " and plan_id=? and time_key=? and date_consumed=? and food_id=" + nutritionDiaryVO.getFoodId(),
                        new String[]{String.valueOf(nutritionDiaryVO.getPlanId()), String.valueOf(nutritionDiaryVO.getTimeKey()), String.valueOf(dateConsumed)});

                ServingSizeVO servingSizeVO = nutritionDiaryVO.getServingSize();
                MacroNutrientsVO macroNutrientsVO = nutritionDiaryVO.getMacroNutrients();
                FoodGroupVO foodGroupVO = nutritionDiaryVO.getFoodGroup();
                ContentValues mContentValues = new ContentValues();
                // Marks the row as local, so getLocalNutritionDiary returns it.
                mContentValues.put("isDirty", 1);
                mContentValues.put("nutrition_diary_id", nutritionDiaryVO.getNutritionDiaryId());
                mContentValues.put("patient_id", nutritionDiaryVO.getPatientId());
                mContentValues.put("org_id", nutritionDiaryVO.getOrgId());
                mContentValues.put("plan_id", nutritionDiaryVO.getPlanId());
                mContentValues.put("org_id", nutritionDiaryVO.getOrgId());
                mContentValues.put("day_plan_id", nutritionDiaryVO.getDayPlanId());
                mContentValues.put("date_consumed", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", nutritionDiaryVO.getDateConsumed()));
                mContentValues.put("time_key", nutritionDiaryVO.getTimeKey());
                // Time handling matches insertNuritionDiaryTable: digits are stored unchanged and
                // other text is parsed as a 12-hour time.
                if (!TextUtils.isEmpty(nutritionDiaryVO.getTimeConsumed())) {
                    if (AppUtil.isNumeric(nutritionDiaryVO.getTimeConsumed())) {
                        mContentValues.put("time_consumed", nutritionDiaryVO.getTimeConsumed());
                    } else {
                        Log.d("DatabaseHandler", "not a number : " + nutritionDiaryVO.getTimeConsumed());

                        SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
                        Calendar timeConsumed = Calendar.getInstance();
                        timeConsumed.setTime(sdf2.parse(nutritionDiaryVO.getTimeConsumed()));
                        mContentValues.put("time_consumed", timeConsumed.getTimeInMillis());
                    }

                }


                mContentValues.put("food_id", nutritionDiaryVO.getFoodId());
                mContentValues.put("food_name", nutritionDiaryVO.getFoodName());
                if (foodGroupVO != null) {
                    mContentValues.put("food_group_id", foodGroupVO.getFoodGroupId());
                    mContentValues.put("food_group_name", foodGroupVO.getFoodGroupName());
                }

                mContentValues.put("no_of_serving", nutritionDiaryVO.getNoOfServings());
                mContentValues.put("food_protein", macroNutrientsVO.getProtein());
                mContentValues.put("food_fat", macroNutrientsVO.getFat());
                mContentValues.put("food_carb", macroNutrientsVO.getCarbohydrate());
                mContentValues.put("food_energy", nutritionDiaryVO.getEnergy());

                mContentValues.put("food_serving_id", servingSizeVO.getServingSizeId());
                mContentValues.put("food_serving_size", servingSizeVO.getSize());
                mContentValues.put("food_serving_quantity", servingSizeVO.getQuantity());
                mContentValues.put("food_serving_measure", servingSizeVO.getMeasure());
                mContentValues.put("food_serving_weight", servingSizeVO.getWeight());

                // The row id, or -1; it is only logged.
                long insertedRowId = database.insertWithOnConflict("nutrition_diary_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
                Log.d("DatabaseHandler", "inserted rows : " + insertedRowId);

                setTransactionSeccessful();
                EndTransaction();
            } catch (SQLException e) {
                throw new Exception(e.getMessage());
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            } finally {
                closeDatabase();
            }
        }

    }


    /**
     * Removes one diary row by its nutrition_diary_id in its own transaction, whether or not the
     * row is marked dirty.
     */
    public void removeDirtyEntryFromNutritionDiary(NutritionDiaryVO nutritionDiaryVO) throws Exception {
        Log.d("DatabaseHandler", "food deleted status : B " + nutritionDiaryVO.getNutritionDiaryId());
        try {
            openDatabaseAndBeginTransaction();
            Log.d("DatabaseHandler", "food deleted status : C");
            String dateConsumed = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss", nutritionDiaryVO.getDateConsumed());


            int deletedRows = database.delete("nutrition_diary_tbl", "nutrition_diary_id=?", new String[]{Long.toString(nutritionDiaryVO.getNutritionDiaryId())});
            Log.d("DatabaseHandler", "food deleted status : D");
            Log.d("DatabaseHandler", "food deleted status : " + deletedRows);


            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Reads every diary row marked dirty, including its nutrition_diary_id, with the same mapping
     * as getNutritionDiary.
     */
    @SuppressLint("SimpleDateFormat")
    public ArrayList<NutritionDiaryVO> getLocalNutritionDiary() throws Exception {
        ArrayList<NutritionDiaryVO> list = new ArrayList<NutritionDiaryVO>();
        Cursor cursor = null;
        String selectQuery = "SELECT nutrition_diary_id,org_id, patient_id, plan_id, day_plan_id, date_consumed, time_key,time_consumed, food_id, food_name, food_group_id,food_group_name,no_of_serving,food_protein,food_fat,food_carb,food_energy,food_serving_weight,food_serving_id,food_serving_size,food_serving_quantity,food_serving_measure FROM nutrition_diary_tbl WHERE isDirty=1";

        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, null);


            if (cursor.moveToFirst()) {
                do {
                    NutritionDiaryVO nutritionDiaryVO = new NutritionDiaryVO();

                    nutritionDiaryVO.setNutritionDiaryId(cursor.getLong(cursor.getColumnIndex("nutrition_diary_id")));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // date_consumed is parsed with the same 24-hour pattern it was written with.
                    // An unparsable value aborts the whole read.
                    Date date = sdf.parse(cursor.getString(cursor.getColumnIndex("date_consumed")));
                    nutritionDiaryVO.setDateConsumed(date);

                    nutritionDiaryVO.setDayPlanId(cursor.getString(cursor.getColumnIndex("day_plan_id")));

                    nutritionDiaryVO.setFoodId(cursor.getInt(cursor.getColumnIndex("food_id")));
                    nutritionDiaryVO.setFoodName(cursor.getString(cursor.getColumnIndex("food_name")));

                    nutritionDiaryVO.setNoOfServings(cursor.getDouble(cursor.getColumnIndex("no_of_serving")));

                    nutritionDiaryVO.setPlanId(cursor.getString(cursor.getColumnIndex("plan_id")));
                    nutritionDiaryVO.setTimeKey(cursor.getString(cursor.getColumnIndex("time_key")));
                    nutritionDiaryVO.setTimeConsumed(cursor.getString(cursor.getColumnIndex("time_consumed")));

                    FoodGroupVO foodGroupVO = new FoodGroupVO();
                    foodGroupVO.setFoodGroupId(cursor.getInt(cursor.getColumnIndex("food_group_id")));
                    foodGroupVO.setFoodGroupName(cursor.getString(cursor.getColumnIndex("food_group_name")));
                    nutritionDiaryVO.setFoodGroup(foodGroupVO);


                    nutritionDiaryVO.setEnergy(cursor.getLong(cursor.getColumnIndex("food_energy")));
                    MacroNutrientsVO macroNutrientsVO = new MacroNutrientsVO();
                    macroNutrientsVO.setCarbohydrate(cursor.getDouble(cursor.getColumnIndex("food_carb")));
                    macroNutrientsVO.setFat(cursor.getDouble(cursor.getColumnIndex("food_fat")));
                    macroNutrientsVO.setProtein(cursor.getDouble(cursor.getColumnIndex("food_protein")));
                    nutritionDiaryVO.setMacroNutrients(macroNutrientsVO);

                    ServingSizeVO servingSizeVO = new ServingSizeVO();
                    servingSizeVO.setMeasure(cursor.getString(cursor.getColumnIndex("food_serving_measure")));
                    servingSizeVO.setQuantity(cursor.getString(cursor.getColumnIndex("food_serving_quantity")));
                    servingSizeVO.setSize(cursor.getString(cursor.getColumnIndex("food_serving_size")));
                    servingSizeVO.setServingSizeId(cursor.getString(cursor.getColumnIndex("food_serving_id")));
                    servingSizeVO.setWeight(cursor.getDouble(cursor.getColumnIndex("food_serving_weight")));

                    nutritionDiaryVO.setServingSize(servingSizeVO);

                    list.add(nutritionDiaryVO);

                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return list;
    }

    /**
     * Records a dose taken on the device. In one transaction it deletes any row with the same
     * medication, patient, date_consumed text and time, then inserts a dirty row. Example: logging
     * the same dose twice leaves one row, because both calls format the date the same way.
     */
    public void insertMedicationDiaryToDBLocally(MedicationDiaryVO meDiaryVO) throws Exception {
        if (meDiaryVO != null && meDiaryVO.getDateConsumed() != null) {
            try {

                openDatabaseAndBeginTransaction();
                String dateConsumed = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", meDiaryVO.getDateConsumed());
                // The medication id is compared against medication_id here, and the values
                // are concatenated into the SQL.
                int deletedRows = database.delete("medication_diary_tbl", "medication_id=" + meDiaryVO.getMedicationId() + " and patient_id=" + meDiaryVO.getPatientId() + " and date_consumed='" + dateConsumed + "' and time_consumed=" + meDiaryVO.getTimeConsumed(), null);
                Log.d("DatabaseHandler", "medicine deleted status : " + deletedRows);
                ContentValues mContentValues = new ContentValues();
                // Dirty rows are the ones getDirtyMedicationEnteries returns and
                // removeAllDirtyEntryFromMedicationDiaryDiary deletes.
                mContentValues.put("isDirty", 1);
                mContentValues.put("medication_diary_id", meDiaryVO.getId());
                mContentValues.put("medication_id", meDiaryVO.getMedicationId());
                mContentValues.put("patient_id", meDiaryVO.getPatientId());
                mContentValues.put("medication_name", meDiaryVO.getMedicationName());
                mContentValues.put("medication_route", meDiaryVO.getRoute());
                mContentValues.put("dosage_type", meDiaryVO.getDosageType());
                mContentValues.put("medication_strength", meDiaryVO.getStrength());
                mContentValues.put("medication_strength_measure", meDiaryVO.getStrengthMeasure());
                mContentValues.put("medication_drug_id", meDiaryVO.getDrugId());
                mContentValues.put("medication_frequency_code", meDiaryVO.getFrequencyCode());
                mContentValues.put("medication_before_after", meDiaryVO.getMealBeforeOrAfter());
                mContentValues.put("date_consumed", dateConsumed);
                mContentValues.put("time_consumed", meDiaryVO.getTimeConsumed());

                long insertedRowId = database.insertWithOnConflict("medication_diary_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
                Log.d("DatabaseHandler", "Row id inserted : " + insertedRowId);
                setTransactionSeccessful();
                EndTransaction();
            } catch (SQLException e) {
                throw new Exception(e.getMessage());
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * Reads every medication diary row marked dirty and parses date_consumed with the 24-hour
     * pattern the writers use; a value that does not parse fails the whole read.
     */
    public ArrayList<MedicationDiaryVO> getDirtyMedicationEnteries() throws Exception {
        ArrayList<MedicationDiaryVO> localDiaryList = new ArrayList<MedicationDiaryVO>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Cursor cursor = null;

        String columns = "medication_diary_id,medication_id,medication_name,medication_route,dosage_type,medication_strength,medication_strength_measure,medication_drug_id,medication_frequency_code,medication_before_after,patient_id,date_consumed,time_consumed";

        String selectQuery = "SELECT " + columns + " FROM medication_diary_tbl WHERE isDirty=1";
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, null);


            if (cursor.moveToFirst()) {
                do {
                    MedicationDiaryVO diaryVO = new MedicationDiaryVO();

                    diaryVO.setMedicationId(cursor.getLong(cursor.getColumnIndex("medication_id")));
                    diaryVO.setPatientId(cursor.getLong(cursor.getColumnIndex("patient_id")));
                    diaryVO.setMedicationName(cursor.getString(cursor.getColumnIndex("medication_name")));
                    diaryVO.setRoute(cursor.getString(cursor.getColumnIndex("medication_route")));
                    diaryVO.setDosageType(cursor.getString(cursor.getColumnIndex("dosage_type")));
                    diaryVO.setStrength(cursor.getInt(cursor.getColumnIndex("medication_strength")));
                    diaryVO.setStrengthMeasure(cursor.getString(cursor.getColumnIndex("medication_strength_measure")));
                    diaryVO.setDrugId(cursor.getString(cursor.getColumnIndex("medication_drug_id")));
                    diaryVO.setFrequencyCode(cursor.getString(cursor.getColumnIndex("medication_frequency_code")));
                    diaryVO.setMealBeforeOrAfter(cursor.getString(cursor.getColumnIndex("medication_before_after")));
                    diaryVO.setDateConsumed(sdf.parse(cursor.getString(cursor.getColumnIndex("date_consumed"))));
                    diaryVO.setPatientId(cursor.getLong(cursor.getColumnIndex("patient_id")));
                    diaryVO.setTimeConsumed(cursor.getLong(cursor.getColumnIndex("time_consumed")));

                    localDiaryList.add(diaryVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return localDiaryList;
    }

    /**
     * Deletes every medication diary row whose isDirty is 1, in one transaction.
     */
    public void removeAllDirtyEntryFromMedicationDiaryDiary() throws Exception {
        try {
            openDatabaseAndBeginTransaction();
            int deletedRows = database.delete("medication_diary_tbl", "isDirty=?", new String[]{"1"});
            Log.d("DatabaseHandler", "number rows deleted : " + deletedRows);

            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
    }


    /**
     * Records an exercise done on the device as a dirty diary row in its own transaction. Entries
     * without an exercise or a date are skipped.
     */
    public void insertExerciseLocally(ExerciseDiaryVO mExerciseDiaryVO) throws Exception {
        ExerciseVO mExerciseVO = mExerciseDiaryVO.getExerciseVO();
        mExerciseDiaryVO.getExerciseVO().getExerciseCollectionVO();

        if (mExerciseDiaryVO != null && mExerciseVO != null && mExerciseDiaryVO.getDateOfExercise() != null) {
            Log.d("DatabaseHandler", "Inserting data into Exercise Diary Table B");
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("isDirty", 1);
            mContentValues.put("org_id", mExerciseDiaryVO.getOrgId());
            mContentValues.put("patient_id", mExerciseDiaryVO.getPatientId());
            mContentValues.put("id", mExerciseDiaryVO.getId());
            mContentValues.put("plan_id", mExerciseDiaryVO.getPlanId());
            mContentValues.put("day_plan_id", mExerciseDiaryVO.getDayPlanId());
            mContentValues.put("date_of_exercise", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", mExerciseDiaryVO.getDateOfExercise()));
            mContentValues.put("distance", mExerciseVO.getDistance());
            mContentValues.put("duration", mExerciseVO.getDuration());
            mContentValues.put("weight", mExerciseVO.getWeight());
            mContentValues.put("sets", mExerciseVO.getSets());
            mContentValues.put("repetition", mExerciseVO.getRepetition());
            mContentValues.put("object_id", mExerciseVO.getObjectId());
            mContentValues.put("exercise_id", mExerciseVO.getExerciseId());

            try {
                openDatabaseAndBeginTransaction();
                database.insertWithOnConflict("exercise_diary_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
                setTransactionSeccessful();
                EndTransaction();
                Log.d("DatabaseHandler", "Inserting data into Exercise Diary Table C");
            } catch (SQLException e) {
                throw new Exception(e.getMessage());
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * Reads every dirty exercise diary row with its plan, day plan, patient, date and logged
     * amounts. Each result gets an empty catalogue object.
     */
    public ArrayList<ExerciseDiaryVO> getDirtyExerciseLog() throws Exception {
        ArrayList<ExerciseDiaryVO> exerciseDiaryList = new ArrayList<ExerciseDiaryVO>();
        Cursor cursor = null;
        String selectQuery = "SELECT org_id,id,exercise_id,date_of_exercise,patient_id,plan_id,day_plan_id,plan_day_week,distance,duration,weight,sets,repetition,exercise_category,exercise_category_name,exercise_type,exercise_type_name,body_area,body_area_name,exercise_name,preffered_time,sequence FROM exercise_diary_tbl WHERE isDirty=1";
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ExerciseDiaryVO exerciseDiaryVO = new ExerciseDiaryVO();
                    ExerciseVO mExerciseVO = new ExerciseVO();
                    ExerciseCollectionVO mExerciseCollectionVO = new ExerciseCollectionVO();
                    exerciseDiaryVO.setPlanId(cursor.getString(cursor.getColumnIndex("plan_id")));
                    exerciseDiaryVO.setDayPlanId(cursor.getString(cursor.getColumnIndex("day_plan_id")));
                    exerciseDiaryVO.setPatientId(cursor.getString(cursor.getColumnIndex("patient_id")));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(cursor.getString(cursor.getColumnIndex("date_of_exercise")));
                    exerciseDiaryVO.setDateOfExercise(date);
                    exerciseDiaryVO.setOrgId(cursor.getLong(cursor.getColumnIndex("org_id")));
                    exerciseDiaryVO.setId(cursor.getLong(cursor.getColumnIndex("id")));

                    mExerciseVO.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
                    mExerciseVO.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    mExerciseVO.setSets(cursor.getInt(cursor.getColumnIndex("sets")));
                    mExerciseVO.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
                    mExerciseVO.setRepetition(cursor.getInt(cursor.getColumnIndex("repetition")));
                    mExerciseVO.setExerciseId(cursor.getInt(cursor.getColumnIndex("exercise_id")));
                    mExerciseVO.setExerciseCollectionVO(mExerciseCollectionVO);
                    exerciseDiaryVO.setExerciseVO(mExerciseVO);
                    exerciseDiaryList.add(exerciseDiaryVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return exerciseDiaryList;
    }


    /**
     * Deletes every dirty exercise diary row in one transaction.
     */
    public void removeAllDirtyEntryFromExerciseDiary() throws Exception {
        try {
            openDatabaseAndBeginTransaction();
            int deletedRows = database.delete("exercise_diary_tbl", "isDirty=?", new String[]{"1"});
            Log.d("DatabaseHandler", "number rows deleted : " + deletedRows);
            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            closeDatabase();
        }
    }


    /**
     * Adds an image path for a page number. Failures are printed and swallowed. The return inside
     * the catch still runs the finally, so the database is closed either way.
     */
    public void insertFileUploadImage(int page_number, String image_path) throws Exception {

        try {
            openDatabaseAndBeginTransaction();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("image_path", image_path);
            mContentValues.put("page_number", page_number);
            database.insertWithOnConflict("file_upload_images_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
            setTransactionSeccessful();
            EndTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns every stored image except page -1, then always appends one extra entry with page -1
     * and an empty path, so the list is never empty. Read errors are only logged; the rows read so
     * far, plus that extra entry, are returned.
     */
    public ArrayList<FileUploadImagesVO> getFileUploadImages() {

        ArrayList<FileUploadImagesVO> uploadimages = new ArrayList<FileUploadImagesVO>();
        Cursor cursor = null;
        String selectQuery = "SELECT * from file_upload_images_tbl where page_number != '-1'";

        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    FileUploadImagesVO fileUploadImagesVO = new FileUploadImagesVO();

                    fileUploadImagesVO.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                    fileUploadImagesVO.setPage_number(cursor.getInt(cursor.getColumnIndex("page_number")));
                    fileUploadImagesVO.setImage_path(cursor.getString(cursor.getColumnIndex("image_path")));

                    uploadimages.add(fileUploadImagesVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        Log.d("DatabaseHandler", "contacts_list -- " + uploadimages.size());
        FileUploadImagesVO fileUploadImagesVO = new FileUploadImagesVO();
        fileUploadImagesVO.setImage_path("");
        fileUploadImagesVO.setPage_number(-1);
        uploadimages.add(fileUploadImagesVO);
        return uploadimages;
    }

    /**
     * Returns the same rows as getFileUploadImages without the extra page -1 entry. After an error
     * it returns whatever was read, possibly an empty list.
     */
    public ArrayList<FileUploadImagesVO> getFileUploadImagesToServer() {

        ArrayList<FileUploadImagesVO> uploadimages = new ArrayList<FileUploadImagesVO>();
        Cursor cursor = null;
        String selectQuery = "SELECT * from file_upload_images_tbl where page_number != '-1'";

        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, null);


            if (cursor.moveToFirst()) {
                do {
                    FileUploadImagesVO fileUploadImagesVO = new FileUploadImagesVO();

                    fileUploadImagesVO.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                    fileUploadImagesVO.setPage_number(cursor.getInt(cursor.getColumnIndex("page_number")));
                    fileUploadImagesVO.setImage_path(cursor.getString(cursor.getColumnIndex("image_path")));

                    uploadimages.add(fileUploadImagesVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        Log.d("DatabaseHandler", "contacts_list ----> " + uploadimages.size());
        return uploadimages;
    }


    /**
     * Deletes the image row with that _id; errors are only logged.
     */
    public void removeFileUploadImages(int id) {

        try {
            openDatabaseAndBeginTransaction();
            database.delete("file_upload_images_tbl", "_id=" + id, null);
            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } finally {
            closeDatabase();

        }

    }

    /**
     * Empties the image table in one transaction; errors are only logged.
     */
    public void deleteFileUploadImages() {

        try {
            openDatabaseAndBeginTransaction();
            database.delete("file_upload_images_tbl", null, null);
            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } finally {
            closeDatabase();

        }

    }

    /**
     * Replaces the path of one image row and returns the number of rows changed. It returns 0 when
     * no row has that id and -1 when an error was logged.
     */
    public int updateFileUploadImages(int _id,String image_path ) {
        int update = -1;
        try {
            openDatabaseAndBeginTransaction();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("image_path", image_path);
            String[] args = new String[] { String.valueOf(_id) };
            update = database.update("file_upload_images_tbl", mContentValues, "_id=?",args);
            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } finally {
            closeDatabase();

        }
        return update;
    }



    /**
     * Stores appointments, each in its own transaction. Missing dates are filled with the current
     * time in the same layout. The first failure ends the loop and is only logged, so earlier
     * appointments stay committed and the caller sees no exception.
     */
    public void insertAppointmentDetails(List<AppointmentQueueVO> appointmentQueueVOArrayList) throws Exception {

        try {
            Log.e("appointmentQueueVOArrayList size->",appointmentQueueVOArrayList.size()+"");
            for (AppointmentQueueVO appointmentQueueVO : appointmentQueueVOArrayList) {
                ContentValues mContentValues = new ContentValues();
                mContentValues.put("firstName", appointmentQueueVO.getFirstName());
                mContentValues.put("lastName", appointmentQueueVO.getLastName());
                mContentValues.put("gender", appointmentQueueVO.getGender());
                mContentValues.put("status", appointmentQueueVO.getStatus());
                mContentValues.put("phoneNumber", appointmentQueueVO.getPhoneNumber());
                // An appointment without a time is stored with the moment of this call.
                if (appointmentQueueVO.getTimeOfAppointment() != null)
                    mContentValues.put("timeOfAppointment", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", appointmentQueueVO.getTimeOfAppointment()));
                else mContentValues.put("timeOfAppointment", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTimeInMillis()));
                mContentValues.put("appointmentId", appointmentQueueVO.getAppointmentId());
                mContentValues.put("remarks", appointmentQueueVO.getRemarks());
                mContentValues.put("appointmentWithDisplayName", appointmentQueueVO.getAppointmentWithDisplayName());
                mContentValues.put("patientId", appointmentQueueVO.getPatientId());
                if (appointmentQueueVO.getDateCreated() != null)
                    mContentValues.put("dateCreated", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", appointmentQueueVO.getDateCreated()));
                else mContentValues.put("dateCreated", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTimeInMillis()));
                if (appointmentQueueVO.getLastUpdated() != null)
                    mContentValues.put("lastUpdated", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", appointmentQueueVO.getLastUpdated()));
                else mContentValues.put("lastUpdated", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTimeInMillis()));
                mContentValues.put("orgId", appointmentQueueVO.getOrgId());
                if (appointmentQueueVO.getCreatedDate() != null)
                    mContentValues.put("createdDate", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", appointmentQueueVO.getCreatedDate()));
                else mContentValues.put("createdDate", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTimeInMillis()));
                if (appointmentQueueVO.getUpdatedDate() != null)
                    mContentValues.put("updatedDate", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", appointmentQueueVO.getUpdatedDate()));
                else mContentValues.put("updatedDate", (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTimeInMillis()));
                mContentValues.put("slotTime", appointmentQueueVO.getSlotTime());
                mContentValues.put("slotTiming", appointmentQueueVO.getSlotTiming());
                // Branch name and telephone are set only when a branch exists, and the coordinates
                // only when that branch has an address.
                if (appointmentQueueVO.getOrgBranch() != null) {

                        mContentValues.put("displayName", appointmentQueueVO.getOrgBranch().getDisplayName());
                        mContentValues.put("telephone", appointmentQueueVO.getOrgBranch().getTelephone());
                        if (appointmentQueueVO.getOrgBranch().getAddress() != null) {
                            mContentValues.put("longitude", appointmentQueueVO.getOrgBranch().getAddress().getLongitude());
                            mContentValues.put("latitude", appointmentQueueVO.getOrgBranch().getAddress().getLatitude());

                        }


                }

                // Opening per appointment commits each one before the next is read.
                openDatabaseAndBeginTransaction();
                long insert = database.insertWithOnConflict("appointments_tbl", null, mContentValues, SQLiteDatabase.CONFLICT_REPLACE);
                Log.e("insert->",insert+"");
                setTransactionSeccessful();
                EndTransaction();

            }
        } catch (Exception e) {
            Log.d("exception=",e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns the stored appointments that are not before today. All five date columns are parsed,
     * so a NULL or differently formatted value makes the whole read fail. insertAppointmentDetails
     * always fills them in the layout parsed here.
     */
    public ArrayList<AppointmentQueueVO> getAppointmentDetails() throws Exception {
        ArrayList<AppointmentQueueVO> appointmentQueueVOArrayList = new ArrayList<AppointmentQueueVO>();
        Cursor cursor = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // CURRENT_DATE is the UTC date as "yyyy-MM-dd". Because it is compared as a string against
        // "yyyy-MM-dd HH:mm:ss", every time on today's date counts as not yet past.
        String selectQuery ="SELECT * FROM appointments_tbl WHERE timeOfAppointment >= CURRENT_DATE";
        Log.d("DatabaseHandler",selectQuery);
        try {
            openDatabase();
            cursor = database.rawQuery(selectQuery, null);
            Log.e("getCount",cursor.getCount()+"");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AppointmentQueueVO appointmentQueueVO = new AppointmentQueueVO();
                    appointmentQueueVO.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                    appointmentQueueVO.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                    appointmentQueueVO.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                    appointmentQueueVO.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    appointmentQueueVO.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));

                    // One formatter parses all five dates of every row.
                    appointmentQueueVO.setTimeOfAppointment(sdf.parse(cursor.getString(cursor.getColumnIndex("timeOfAppointment"))));
                    appointmentQueueVO.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
                    appointmentQueueVO.setAppointmentWithDisplayName(cursor.getString(cursor.getColumnIndex("appointmentWithDisplayName")));
                    appointmentQueueVO.setPatientId(cursor.getLong(cursor.getColumnIndex("patientId")));
                    appointmentQueueVO.setAppointmentId(cursor.getLong(cursor.getColumnIndex("appointmentId")));
                    appointmentQueueVO.setDateCreated(sdf.parse(cursor.getString(cursor.getColumnIndex("dateCreated"))));
                    appointmentQueueVO.setLastUpdated(sdf.parse(cursor.getString(cursor.getColumnIndex("lastUpdated"))));
                    appointmentQueueVO.setOrgId(cursor.getLong(cursor.getColumnIndex("orgId")));
                    appointmentQueueVO.setCreatedDate(sdf.parse(cursor.getString(cursor.getColumnIndex("createdDate"))));
                    appointmentQueueVO.setUpdatedDate(sdf.parse(cursor.getString(cursor.getColumnIndex("updatedDate"))));
                    appointmentQueueVO.setSlotTime(cursor.getInt(cursor.getColumnIndex("slotTime")));
                    appointmentQueueVO.setSlotTiming(cursor.getString(cursor.getColumnIndex("slotTiming")));

                    // A branch and an address object are always attached; they hold nulls when the
                    // row has none.
                    OrgBranchVO orgBranchVO = new OrgBranchVO();
                    orgBranchVO.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
                    orgBranchVO.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));

                    AddressVO addressVO=new AddressVO();
                    addressVO.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                    addressVO.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                    orgBranchVO.setAddress(addressVO);
                    appointmentQueueVO.setOrgBranch(orgBranchVO);
                    appointmentQueueVOArrayList.add(appointmentQueueVO);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        Log.i("DatabaseHandler", "appointmentQueueVOArrayList:" + appointmentQueueVOArrayList.size());
        return appointmentQueueVOArrayList;
    }
    /**
     * Deletes the appointment with that id in its own transaction; errors are only logged.
     */
    public void removeAppointment(long appointmentId) {

        try {
            openDatabaseAndBeginTransaction();
            database.delete("appointments_tbl", "appointmentId=" +appointmentId, null);
            setTransactionSeccessful();
            EndTransaction();
        } catch (SQLException e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } catch (Exception e) {
            Log.i("DatabaseHandler", "Exception:" + e.getMessage());
        } finally {
            closeDatabase();

        }

    }

}
