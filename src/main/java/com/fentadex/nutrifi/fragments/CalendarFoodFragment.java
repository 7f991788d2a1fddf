/*
 * Shows one day's nutrition for the current patient, either as the planned meals with protein and
 * calorie goals and actuals, or as the food actually logged in the diary. The day comes in as a
 * millisecond "date" argument and is kept in calendar, with its weekday name in day. Both views
 * read from DatabaseHandler and replace the list adapter, and the switch, the coffee button and
 * the "showActuals" argument each choose which one to load. The coffee button checks which adapter
 * is on the list to decide which view to load next, and an empty diary unchecks the switch, so the
 * two views hand control to each other.
 */
package com.fentadex.nutrifi.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.MealTimeActivity;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.adapters.CalendarActualPlanAdapter;
import com.fentadex.nutrifi.adapters.CalendarPlanAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.GroupNutritionDiaryVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CalendarFoodFragment extends BaseListFragment implements View.OnClickListener {
    private TextView proteinGoal;
    private TextView calorieGoal;
    private TextView proteinActual;
    private TextView calorieActual;
    private ImageView coffeeButton;

    private RequestQueue mRequestQueue;
    private ListView mListView;
    private View mLoaderStatusView;
    private long currentUserID;
    /**
     * Holds the selected day. It is set from the "date" argument in onCreate and moved to midnight
     * in onResume, and every dateString passed to the database is formatted from it.
     */
    private Calendar calendar;
    /**
     * Full weekday name of the selected day, such as "Monday", used by the plan queries along with
     * the date.
     */
    private String day;
    private String TAG = getClass().getSimpleName();
    private ImageView summaryButton;
    private View summaryView;
    /**
     * Tracks whether the summary panel is expanded, so each summaryButton click flips it.
     */
    private boolean showSummary;

    private Tracker tracker;

    public CalendarFoodFragment() {
        calendar = Calendar.getInstance();
        showSummary = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The patient id is read from the "Nutrition" preferences and falls back to 0 when none is
        // stored.
        SharedPreferences sharedPreferances = getActivity().getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        currentUserID = sharedPreferances.getLong("K_CURRENT_PATIENT_ID", 0);

        mRequestQueue = AppVolley.getRequestQueue();

        long date = getArguments().getLong("date");

        calendar.setTimeInMillis(date);
        // Format "EEEE" gives the full day name, which the plan queries use to pick the weekday
        // plan.
        day = (String) DateFormat.format("EEEE", calendar.getTime());
        Log.d("CalendarTabFragment", "calendar check 3 : " + date + " -- " + day);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar_food_v2, container, false);
        mLoaderStatusView = v.findViewById(R.id.loading_status);
        proteinGoal = (TextView) v.findViewById(R.id.GoalProtein);
        calorieGoal = (TextView) v.findViewById(R.id.GoalCalorie);
        proteinActual = (TextView) v.findViewById(R.id.ActualProtein);
        calorieActual = (TextView) v.findViewById(R.id.ActualCalorie);
        ListView listView = (ListView) v.findViewById(android.R.id.list);
        TextView emptyView = (TextView) v.findViewById(android.R.id.empty);
        coffeeButton = (ImageView) v.findViewById(R.id.imageViewCoffee);
        coffeeButton.setOnClickListener(this);

        summaryView = v.findViewById(R.id.summary_view);
        summaryButton = (ImageView) v.findViewById(R.id.summaryButton);
        summaryButton.setOnClickListener(this);

        // Toggles between the planned meals and the actually logged food
        switchbutton = (Switch) v.findViewById(R.id.switchbutton);
        // Checking loads the logged-food view and unchecking loads the plan view, both for the
        // date currently in calendar.
        switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime());
                if (isChecked) {
                    showActualScreen(dateString);
                } else {
                    populateData(currentUserID, dateString, day.trim());
                }
            }
        });

        return v;
    }

    /**
     * Kept as a field so showActualScreen can uncheck it when the day has no logged food.
     */
    Switch switchbutton;

    @Override
    public void onResume() {

        // The tracker is only assigned in onActivityCreated, which the fragment lifecycle runs
        // before onResume.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        mListView = getListView();
        // Clearing the time fields makes dateString the start of the selected day, whatever time
        // the "date" argument carried.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime());

        // The caller's "showActuals" flag decides which view appears first each time the fragment
        // resumes.
        boolean showActuals = getArguments().getBoolean("showActuals");

        if (showActuals) {
            showActualScreen(dateString);
        } else {
            populateData(currentUserID, dateString, day);
        }

        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        tracker = ((NutritionApplication) getActivity().getApplication()).getTracker(NutritionApplication.TrackerName.APP_TRACKER);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime());
        // Only plan rows open MealTimeActivity, and logged-food rows fall through to the default
        // handling.
        if (l.getAdapter() instanceof CalendarPlanAdapter) {
            NutritionTimePlanVO mPlanVO = (NutritionTimePlanVO) l.getAdapter().getItem(position);
            MealTimeFragment fragment = new MealTimeFragment();
            Bundle args = new Bundle();
            // These keys are what MealTimeActivity receives as extras: the plan ids, the serving
            // time, the formatted date, the weekday, the patient id and the original "date"
            // millis.
            args.putLong("planId", mPlanVO.getPlanId());
            args.putString("dayPlanID", mPlanVO.getDayPlanId());
            args.putString("param0", mPlanVO.getTimePlanId());
            args.putString("param1", mPlanVO.getTimeConsumed());
            args.putString("param2", dateString);
            args.putString("param3", day);
            args.putLong("param4", currentUserID);
            args.putLong("date", getArguments().getLong("date"));
            fragment.setArguments(args);
            Log.d(TAG, "time plan id : " + mPlanVO.getTimePlanId());

            Intent intent = new Intent(getActivity(), MealTimeActivity.class);
            intent.putExtras(args);
            startActivity(intent);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Builds the plan view. It fetches and sorts the serving times for the day, attaches each
     * time's foods, and then fills in the goal and actual totals. Any exception is only printed,
     * so on failure the views keep what they showed before.
     */
    private void populateData(long patientId, String date, String day) {

        DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
        try {
            // Serving times are sorted by clock time before their foods are loaded, so the list
            // shows them in order through the day.
            ArrayList<NutritionTimePlanVO> listTimes = shortByTime(dh.getTimeOfServingsForDay(patientId, date, day.trim()));
            Log.d(TAG, "Checking nutrition time size : " + listTimes.size());
            for (NutritionTimePlanVO nutritionTimePlanVO : listTimes) {
                ArrayList<TimeFoodVO> timeFoodVOs = dh.getTimePlan(patientId, date, day.trim(), nutritionTimePlanVO.getTimeConsumed());
                nutritionTimePlanVO.setTimeFoods(timeFoodVOs);
                Log.d(TAG, "Checking nutrition time-food size time : " + nutritionTimePlanVO.getTimeConsumed() + "" +
                        " , size :" + timeFoodVOs.size());
            }


            CalendarPlanAdapter mAdapter = new CalendarPlanAdapter(getActivity(), listTimes, day, calendar, patientId);
            setListAdapter(mAdapter);

            // The actuals query takes the plan id of the first serving time as a string. When the
            // day has no serving times it is passed as "0".
            long planId = 0;
            if (listTimes.size() != 0) {
                planId = listTimes.get(0).getPlanId();
            }

            NutritionTimePlanVO statsGoal = dh
                    .getPlanProteinAndCalorieGoalForTheDay(patientId, date, day);
            proteinGoal.setText("" + statsGoal.getTargetProtein());
            calorieGoal.setText("" + statsGoal.getTargetCalorie());

            NutritionTimePlanVO statsActual = dh
                    .getPlanProteinAndCalorieActualsForTheDay(patientId, planId + "", date);
            proteinActual.setText("" + statsActual.getTargetProtein());
            calorieActual.setText("" + statsActual.getTargetCalorie());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts serving times by clock time. Each "hh:mm a" string is parsed and given today's date,
     * so only the time of day decides the order. For example "07:30 PM" becomes 19:30 and sorts
     * after "08:00 AM". A ParseException on any entry stops the stamping and skips the sort, and
     * the list then comes back in its incoming order.
     */
    @SuppressLint("SimpleDateFormat")
    private ArrayList<NutritionTimePlanVO> shortByTime(
            ArrayList<NutritionTimePlanVO> listTimes) {

        try {
            for (NutritionTimePlanVO nutritionTimePlanVO : listTimes) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                Date date = sdf.parse(nutritionTimePlanVO.getTimeConsumed());

                Calendar calTemp = Calendar.getInstance();
                calTemp.setTime(date);

                Calendar calendar = Calendar.getInstance();

                // Put the parsed time of day onto today's date
                calTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                nutritionTimePlanVO.setTimeConsumedDateTime(calTemp.getTime());
            }

            Collections.sort(listTimes, new Comparator<NutritionTimePlanVO>() {
                public int compare(NutritionTimePlanVO o1, NutritionTimePlanVO o2) {

                    // Earlier times come first. Equal times compare as equal.
                    return o1.getTimeConsumedDateTime().compareTo(o2.getTimeConsumedDateTime());
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return listTimes;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.summaryButton:
                // Expanding plays a slide-in animation and shows the arrow_up icon, while
                // collapsing just hides the panel and shows arrow_down.
                if (!showSummary) {
                    summaryButton.setImageResource(R.drawable.arrow_up);
                    showSummary = true;
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim
                            .push_left_in);
                    animation.setDuration(650);
                    summaryView.setAnimation(animation);
                    summaryView.setVisibility(View.VISIBLE);

                } else {
                    summaryButton.setImageResource(R.drawable.arrow_down);
                    showSummary = false;
                    summaryView.setVisibility(View.GONE);
                }
                Log.d(TAG, "summary visible");
                break;
            case R.id.imageViewCoffee:

                String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime());

                // The coffee button switches to whichever view is not on screen now. It uses
                // mListView, which is only set in onResume.
                if (mListView.getAdapter() instanceof CalendarPlanAdapter) {
                    showActualScreen(dateString);
                } else if (mListView.getAdapter() instanceof CalendarActualPlanAdapter) {
                    populateData(currentUserID, dateString, day.trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the logged-food view for the day. Diary entries are grouped by consumed time and
     * shown in ascending time order.
     */
    private void showActualScreen(String dateString) {
        DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
        try {

            ArrayList<NutritionDiaryVO> diaryList = dh.getNutritionDiaryForDay(currentUserID,
                    dateString);

            // With no logged food the switch is unchecked and a toast is shown. If the switch was
            // checked, its listener then reloads the plan view.
            if (diaryList == null || diaryList.size() == 0) {
                switchbutton.setChecked(false);
                AppUtil.showToast(getActivity(), "No actual food logged for the day");
            } else {
                ArrayList<GroupNutritionDiaryVO> groupNutritionDiaries = groupNutritionDiary(diaryList);

                Collections.sort(groupNutritionDiaries, new Comparator<GroupNutritionDiaryVO>() {

                    @Override
                    public int compare(GroupNutritionDiaryVO o1, GroupNutritionDiaryVO o2) {
                        // Groups are ordered by their numeric consumed time, smallest first.
                        return o1.getTimeConsumed() > o2.getTimeConsumed() ? 1 : -1;
                    }

                });

                CalendarActualPlanAdapter calendarActualPlanAdapter = new CalendarActualPlanAdapter(
                        getActivity(), groupNutritionDiaries);
                setListAdapter(calendarActualPlanAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Groups diary entries by their consumed time
    private ArrayList<GroupNutritionDiaryVO> groupNutritionDiary(ArrayList<NutritionDiaryVO> diaryList) {
        ArrayList<GroupNutritionDiaryVO> groupNutritionDiaries = new ArrayList<GroupNutritionDiaryVO>();

        ArrayList<String> times = new ArrayList<String>();

        for (NutritionDiaryVO nutritionDiaryVO : diaryList) {
            if (!TextUtils.isEmpty(nutritionDiaryVO.getTimeConsumed()) && !TextUtils.equals("null", nutritionDiaryVO.getTimeConsumed()))
                times.add(nutritionDiaryVO.getTimeConsumed());
        }

        // The set removes duplicate times, so each time produces exactly one group.
        Set<String> s = new HashSet<String>(times);
        for (String time : s) {
            ArrayList<NutritionDiaryVO> newDiaryList = new ArrayList<NutritionDiaryVO>();
            for (NutritionDiaryVO nutritionDiaryVO : diaryList) {
                if (TextUtils.equals(time, nutritionDiaryVO.getTimeConsumed())) {
                    newDiaryList.add(nutritionDiaryVO);
                }
            }
            GroupNutritionDiaryVO groupNutritionDiary = new GroupNutritionDiaryVO();
            groupNutritionDiary.setDiaryList(newDiaryList);
            groupNutritionDiary.setTimeConsumed(Long.valueOf(time));
            groupNutritionDiaries.add(groupNutritionDiary);
        }

        return groupNutritionDiaries;
    }

}
