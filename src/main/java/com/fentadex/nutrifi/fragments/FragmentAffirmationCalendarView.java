/*
 * Lists the affirmation plans of one day for the logged-in patient. onCreate reads the day from
 * the required "date" argument and builds a weekday name and a full timestamp string from it. It
 * then fills the list adapter straight away. The adapter also receives a bundle with the patient
 * id, the date, the day and planId. The tracker is fetched in onActivityCreated and used in
 * onResume.
 */
package com.fentadex.nutrifi.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.adapters.AdapterAffirmationCalendarView;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.AffirmationVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentAffirmationCalendarView extends ListFragment
{

	/**
	 * Nothing in this class assigns it, so the adapter bundle always carries 0 for plan_id.
	 */
	private long planId;
	private String TAG = this.getClass().getSimpleName();
	private Calendar calendar = Calendar.getInstance();
	private String day;
	private Tracker tracker;
	private long loggedInPatientId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		// Requires arguments; the parent calendar fragment always supplies "date", and without
		// arguments this call throws.
		long date = getArguments().getLong("date");

		calendar.setTimeInMillis(date);

		day = (String) DateFormat.format("EEEE", calendar.getTime());

		// Keeps the time of day as well, copied from the parent's calendar, and this full
		// timestamp is what the database query receives.
		String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss",calendar.getTime());
		
		DatabaseHandler mDatabaseHandler = DatabaseHandler.dbInit(getActivity());
		try
		{
			loggedInPatientId = mDatabaseHandler.getLoggedInPatientId();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

        // Runs before the view exists; ListFragment stores the adapter and binds it once its list
        // view is created.
        populateList(loggedInPatientId,dateString,day);

        super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_affirmation_cal_view,container, false);
		return v;
	}

	@Override
	public void onResume()
	{
		tracker.setScreenName(TAG);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		tracker = ((NutritionApplication) getActivity().getApplication())
				.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
		super.onActivityCreated(savedInstanceState);
	}

	private void populateList(long patientId,String date,String day)
	{
		try 
		{
			ArrayList<AffirmationVO> mContainers =  getAffirmationPlanForTheDay(patientId,date);

			Bundle mBundle = new Bundle();
			// Uses the field rather than the patientId parameter; onCreate passes the same value,
			// so both agree.
			mBundle.putLong("patient_id", loggedInPatientId);
			mBundle.putString("date", date);
			mBundle.putString("day", day);
			mBundle.putLong("plan_id", planId);
			
			Log.d(TAG, "Affiramtions>>"+mContainers.size());
			AdapterAffirmationCalendarView mAdapter = new AdapterAffirmationCalendarView(getActivity(), mContainers,mBundle);

			setListAdapter(mAdapter);
			
		} catch (Exception e)
		{
			// On failure no adapter is set, and the list stays empty.
			e.printStackTrace();
		}
		
	}



	private ArrayList<AffirmationVO> getAffirmationPlanForTheDay(long patientId,String date) throws Exception {

		DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
		// The empty list is immediately replaced by whatever the handler returns.
		ArrayList<AffirmationVO> mAffirmationVOs = new ArrayList<AffirmationVO>();
		mAffirmationVOs = dh.getAffirmationPlansForTheDay(patientId,date);

		return mAffirmationVOs;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}


}
