/*
 * Schedules today's reminder alarms each time the service is started. onStartCommand reads the
 * current patient ID and the per-kind notification switches, and a boolean resource chooses either
 * a dental set (brush, medication) or a full set (water, food, medication, exercise, affirmations,
 * challenges). Each update method finds times of day in the database or from fixed clock hours,
 * moves them onto today's date and skips those already past. Each remaining time goes to
 * createAlarmsAndNotifications as an RTC_WAKEUP alarm that broadcasts to CalendarEventReceiver,
 * with an action naming the kind and a "time" extra. onCreate must run first, because it sets the
 * preferences and AlarmManager fields that the scheduling uses.
 */
package com.fentadex.nutrifi.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.database.ChallengesDbUtil;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.receivers.CalendarEventReceiver;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.DailyChallengeLog;
import com.fentadex.nutrifi.vo.ExerciseDayPlanVO;
import com.fentadex.nutrifi.vo.ExerciseVO;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NutritionUpdateService extends Service {

	/**
	 * Private "Nutrition" preferences, set in onCreate and read only for the current patient ID.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Set in onCreate; createAlarmsAndNotifications uses it for every alarm, so nothing can be
	 * scheduled before onCreate.
	 */
	private AlarmManager mgrAlarm;
	/**
	 * Reset to now on every start command, then formatted into the day name and timestamp passed
	 * to the queries.
	 */
	private Calendar calendar;
	
	@Override
	public void onCreate() {
		sharedPreferences = getSharedPreferences("Nutrition",Context.MODE_PRIVATE);
		mgrAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding always throws, so the service can only be used through startService.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("NutritionUpdateService", "EventService-onStartCommand");
		calendar = Calendar.getInstance();
		// Falls back to 0 when no patient ID is stored, and that value is passed to the queries
		// unchanged.
		long currentUserID = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);
		// Full weekday name in the default locale, for example "Monday", used by the day-based
		// plan queries.
		String day =(String) DateFormat.format("EEEE", calendar.getTime());
		String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime());
		// The default preferences hold the switches, and each getBoolean defaults to true, so a
		// switch that was never set counts as enabled.
		SharedPreferences mShred = PreferenceManager.getDefaultSharedPreferences(this);
		
		// In the dental build only the brush and medication reminders can be scheduled.
		if(getResources().getBoolean(R.bool.is_dentist)){
			boolean notifications_medicine = mShred.getBoolean("notifications_medicine", true);
			boolean notifications_brush = mShred.getBoolean("notifications_brush", true);

			if (notifications_brush) {
				Log.e("000", "" + notifications_brush);
				updateBrushReminder();
			}
			if (notifications_medicine) {
				Log.e("333", "" + notifications_medicine);
				updateTodayMedication(currentUserID, dateString);
			}
		}
		else{
			boolean notifications_water = mShred.getBoolean("notifications_water", true);
			boolean notifications_food = mShred.getBoolean("notifications_food", true);
			boolean notifications_medicine = mShred.getBoolean("notifications_medicine", true);
			boolean notifications_exercise = mShred.getBoolean("notifications_exercise", true);
			boolean notifications_affirmations = mShred.getBoolean("notifications_affirmations", true);
			boolean notifications_challenges = mShred.getBoolean("notifications_challenges", true);

			
			if (notifications_water) {
				Log.e("111", "" + notifications_water);
				updateWaterReminder();
			}
			if (notifications_food) {
				Log.e("222", "" + notifications_food);
				updateTodayFoodEvents(currentUserID, day, dateString);
			}
			if (notifications_medicine) {
				Log.e("333", "" + notifications_medicine);
				updateTodayMedication(currentUserID, dateString);
			}
			if (notifications_exercise) {
				Log.e("444", "" + notifications_exercise);
				updateTodaysExerciseEvent(currentUserID, day, dateString);
			}
			if (notifications_affirmations) {
				Log.e("555", "" + notifications_affirmations);
				updateTodayAffirmations(currentUserID, dateString);
			}
			if (notifications_challenges) {
				Log.e("666", "" + notifications_challenges);
				updateChallengesReminder();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Schedules one alarm per exercise whose preferred time, moved onto today, is not yet past,
	 * numbering them 1, 2, 3… in the order they are scheduled.
	 */
	private void updateTodaysExerciseEvent(long currentUserID, String day,
			String dateString) {
		// Every update method starts its own counter at 0, so request codes repeat across kinds,
		// and only the differing actions keep their alarms apart.
		int count = 0;
		DatabaseHandler dh = DatabaseHandler.dbInit(getApplicationContext());
		try {
			ExerciseDayPlanVO mExerciseDayPlanVO = dh.getExercisesForTheDay(currentUserID,dateString,day);
			ArrayList<ExerciseVO> list = (ArrayList<ExerciseVO>) mExerciseDayPlanVO.getExerciseList();
			String timeString = null;
			long time = 0;
			// The time of a previous exercise is reused when the current one has none. Exercises
			// before the first one with a time are skipped.
			for (ExerciseVO mExerciseVO : list) {
				Time t = mExerciseVO.getExerciseCollectionVO().getPreferredTime();
				if(t != null){
					timeString = t.toString();
					time = t.getTime();
				}
				if (timeString == null) {
					continue;
				}
				// Time.toString gives "HH:mm:ss", so the parsed Date carries only the hour, minute
				// and second.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				Date date = sdf.parse(timeString);
				Calendar calTemp = Calendar.getInstance();
				calTemp.setTime(date);
				
				// Move the preferred time onto today's date
				Calendar c = Calendar.getInstance();
				// set(year, month, day) keeps the parsed hour, minute and second, so a preferred
				// time of 07:30:00 becomes 07:30:00 today.
				calTemp.set(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));

				Log.d("Notification-Debug", "Time of alarms for exercise notifications : "+ (calTemp.getTimeInMillis() - c.getTimeInMillis()));

				long startEventTime = calTemp.getTimeInMillis();

				// Only times at or after now are scheduled. For example, at 10:00 a 09:00 exercise
				// gives a negative difference and is skipped without using up a request code.
				if ((calTemp.getTimeInMillis() - c.getTimeInMillis()) >= 0) {
					Intent intent = new Intent(getApplicationContext(),CalendarEventReceiver.class);
					intent.setAction("exercise_notification");
					// The extra carries the raw preferred-time value, or the previous exercise's
					// value when this one has none, not the today-adjusted start.
					intent.putExtra("time", time);
					createAlarmsAndNotifications(getApplicationContext(),++count, startEventTime,intent);
				}
			}
		} catch (Exception e) {
			// An exception ends the loop, and alarms already set for earlier exercises stay
			// scheduled.
			e.printStackTrace();
		}
	}

	/**
	 * Schedules two alarms per serving time for the day, one at the meal time and a follow-up 30
	 * minutes (1,800,000 ms) later.
	 */
	private void updateTodayFoodEvents(long currentUserID, String day,
			String dateString) {
		int count = 0;
		DatabaseHandler dh = DatabaseHandler.dbInit(getApplicationContext());
		try {
			ArrayList<NutritionTimePlanVO> list = dh
					.getTimeOfServingsForDay(
							currentUserID, dateString, day);
			for (NutritionTimePlanVO nutritionTimePlanVO : list) {
				// Only the time of day of this stored timestamp survives the date change made
				// below.
				long time = nutritionTimePlanVO.getTimeConsumedTimeStamp();
				Calendar calTemp = Calendar.getInstance();
				calTemp.setTimeInMillis(time);

				Calendar c = Calendar.getInstance();
				calTemp.set(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));

				Log.d("Notification-Debug", "Time of alarms for food notifications : "+ (calTemp.getTimeInMillis() - c.getTimeInMillis()));

				long startEventTime = calTemp.getTimeInMillis();

				if ((calTemp.getTimeInMillis() - c.getTimeInMillis()) >= 0) {
					Intent intent = new Intent(getApplicationContext(),CalendarEventReceiver.class);
					intent.setAction("food_notification");
					intent.putExtra("time", time);
					createAlarmsAndNotifications(getApplicationContext(),++count, startEventTime,intent);
				}
				// Follow-up reminder half an hour after the meal time
				if ((calTemp.getTimeInMillis() - c.getTimeInMillis()) >= 0) {
					Intent intent = new Intent(getApplicationContext(),CalendarEventReceiver.class);
					intent.setAction("food_notification_reminder");
					intent.putExtra("time", time);
					// The plan ID and query date let the receiver of the follow-up look up which
					// serving it is about.
					intent.putExtra("timePlanID", nutritionTimePlanVO.getTimePlanId());
					intent.putExtra("dateString", dateString);
					// The counter goes up twice per meal, so the first meal uses codes 1 and 2 and
					// the second uses 3 and 4. A meal at 23:45 gets its follow-up at 00:15 the
					// next day.
					createAlarmsAndNotifications(getApplicationContext(),++count, startEventTime + (30 * 60 * 1000),intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schedules one alarm per medication plan returned for the date, using only the first entry of
	 * each plan's times.
	 */
	private void updateTodayMedication(long currentUserID, String dateString) {
		int count = 0;
		DatabaseHandler dh = DatabaseHandler.dbInit(getApplicationContext());
		try {
			ArrayList<MedicationVO> medicationPlanVOs = dh.getCurrentMedicationPlans(dateString);
			Log.d("Notification-Debug", "size medication : "+medicationPlanVOs.size());
			for (MedicationVO medicationVO : medicationPlanVOs) {
				// A plan with an empty times list throws here, which ends the loop through the
				// catch block below and leaves the later plans unscheduled.
				long time = (Long) medicationVO.getTimes().get(0);
				Calendar calTemp = Calendar.getInstance();
				calTemp.setTimeInMillis(time);

				Calendar c = Calendar.getInstance();
				calTemp.set(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
				
				Log.d("Notification-Debug", "Time of alarms medicine for notifications : "+ calTemp.getTime().toString());

				long startEventTime = calTemp.getTimeInMillis();

				if ((calTemp.getTimeInMillis() - c.getTimeInMillis()) >= 0) {
					Intent intent = new Intent(getApplicationContext(),CalendarEventReceiver.class);
					intent.setAction("medication_notification");
					intent.putExtra("time", time);
					createAlarmsAndNotifications(getApplicationContext(),++count, startEventTime,intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schedules one alarm per distinct affirmation time for the patient and date, so several
	 * affirmations at the same time share one alarm.
	 */
	private void updateTodayAffirmations(long currentUserID, String dateString) {
		int count = 0;
		DatabaseHandler dh = DatabaseHandler.dbInit(getApplicationContext());
		try {
			ArrayList<Long> listTime = dh.getDistinctAffirmationTimesForTheDay(currentUserID, dateString);
			Log.d("Notification-Debug", "size affirmation : "+listTime.size());
			for (Long l : listTime) {
				long time = l;
				
				Calendar calTemp = Calendar.getInstance();
				calTemp.setTimeInMillis(time);

				Calendar c = Calendar.getInstance();
				calTemp.set(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));

				Log.d("Notification-Debug", "Time of alarms affirmation for notifications : "+ (calTemp.getTimeInMillis() - c.getTimeInMillis()));

				long startEventTime = calTemp.getTimeInMillis();

				if ((calTemp.getTimeInMillis() - c.getTimeInMillis()) >= 0) {
					Intent intent = new Intent(getApplicationContext(),CalendarEventReceiver.class);
					intent.setAction("affirmation_notification");
					intent.putExtra("time", time);
					createAlarmsAndNotifications(getApplicationContext(),++count, startEventTime,intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds seven fixed slots, 08:00, 10:00 and so on up to 20:00, and schedules each one that is
	 * not yet past.
	 */
	private void updateWaterReminder() {
		int count = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long time = calendar.getTimeInMillis();

		// Seven reminders, every two hours from 8:00
		for (int i = 0; i < 7; i++) {
			Calendar c = Calendar.getInstance();
			// The request code only goes up for scheduled slots. At 13:00, the 14:00 to 20:00
			// slots get codes 1 to 4.
			if ((time - c.getTimeInMillis()) >= 0) {
				Intent intent = new Intent(getApplicationContext(),CalendarEventReceiver.class);
				intent.setAction("water_reminder");
				intent.putExtra("time", time);
				createAlarmsAndNotifications(getApplicationContext(),++count,calendar.getTimeInMillis(), intent);

				Log.d("NutritionUpdateService", "today's water reminder : " + calendar.getTime());
			}
			Calendar calTemp = Calendar.getInstance();
			calTemp.setTimeInMillis(time);
			// 7,200,000 ms is two hours, and calendar is moved with time so the alarm and the
			// extra stay equal.
			time = time + 7200000L;
			calendar.setTimeInMillis(time);
		}
	}
	
	/**
	 * Schedules 07:00 and 22:00 (07:00 plus 54,000,000 ms, or 15 hours) when they are not yet
	 * past.
	 */
	private void updateBrushReminder() {
		// This reads the calendar field set in onStartCommand, not the local declared on the next
		// line.
		android.util.Log.d("NutritionUpdateService","111today's brush reminder : " + calendar.getTime());
		int count = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 7);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long time = calendar.getTimeInMillis();

		// Two reminders: 7:00 and 15 hours later
		for (int i = 0; i < 2; i++) {
			Calendar c = Calendar.getInstance();
			if ((time - c.getTimeInMillis()) >= 0) {
				Intent intent = new Intent(getApplicationContext(),CalendarEventReceiver.class);
				intent.setAction("brush_reminder");
				intent.putExtra("time", time);
				createAlarmsAndNotifications(getApplicationContext(),++count,calendar.getTimeInMillis(), intent);
				android.util.Log.e("NutritionUpdateService","today's brush reminder : " + calendar.getTime());
			}
			Calendar calTemp = Calendar.getInstance();
			calTemp.setTimeInMillis(time);
			// 54,000,000 ms is 15 hours, so the second slot is 22:00.
			time = time + 54000000L;
			calendar.setTimeInMillis(time);
		}
	}

	
	/**
	 * Schedules at most one 19:00 alarm, and only when the daily challenge log is not empty.
	 */
	private void updateChallengesReminder() {
		int count = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 19);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// The check and the "time" extra use 19:00:05, while the alarm itself is set from calendar
		// at 19:00:00.
		long time = calendar.getTimeInMillis() + (1000 * 5);

		Calendar c = Calendar.getInstance();
		if ((time - c.getTimeInMillis()) >= 0) {

			List<DailyChallengeLog> dailyChallengeLogList = ChallengesDbUtil.getDailyChallengesLog();
			Log.d("NutritionUpdateService", "dailyChallengeLogList : "+ dailyChallengeLogList.size());
			// An empty log schedules nothing, even before 19:00.
			if (dailyChallengeLogList != null && dailyChallengeLogList.size() != 0) {
				Intent intent = new Intent(getApplicationContext(),CalendarEventReceiver.class);
				intent.setAction("challenge_reminder");
				intent.putExtra("time", time);
				createAlarmsAndNotifications(getApplicationContext(),++count, calendar.getTimeInMillis(), intent);
				Log.d("NutritionUpdateService", "today's challenge reminder : "+ calendar.getTime());
			}
		}
	}

	/**
	 * Wraps the intent in a broadcast PendingIntent keyed by count and schedules it at the given
	 * wall-clock time.
	 */
	private void createAlarmsAndNotifications(Context c, int count,long timeInMillies, Intent intent) {
		
		// The request code and the intent's action and component identify the PendingIntent.
		// Scheduling again with the same code and action replaces the earlier alarm instead of
		// adding another, and FLAG_UPDATE_CURRENT gives it this intent's extras (such as "time").
		PendingIntent pendingIntent =  PendingIntent.getBroadcast(c, count, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// RTC_WAKEUP measures the time from the wall clock and wakes the device when the alarm is
		// due.
		mgrAlarm.set(AlarmManager.RTC_WAKEUP, timeInMillies, pendingIntent);
	}

}
