/*
 * Shows one day's exercise plan for the logged-in patient: a goal count, a logged count, a
 * preferred time and a list of plan entries. onViewCreated takes the day from the "date" argument,
 * or the current time if there is none, and derives a weekday name and a yyyy-MM-dd string from
 * it. getDataFromDB uses those fields. It looks up the plan id first, because both count queries
 * and the list query read the planId field. It runs on every resume and again when the local app
 * refresh broadcast arrives.
 */
package com.fentadex.nutrifi.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.adapters.ExerciseTimeAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.ExerciseDiaryVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ExerciseFragment extends BaseListFragment {

	/**
	 * Set only by getDataFromDB from the plan current on the shown date, and zero before that;
	 * both count queries splice it straight into their SQL.
	 */
	private long planId;
	private String TAG = this.getClass().getSimpleName();
	private TextView goal, exerciseTime,actual;
	private long dateInMillis;
	private String dateString;
	private String day;
	private ImageView showExerciseList;
	private View listView;
	private ExerciseTimeAdapter mAdapter;
	private Tracker tracker;
	/**
	 * Holds the day shown; without a "date" argument it keeps the moment the fragment was created.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Starts true, so the first tap on the toggle icon hides the details panel.
	 */
	private boolean isVisible = true ;
	/**
	 * Stays 0 if the patient lookup in onViewCreated throws.
	 */
	private long loggedInPatientId = 0;


    // Reloads the exercise list when the app refresh broadcast arrives
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG,"Got message: " + action);
            if (action.equals("com.fentadex.nutrifi.services.action.app.refresh"))
                getDataFromDB(loggedInPatientId,dateString,day);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and removed in onDetach, so the receiver lives exactly as long as the
        // fragment stays attached.
        super.onCreate(savedInstanceState);
        // Using the getActivity() method
        // since this BroadcastReceiver never receives intents
        // outside its own application
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mMessageReceiver,
                new IntentFilter("com.fentadex.nutrifi.services.action.app.refresh"));
    }

    @Override
    public void onDetach() {
        // Unregister since the fragment is being detached.
        LocalBroadcastManager
                .getInstance(getActivity())
                .unregisterReceiver(mMessageReceiver);

        super.onDetach();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_exercise_calendar_view,container, false);
		goal = (TextView) v.findViewById(R.id.tv_goal);
		actual=(TextView) v.findViewById(R.id.tv_actual);
		exerciseTime = (TextView) v.findViewById(R.id.info_exercise_time);
		showExerciseList = (ImageView) v.findViewById(R.id.show_exercise_details);
		listView = (LinearLayout) v.findViewById(R.id.exercise_details);
		return v;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// Without arguments the calendar is left at the current time, so the fragment shows today.
		if (getArguments() != null) {
			dateInMillis = getArguments().getLong("date");
			calendar.setTimeInMillis(dateInMillis);
		}
		// The full weekday name, such as "Monday", is what the goal query compares with
		// plan_day_week and what the list query receives.
		day = (String) DateFormat.format("EEEE", calendar.getTime());
		DatabaseHandler mDatabaseHandler = DatabaseHandler.dbInit(getActivity());
        try {
            loggedInPatientId = mDatabaseHandler.getLoggedInPatientId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The time of day is dropped here; the diary count wraps both sides in SQL date(), so
        // entries stored at any hour of this day still match.
        dateString = (String) DateFormat.format("yyyy-MM-dd",calendar.getTime());

	   showExerciseList.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Flips the panel between GONE and VISIBLE on each tap and keeps isVisible in step
			// with it.
			if (isVisible) {
                listView.setVisibility(View.GONE);
				isVisible=false;
			} else {
                listView.setVisibility(View.VISIBLE);
				isVisible=true;
			}
		}
	});
	}

	@Override
	public void onResume() {

		Log.d(TAG, "onResume");
		// The tracker is assigned in onActivityCreated, which runs before onResume.
		tracker.setScreenName(TAG);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Reloading on every resume picks up diary rows written while the fragment was hidden.
        getDataFromDB(loggedInPatientId,dateString,day);

		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		tracker = ((NutritionApplication) getActivity().getApplication())
				.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
		super.onActivityCreated(savedInstanceState);
	}

	private void setActualExerciseCountForTheDay(TextView actual, String date) {
		DatabaseHandler mDatabaseHandler = DatabaseHandler
				.dbInit(getActivity());
		// Counts diary rows for this plan and patient on the given calendar day. For example, a
		// row stamped at 18:40 on the shown day matches, because date() strips the time.
		String selectQuery = "select count(*) as exercise_count from exercise_diary_tbl where plan_id="
				+ planId
				+ " and patient_id="
				+ loggedInPatientId
				+ " AND  date(date_of_exercise) = date(" + "'" + date + "'" + ")";
		try {
			int count = mDatabaseHandler.getCount(selectQuery);
			// A zero count leaves the label untouched; a non-zero count runs the same query a
			// second time to get the text.
			if(count != 0){
			actual.setText(String.valueOf(mDatabaseHandler.getCount(selectQuery)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setExerciseCountForTheDay(TextView goal) {
		DatabaseHandler mDatabaseHandler = DatabaseHandler
				.dbInit(getActivity());
		// Counts rows of the join of plan table a and time table b that share planId, belong to
		// the patient and fall on the shown weekday, which gives the day's goal.
		String selectQuery = "select count(*) as exercise_count from exercise_plan_tbl a,exercise_time_tbl b where b.plan_id="
				+ planId
				+ " and a.plan_id="
				+ planId
				+ " and a.patient_id="
				+ loggedInPatientId
				+ " and b.plan_day_week='"
				+ day
				+ "'";

		try {
			int count = mDatabaseHandler.getCount(selectQuery);
			if(count != 0){
			goal.setText(String.valueOf(mDatabaseHandler.getCount(selectQuery)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getDataFromDB(long patientId,String date,String day) {

		DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());

		try {

			// The plan id has to be resolved first, because both count helpers and the list query
			// depend on it.
			planId = dh.getCurrentExercisePlanId(date,patientId);
			setExerciseCountForTheDay(goal);
			setActualExerciseCountForTheDay(actual, dateString);
			ArrayList<ExerciseDiaryVO> mExerciseVOs = dh.getExerciseListForSpecifiedTime(patientId, planId,day,date);
			// A row ticked in the list is logged on the day shown.
			for (ExerciseDiaryVO exerciseDiaryVO : mExerciseVOs) exerciseDiaryVO.setDateOfExercise(calendar.getTime());

			Log.d(TAG, "number of exercises :" +mExerciseVOs.size());

            // The time label comes from the first entry only. "hh:mm a" is a 12-hour clock with a
            // marker, so 18:30 shows as "06:30 PM". With no entries, or no collection, the label
            // keeps its previous text.
            if (mExerciseVOs != null && mExerciseVOs.size() != 0 && mExerciseVOs.get(0).getExerciseVO().getExerciseCollectionVO() != null){
                Time time = mExerciseVOs.get(0).getExerciseVO().getExerciseCollectionVO().getPreferredTime();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                exerciseTime.setText(sdf.format(time));
            }

			// Both branches build a fresh adapter over the new list, so the list always shows the
			// latest query result.
			if(mAdapter !=null) {
				mAdapter = null;
				mAdapter = new ExerciseTimeAdapter(getActivity(), mExerciseVOs);
				setListAdapter(mAdapter);
			} else {
				mAdapter = new ExerciseTimeAdapter(getActivity(), mExerciseVOs);
				setListAdapter(mAdapter);
			}
		} catch (Exception e) {
			// Any failure is only logged, and the labels and list keep whatever they showed
			// before.
			e.printStackTrace();
		}
    
	}



	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		mAdapter.getItem(position);

	}


}
