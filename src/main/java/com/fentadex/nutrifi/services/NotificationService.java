/*
 * Handles scheduled alert intents one at a time on the IntentService worker thread. The intent's
 * action picks a reminder kind, and helper queries on DatabaseHandler turn the stored patient id
 * and the intent's "time" extra into message lines. notify then posts those lines as an
 * inbox-style notification under a fixed id for each kind. Each notification opens
 * CalendarActivity, TodayPrescriptionActivity or MyChallengesActivity through a PendingIntent.
 * When no ringtone is stored, startTTS speaks a message through a TextToSpeech engine kept in
 * mTts, which shuts itself down once speech ends or fails.
 */
package com.fentadex.nutrifi.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.CalendarActivity;
import com.fentadex.nutrifi.TodayPrescriptionActivity;
import com.fentadex.nutrifi.MyChallengesActivity;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.AffirmationVO;
import com.fentadex.nutrifi.vo.ExerciseDayPlanVO;
import com.fentadex.nutrifi.vo.ExerciseVO;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NotificationService extends IntentService {
    private String TAG = "NotificationService";
    /**
     * Set by startTTS and read back inside that method's init callback; each call replaces it with
     * a newly created engine.
     */
    private TextToSpeech mTts;

    /**
     * IntentService takes its worker thread name from this super call, and the platform
     * instantiates the service through this no-argument constructor.
     */
    public NotificationService() {
        super("NotificationService");
    }

    /**
     * Runs on the single background worker, so database reads and bitmap decoding here stay off
     * the main thread and queued intents are handled in arrival order.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Log.d(TAG, "Action : " + intent.getAction());
            Log.d(TAG, "Extras : " + intent.getExtras());
            SharedPreferences sharedPreferences = getSharedPreferences("Nutrition", MODE_PRIVATE);
            // Falls back to 0 when no patient id is stored, and the queries below then run with id
            // 0.
            long mId = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0l);
            // A missing extra gives 0, which is passed unchanged to every lookup helper.
            long time = intent.getLongExtra("time", 0);
            Log.d(TAG, "Time : " + time);

            List<String> medicineTimes = null;
            PatientUserVO mPatientUserVO = AppUtil.getPatientProfile(getApplicationContext());
            String userName = "Hello " + mPatientUserVO.getFirstName() + " " + mPatientUserVO.getLastName();

            if (time != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
            }

            Context context = getApplicationContext();

            // Each kind posts under its own id, so a new alert replaces the previous one of that
            // kind while different kinds coexist; the food reminder reuses 1337 and replaces the
            // original food alert.
            if (action.equals("food_notification")) {
                List<String> foodTimePlan = getFoodTimePlan(context, mId, time);
                // Unlike the medication and affirmation branches, the food alert is posted even
                // when the plan lookup returns no lines.
                notify(context, foodTimePlan, getApplicationContext().getResources().getString(R.string.foodAlert), 1337, getString(R.string.nt_food_alert_voice_msg_1), getString(R.string.nt_food_alert_voice_msg_2), R.drawable.ic_foodfork, buildCalenderPendingIntent());
            } else if (action.equals("medication_notification")) {
                medicineTimes = getMedicationTimes(context, mId, time);
                if (medicineTimes != null && medicineTimes.size() != 0) {
                    notify(context, medicineTimes, getApplicationContext().getResources().getString(R.string.medicineAlert), 1338, getString(R.string.nt_medicine_alert_voice_msg_1), getString(R.string.nt_medicine_alert_voice_msg_2), R.drawable.ic_medication_white_small, buildCalenderPendingIntent());
                }
            } else if (action.equals("exercise_notification")) {
                medicineTimes = getExerciseTimes(context, mId, time);
                // getExerciseTimes always returns a list, possibly empty, so this branch notifies
                // whenever the action matches.
                if (medicineTimes != null) {
                    notify(context, medicineTimes, getApplicationContext().getResources().getString(R.string.exerciseAlert), 1339, getString(R.string.nt_exercise_alert_voice_msg_1), getString(R.string.nt_exercise_alert_voice_msg_2), R.drawable.ic_excercise_white_small, buildCalenderPendingIntent());
                }
            } else if (action.equals("affirmation_notification")) {
                medicineTimes = getAffirmationTimes(context, mId, time);
                if (medicineTimes != null && medicineTimes.size() != 0) {
                    // Empty voice strings are passed here, so with no ringtone set startTTS
                    // receives an empty title.
                    notify(context, medicineTimes, getApplicationContext().getResources().getString(R.string.affirmationAlert), 1340, "", "", R.drawable.ic_menu_affirm, buildCalenderPendingIntent());
                }
            } else if (action.equals("water_reminder")) {
                // Water, brush and challenge alerts carry no lines and show only the title and the
                // fixed content text.
                List<String> messages = new ArrayList<>();
                notify(context, messages, getApplicationContext().getResources().getString(R.string.waterAlert), 1341, getString(R.string.nt_water_alert_voice_msg_1), getString(R.string.nt_water_alert_voice_msg_2), R.drawable.ic_water_small, buildCalenderPendingIntent());
            } else if (action.equals("brush_reminder")) {
                List<String> messages = new ArrayList<>();
                // Reuses the water icon but opens TodayPrescriptionActivity instead of the
                // calendar.
                notify(context, messages, getApplicationContext().getResources().getString(R.string.brushAlert), 1343, getString(R.string.nt_brush_alert_voice_msg_1), getString(R.string.nt_brush_alert_voice_msg_2), R.drawable.ic_water_small, buildBrushPendingIntent());
            } else if (action.equals("food_notification_reminder")) {
                // Both extras come from the scheduling intent and identify the planned meal slot
                // and its diary date.
                String timePlanId = intent.getStringExtra("timePlanID");
                String date = intent.getStringExtra("dateString");
                // The reminder is posted only when no diary entry for that date is already logged
                // against this time plan.
                if (!checkIfFoodIsAlreadyTaken(context, mId, date, timePlanId)) {
                    List<String> messages = getFoodTimePlan(context, mId, time);
                    notify(context, messages, getApplicationContext().getResources().getString(R.string.foodReminderAlert), 1337, "", "", R.drawable.ic_foodfork, buildCalenderPendingIntent());
                }
            } else if (action.equals("challenge_reminder")) {
                List<String> messages = new ArrayList<>();
                notify(context, messages, getApplicationContext().getResources().getString(R.string.challengesAlert), 1342, getString(R.string.nt_challenge_alert_voice_msg_1), getString(R.string.nt_challenge_alert_voice_msg_2), R.drawable.challenge_notification, buildChallengesPendingIntent());
            }

        }
        Intent nutritionService = new Intent(NotificationService.this, NutritionUpdateService.class);
    }

    /**
     * Loads the diary for the date and returns true if any entry's trimmed time key equals the
     * trimmed plan id; the loop keeps scanning after a match. Any exception while loading or
     * comparing is printed and leaves the result false, so the reminder still goes out.
     */
    private boolean checkIfFoodIsAlreadyTaken(Context context, long mId, String date, String timePlanId) {
        boolean isActionItemTaken = false;
        DatabaseHandler mMngr = DatabaseHandler.dbInit(context);
        try {
            ArrayList<NutritionDiaryVO> nutritionDiaryVO = mMngr.getNutritionDiaryForDay(mId, date);

            for (NutritionDiaryVO mNutritionDiaryVO : nutritionDiaryVO) {
                if (TextUtils.equals(timePlanId.trim(), mNutritionDiaryVO.getTimeKey().trim())) {
                    isActionItemTaken = true;
                }

                Log.d(TAG, "time plan id : " + timePlanId);
                Log.d(TAG, "food name : " + mNutritionDiaryVO.getFoodName() + "\n time key : " + mNutritionDiaryVO.getTimeKey() + "\n time key " + mNutritionDiaryVO.getTimeKey());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isActionItemTaken;
    }

    /**
     * Builds an InboxStyle notification with one line per message and, unless the notifications
     * setting is off, posts it under id. The small icon, content intent and auto-cancel go on the
     * builder, but what is posted is big.build().
     */
    private void notify(Context context, List<String> messages, String title, int id, String voice_message_1, String voice_message_2, int icon, PendingIntent pendingIntent) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        //Set the icon
        mBuilder.setSmallIcon(icon);
        //Set the title
        mBuilder.setContentTitle(title);
        mBuilder.setContentIntent(pendingIntent);
        //Set the description
        mBuilder.setContentText(getResources().getString(R.string.doc_name));
        mBuilder.setAutoCancel(true);
        //Set the large icon
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);
        mBuilder.setLargeIcon(bm);
        NotificationCompat.InboxStyle big = new NotificationCompat.InboxStyle();
        big.setBigContentTitle(title);
        for (String mMessage : messages) {
            big.addLine(mMessage);
        }
        // Counts the lines beyond the fifth, so eight messages give the summary "3 more".
        if (messages.size() > 5) {
            big.setSummaryText((messages.size() - 5) + " more");
        }
        mBuilder.setStyle(big);
        SharedPreferences notificationSettings = PreferenceManager.getDefaultSharedPreferences(context);
        // All three settings fall back to defaults when unset. With no saved preferences the alert
        // is posted with vibration and, since the ringtone defaults to empty, spoken aloud.
        boolean isNotificationChecked = notificationSettings.getBoolean("notifications_new_message", true);
        String notificationSound = notificationSettings.getString("notifications_new_message_ringtone", "");
        boolean isVibrationAllowed = notificationSettings.getBoolean("notifications_new_message_vibrate", true);
        if (isVibrationAllowed) {
            // setDefaults replaces any earlier defaults, so vibration is the only default applied
            // here.
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        }
        Log.d(TAG, "is notification sound allowed : " + isNotificationChecked + "\n sound : " + notificationSound);
        // Custom sound and speech are alternatives: a chosen ringtone goes on the notification,
        // and speech is used only when no ringtone is stored. With the setting off nothing is
        // posted or spoken.
        if (isNotificationChecked) {
            if (!TextUtils.isEmpty(notificationSound)) {
                Log.d("notificationSettings", "notification sound : " + Uri.parse(notificationSound));
                mBuilder.setSound(Uri.parse(notificationSound));
            } else {
                // Returns without waiting for the engine to initialise; speech begins later in the
                // init callback, independent of the posting below.
                startTTS(voice_message_1, voice_message_1);
            }

        } else {
            return;
        }
        mgr.notify(id, big.build());
    }

    private void startTTS(final String title, final String msg) {
        // onInit runs once the engine has bound, with SUCCESS or an error status; the work below
        // depends on that status.
        mTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {

                    // The locale result is checked below before anything is spoken; pitch 1.0 is
                    // normal and rate 0.75 is slower than the normal 1.0.
                    int result = mTts.setLanguage(new Locale("en", "IN"));
                    mTts.setPitch(1.00f);
                    mTts.setSpeechRate(0.75f);

                    // A missing or unsupported language shuts the engine down without speaking;
                    // any other result continues to speak.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "This Language is not supported");
                        mTts.shutdown();
                    } else {
                        HashMap<String, String> myHashAlarm = new HashMap();
                        Bundle bundle = new Bundle();
                        bundle.putString(TextToSpeech.Engine.KEY_PARAM_STREAM,
                                String.valueOf(AudioManager.STREAM_NOTIFICATION));
                        // Routes speech to the notification stream so it follows notification
                        // volume. The utterance id is what makes the progress listener's onDone
                        // and onError fire for this speak call.
                        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                                String.valueOf(AudioManager.STREAM_NOTIFICATION));
                        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, TAG);
                        // Captured in a final local so the listener shuts down this exact engine,
                        // even if a later startTTS call reassigns mTts.
                        final TextToSpeech tts = mTts;
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                // Every startTTS call creates a new engine, so each one is
                                // released here once its utterance finishes.
                                tts.shutdown();
                            }

                            @Override
                            public void onError(String utteranceId) {
                                tts.shutdown();
                            }
                        });
                        // When speak returns ERROR no progress callback follows, so the engine is
                        // released immediately.
                        if (tts.speak(title, TextToSpeech.QUEUE_FLUSH, myHashAlarm) == TextToSpeech.ERROR) {
                            tts.shutdown();
                        }
                    }

                } else {
                    Log.e("TTS", "Initilization Failed!");
                    // A failed initialisation also releases the engine, leaving no speaking path
                    // open.
                    mTts.shutdown();
                }
            }
        });
    }

    /**
     * All three builders use request code 0. Their target activities differ, so their
     * PendingIntents stay distinct, and FLAG_UPDATE_CURRENT makes a rebuilt one update the
     * existing entry.
     */
    private PendingIntent buildBrushPendingIntent() {
        Intent mIntent = new Intent(this, TodayPrescriptionActivity.class);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mPendingIntent;
    }

    private PendingIntent buildCalenderPendingIntent() {
        Intent mIntent = new Intent(this, CalendarActivity.class);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mPendingIntent;
    }

    private PendingIntent buildChallengesPendingIntent() {
        Intent mIntent = new Intent(this, MyChallengesActivity.class);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mPendingIntent;
    }

    /**
     * Day and date strings come from the current clock rather than the time argument, which goes
     * to the query separately. Each line is servings then food name, so 2 servings of "Rice" gives
     * "2 Rice". An exception returns whatever lines were built before it.
     */
    private List<String> getFoodTimePlan(Context context, long mId, long time) {
        List<String> mMessages = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // "EEEE" yields the full weekday name in the default locale, and it is trimmed before the
        // query.
        String mDay = (String) DateFormat.format("EEEE", c.getTime());
        // The query receives this string (24-hour "HH") plus the raw time value.
        String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", c.getTime());
        DatabaseHandler mMngr = DatabaseHandler.dbInit(context);
        try {
            ArrayList<TimeFoodVO> mTimeFoodList = mMngr.getTimePlanTimeStamp(mId, dateString, mDay.trim(), time);
            for (TimeFoodVO mTimeFoodVO : mTimeFoodList) {
                String msg = mTimeFoodVO.getNoOfServings() + " " + mTimeFoodVO.getFood().getFoodName();
                Log.d("Notification-Debug", "Message for notification food: " + msg);
                mMessages.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMessages;
    }

    /**
     * Returns medication names in the order the query gives them. An exception is printed and the
     * list built so far, possibly empty, is returned.
     */
    private ArrayList<String> getMedicationTimes(Context context, long mId, long time) {
        ArrayList<String> arrayList = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", c.getTime());
        DatabaseHandler mMngr = DatabaseHandler.dbInit(context);
        try {
            ArrayList<MedicationVO> mMedicinePlan = mMngr.getCurrentTimeMedicationPlan(dateString, mId, time);
            Log.d("Notification-Debug", "size medication : " + mMedicinePlan.size());
            for (MedicationVO item : mMedicinePlan) {

                String medication = item.getMedicationName();
                arrayList.add(medication);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Lists exercise names from the day plan matching the time. A null plan or a list that is not
     * an ArrayList throws inside the try, so the caller gets an empty list.
     */
    private ArrayList<String> getExerciseTimes(Context context, long mId, long time) {
        ArrayList<String> arrayList = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        // The weekday goes to the query untrimmed here, unlike in getFoodTimePlan.
        String mDay = (String) DateFormat.format("EEEE", c.getTime());
        String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", c.getTime());
        DatabaseHandler mMngr = DatabaseHandler.dbInit(context);
        try {
            ExerciseDayPlanVO mPlan = mMngr.getExercisesForTheTime(mId, dateString, mDay, time);
            ArrayList<ExerciseVO> mItem = (ArrayList<ExerciseVO>) mPlan.getExerciseList();

            for (ExerciseVO item : mItem) {

                String medication = item.getExerciseCollectionVO().getExerciseName();
                arrayList.add(medication);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Collects affirmation descriptions for the current date and time. A query failure is caught
     * and leaves the result empty or partial.
     */
    private ArrayList<String> getAffirmationTimes(Context context, long mId, long time) {
        Calendar c = Calendar.getInstance();
        ArrayList<String> arrayList = new ArrayList<String>();
        String mDay = (String) DateFormat.format("EEEE", c.getTime());
        String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", c.getTime());
        DatabaseHandler mMngr = DatabaseHandler.dbInit(context);
        ArrayList<AffirmationVO> mDayPlan = new ArrayList<>();
        try {
            // The query result replaces the empty placeholder list created above.
            mDayPlan = mMngr.getAffirmationPlansForTheSpecificTime(mId, dateString, time);
            for (AffirmationVO item : mDayPlan) {
                String affirmation = "";
                affirmation = item.getAffirmationDesc();
                arrayList.add(affirmation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
