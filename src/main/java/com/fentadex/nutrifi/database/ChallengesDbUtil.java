/*
 * Saves a patient's daily challenge logs into the DBFlow ChallengesDatabase and reads back the
 * logs dated today or later. storeAllDailyChallenges saves every log inside one asynchronous
 * transaction, saving each nested model before the model that refers to it, then writes the rest
 * of the PatientChallengeVo, without its log list, as JSON into the "Nutrition" shared
 * preferences. getDailyChallengesLog queries logs from local midnight onward and reattaches each
 * log's DailyChallenge by reading its stored foreign key id. The database definition is resolved
 * once when the class loads and shared by every call.
 */
package com.fentadex.nutrifi.database;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.Challenge;
import com.fentadex.nutrifi.vo.DailyChallenge;
import com.fentadex.nutrifi.vo.DailyChallengeLog;
import com.fentadex.nutrifi.vo.DailyChallengeLog_Table;
import com.fentadex.nutrifi.vo.DailyChallenge_Table;
import com.fentadex.nutrifi.vo.Group;
import com.fentadex.nutrifi.vo.Organization;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.Calendar;
import java.util.List;

public class ChallengesDbUtil {

    private static DatabaseDefinition database = FlowManager.getDatabase(ChallengesDatabase.class);


    /**
     * Only the model saving is asynchronous; the preference write further down runs at once on the
     * calling thread and can finish before the transaction does.
     */
    public static void storeAllDailyChallenges(PatientChallengeVo patientChallengeVo, Context context) {

        // Setting the VO's field to null later only replaces its reference; this list object and
        // its items stay as they are.
        List<DailyChallengeLog> dailyChallengeLogs = patientChallengeVo.getPatientChallenges();
        ProcessModelTransaction<DailyChallengeLog> processModelTransaction =
                new
                        ProcessModelTransaction
                        .Builder<>(
                        new ProcessModelTransaction.ProcessModel<DailyChallengeLog>() {
                            @Override
                            public void
                            processModel(DailyChallengeLog modal, DatabaseWrapper wrapper) {
                                Log.d("ChallengesDbUtil", "date : " + modal.getDate());
                                // Models are saved leaf first: challenge, forum, logo, org type,
                                // organization, owner, group, daily challenge, then the log, so
                                // every foreign key points at a row already stored. Challenge,
                                // group, organization and owner are used without null checks, so a
                                // missing one throws inside the transaction.
                                DailyChallenge dailyChallenge = modal.getDailyChallenge();

                                Challenge challenge = dailyChallenge.getChallenge();
                                challenge.save();

                                Group group = dailyChallenge.getGroup();
                                // Forum and logo are optional and skipped when absent.
                                if (group.getForum() != null) {
                                    group.getForum().save();
                                }
                                Organization organization = group.getOrganization();
                                if (organization.getOrgLogo() != null) {
                                    organization.getOrgLogo().save();
                                }

                                // Checks the orgType reference it saves, not the unrelated
                                // text column type.
                                if (organization.getOrgType() != null) {
                                    organization.getOrgType().save();
                                }
                                organization.save();
                                group.getOwner().save();
                                group.save();
                                dailyChallenge.save();
                                modal.save();
                            }
                        }).processListener
                        (new
                                 ProcessModelTransaction
                                         .OnModelProcessListener<DailyChallengeLog>() {
                                     // Called once per saved log with a running count up to total;
                                     // used only for logging.
                                     @Override
                                     public void onModelProcessed(long current, long total,
                                                                  DailyChallengeLog modifiedModel) {
                                         Log.d("ChallengesDbUtil", "model processing current:" + current + ", total : " + total);
                                     }
                                 }).addAll(dailyChallengeLogs).build();
        Transaction transaction = database.beginTransactionAsync(processModelTransaction)
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {
                        Log.d("ChallengesDbUtil", "daily challenges save failed : " + error);
                    }
                }).success(new Transaction.Success() {
                    @Override
                    public void onSuccess(Transaction transaction) {
                        // After every log is saved, the today query is run, whose per-row logging
                        // shows what was stored.
                        getDailyChallengesLog();
                    }
                }).build();
        transaction.execute();

        // A null or empty log list leaves the stored preference untouched.
        if (patientChallengeVo.getPatientChallenges() != null &&
                patientChallengeVo.getPatientChallenges().size() != 0) {
            // The log list is cleared on the caller's object before serialising, so only the
            // remaining fields go into the JSON.
            patientChallengeVo.setPatientChallenges(null);
            String maps = AppUtil.convertToJsonString(patientChallengeVo);
            SharedPreferences sp = context.getSharedPreferences("Nutrition", Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = sp.edit();
            // apply writes in the background; each call overwrites the previous "challengesmaps"
            // value.
            prefsEditor.putString("challengesmaps", maps).apply();
        }
    }


    public static List<DailyChallengeLog> getDailyChallengesLog() {
        // Truncates now to local midnight in the device time zone; at 15:42 the bound becomes
        // 00:00:00.000 of the same day. greaterThanOrEq keeps a log dated exactly at midnight and
        // any later date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Log.d("ChallengesDbUtil", "Query time in milli : " + calendar.getTimeInMillis());
        Log.d("ChallengesDbUtil", "Query time date : " + calendar.getTime());
        List<DailyChallengeLog> dailyChallengeLogList =
                SQLite.select().from(DailyChallengeLog.class)
                        .where(DailyChallengeLog_Table.date.greaterThanOrEq(calendar.getTime()))
                        .queryList();

        // The nested DailyChallenge is filled in by hand from the raw dailyChallenge_id column,
        // costing two extra queries per log.
        for (DailyChallengeLog dailyChallengeLog : dailyChallengeLogList) {
            Cursor cursor = SQLite.select(DailyChallengeLog_Table.dailyChallenge_id).from(DailyChallengeLog.class)
                    .where(DailyChallengeLog_Table.id.is(dailyChallengeLog.getId())).query();
            // With no row, the log keeps whatever daily challenge the first query gave it.
            if (cursor.moveToFirst()) {
                long dailychallengeId = cursor.getLong(cursor.getColumnIndex("dailyChallenge_id"));
                Log.d("ChallengesDbUtil", "daily challenge log id: " + dailychallengeId);
                // querySingle returns null when no DailyChallenge has that id; the log is then
                // left as loaded and a message is logged.
                DailyChallenge dailyChallenge = SQLite.select().from(DailyChallenge.class).where(DailyChallenge_Table.id.is(dailychallengeId)).querySingle();
                if (dailyChallenge != null)
                    dailyChallengeLog.setDailyChallenge(dailyChallenge);
                else
                    Log.d("ChallengesDbUtil", "daily challenge is null");
            }
            cursor.close();
            // Serialises each log to JSON for debug output, once per row.
            Log.d("ChallengesDbUtil", "dailyChallenge log : " + AppUtil.convertToJsonString(dailyChallengeLog));
        }
        return dailyChallengeLogList;
    }
}
