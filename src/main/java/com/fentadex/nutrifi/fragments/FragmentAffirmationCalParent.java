/*
 * Hosts a day picker for affirmations: a header shows the chosen day, and arrows move it one day
 * back or forward. The calendar field holds the chosen day. Each move updates the header through
 * setDate and then swaps in a new FragmentAffirmationCalendarView. The new child receives that
 * day's millis under "date". The back arrow finishes the host activity.
 */
package com.fentadex.nutrifi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Date;

public class FragmentAffirmationCalParent extends Fragment{


	TextView dateView;
	/**
	 * Starts at the current moment; the arrows shift it by whole days and keep the time of day.
	 */
	Calendar calendar = Calendar.getInstance();
	private Tracker tracker;
	private String TAG = "CalendarParentFragment";
	Date currentDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_parent_calendar, container,
				false);
		dateView = (TextView) v.findViewById(R.id.date_view);

		// dateView must already be looked up, because setDate writes into it.
		setDate();
		ImageView left = (ImageView) v.findViewById(R.id.left_arrow);
		currentDate = calendar.getTime();
		// The first child is loaded as soon as the view is built, so today's list appears without
		// any tap.
		loadChildFragment();

		left.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{				
				// Adding to DAY_OF_MONTH rolls across month and year borders, so going back from
				// the 1st lands on the last day of the previous month.
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				setDate();
				loadChildFragment();				
			}
		});

		ImageView right = (ImageView) v.findViewById(R.id.right_arrow);
		right.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{			 
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				setDate();
				loadChildFragment();
			}
		});
		ImageView back_arrow=(ImageView) v.findViewById(R.id.back_arrow);
		back_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		return v;
	}

	@Override
	public void onResume() {

		tracker.setScreenName(TAG);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		super.onResume();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		tracker = ((NutritionApplication) getActivity().getApplication())
				.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
		super.onActivityCreated(savedInstanceState);
	}

	private void setDate() 
	{
		String date = formatToYesterdayOrToday(calendar);
		dateView.setText(date.toUpperCase());
	}

	public String formatToYesterdayOrToday(Calendar calendar)
	{
		// Compares year and day-of-year only, so the time of day is ignored. Yesterday and
		// tomorrow come from adding a day to now, which also works at a year boundary.
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, +1);
		if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)&& calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))
			return "Today ";
		else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)&& calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))
			return "Yesterday ";
		else if (calendar.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)&& calendar.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR))
			return "Tomorrow ";
		else
			return DateFormat.format("EEEE | dd MMM yyyy", calendar.getTime()).toString();
	}

	private void loadChildFragment() 
	{
		Fragment fragment = new FragmentAffirmationCalendarView();
		Bundle mBundle = new Bundle();
		mBundle.putLong("date", calendar.getTimeInMillis());
		fragment.setArguments(mBundle);
		// replace removes the previous child, so only one day's list lives in the container at a
		// time.
		getChildFragmentManager().beginTransaction().replace(R.id.calendar_container, fragment).commit();
	}

}
