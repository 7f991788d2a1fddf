/*
 * Shows one day at a time in a calendar screen. The day is held in the calendar field; it starts
 * from the "date" extra, or the current time if that extra is absent or 0. The left and right
 * arrows move the day by one, and the back arrow finishes the activity. Each move relabels the
 * header through setDate and puts a new CalendarTabFragment, carrying the day's millis as "date",
 * into the container. A counter-driven onClick steps through a help showcase.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.fragments.CalendarTabFragment;
import com.fentadex.nutrifi.util.Log;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Mutated in place by the arrows; setDate and loadChildFragment both read it, so it must be
	 * changed before they are called.
	 */
	Calendar calendar = Calendar.getInstance();
	public static FragmentManager fragmentManager;

	TextView dateView;
	Date currentDate;
	public static Fragment curreFragment;
	private Bundle mBundle;

	private String TAG = "CalendarActivity";
	private Tracker tracker;
	private ShowcaseView showcaseView;
	/**
	 * Help step: 0 and 1 move the highlight, 2 hides it, and any later value matches no case.
	 */
	private int counter;
    public CalendarActivity() {
        this.counter = 0;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		fragmentManager = getSupportFragmentManager();

		dateView = (TextView) findViewById(R.id.date_view);
		long time = 0;
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// Bundle.getLong returns 0 for a missing key, so the check below treats "no date" and
			// a stored 0 the same way.
			time = mBundle.getLong("date");
		}
		if (time != 0) {
			calendar.setTimeInMillis(time);
		}
		setDate();
		ImageView left = (ImageView) findViewById(R.id.left_arrow);
		// Set once to the starting day; the arrow handlers do not update it.
		currentDate = calendar.getTime();
		loadChildFragment();
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Adding to DAY_OF_MONTH rolls over month and year ends, so the first of a month
				// minus one gives the previous month's last day.
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				setDate();
				loadChildFragment();
			}
		});

		ImageView right = (ImageView) findViewById(R.id.right_arrow);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				calendar.add(Calendar.DAY_OF_MONTH, +1);
				setDate();
				loadChildFragment();
			}
		});
		ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
		back_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tracker = ((NutritionApplication) getApplication()).getTracker(
				NutritionApplication.TrackerName.APP_TRACKER);
	}

	@Override
	public void onResume() {
		// The screen name is set before the hit, so the hit is labelled "CalendarActivity".
		tracker.setScreenName(TAG);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		super.onResume();
	}

	private void setDate() {

		String date = formatToYesterdayOrToday(calendar);
		// The relative labels keep their trailing space, giving for example "TODAY ".
		dateView.setText(date.toUpperCase());
	}

	/**
	 * Comparing year together with day-of-year keeps the same day number in another year from
	 * matching. Because yesterday and tomorrow come from add, a day across a new-year boundary
	 * still gets its label. Any other day is formatted as weekday name, a pipe, a two-digit day,
	 * short month and four-digit year.
	 */
	public String formatToYesterdayOrToday(Calendar calendar) {
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, +1);
		if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& calendar.get(Calendar.DAY_OF_YEAR) == today
						.get(Calendar.DAY_OF_YEAR)) {
			return "Today ";
		} else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& calendar.get(Calendar.DAY_OF_YEAR) == yesterday
						.get(Calendar.DAY_OF_YEAR)) {
			return "Yesterday ";
		} else if (calendar.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
				&& calendar.get(Calendar.DAY_OF_YEAR) == tomorrow
						.get(Calendar.DAY_OF_YEAR)) {
			return "Tomorrow ";
		} else {
			return (String) DateFormat.format("EEEE | dd MMM yyyy",
					calendar.getTime());
		}
	}

	private void loadChildFragment() {
		Log.d(TAG, "loading child fragment>>");
		// A bundle is created here when the activity was started without extras.
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		// The same bundle is reused, so its "date" is overwritten with each new day.
		mBundle.putLong("date", calendar.getTimeInMillis());

		// A new fragment is made for every day shown: replacing the container's fragment with
		// itself does nothing, so a reused one would keep the day it was first made for.
		curreFragment = new CalendarTabFragment();
		curreFragment.setArguments(mBundle);
		switchFragment((Fragment) curreFragment, curreFragment.getClass()
				.getSimpleName());
	}

	public static void switchFragment(Fragment mFragment, String tag) {
		// Static: the fragment and manager outlive this activity instance; loadChildFragment
		// passes a fresh fragment each time.
		curreFragment = mFragment;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.calendar_container, mFragment).commit();

	}

	@Override
	protected void onStop() {
		super.onStop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// Every stop writes 0 under "currentTab" in this activity's own preferences.
		prefs.edit().putInt("currentTab", 0).commit();
	}


	@Override
	public void onClick(View v) {
		switch (counter) {
		case 0:
			showcaseView.setShowcase(new ViewTarget(
					findViewById(R.id.left_arrow)), true);
			showcaseView.setContentTitle("Help");
			showcaseView.setContentText("You Daily Food goes here");

			break;
		case 1:
			showcaseView.setShowcase(new ViewTarget(
					findViewById(R.id.right_arrow)), true);
			showcaseView.setContentTitle("Help");
			showcaseView.setContentText("You medicine list will be here");
			showcaseView.setButtonText("Close");
			break;

		case 2:
			showcaseView.hide();
			break;
		}
		counter++;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Nutrifi-Debug","onActivityResult-"+requestCode);
		// The result is only logged before being passed on; nothing here acts on it.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
