/*
 * Shows the medication plan for one moment in time as a list, and lets the user start a medicine
 * search from a search bar that the search icon toggles. onCreate reads the patient id from shared
 * preferences and onActivityCreated fetches the analytics tracker. onResume then reloads the list
 * from the local database and reports a screen view, so the list is rebuilt every time the
 * fragment resumes. An optional arguments bundle with "date" and "timeConsumed" picks the moment
 * to show. Searching hands control to SearchMedicineFragment, with this fragment set as its
 * target.
 */
package com.fentadex.nutrifi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.SearchMedicineFragment;
import com.fentadex.nutrifi.TodayPrescriptionActivity;
import com.fentadex.nutrifi.adapters.MedicationTimePlanAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

public class MedicationTimePlanFragment extends ListFragment {
    private String TAG = this.getClass().getSimpleName();
    private View mListView, mLoaderStatusView;

    private LinearLayout searchLayout;
    private EditText searchText;
    private Button submit;
    /**
     * Holds the instant the fragment object was built; populateMedicationList overwrites it only
     * when arguments are present, so without arguments the list is for that creation time.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Read with 0 as the default, so it is 0 when no patient id has been stored yet.
     */
    private long currentUserID;
    private RequestQueue mRequestQueue;
    private MedicationTimePlanAdapter medicationPlanAdapter;

    /**
     * Passed to setTargetFragment for the search fragment and compared against in
     * onActivityResult.
     */
    private int REQUEST_CODE_ADD_MEDICINE = 567;
    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentUserID = getActivity().getSharedPreferences("Nutrition", Context.MODE_PRIVATE)
                .getLong("K_CURRENT_PATIENT_ID", 0);

        mRequestQueue = AppVolley.getRequestQueue();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.medication_time_plan_fragment, container,
                false);

        mLoaderStatusView = (View) v.findViewById(R.id.fmp_loading_status);
        searchLayout = (LinearLayout) v.findViewById(R.id.searchFoodLayout);
        submit = (Button) v.findViewById(R.id.fmt_button_submit);
        searchText = (EditText) v.findViewById(R.id.search_food);

        ImageView imageView = (ImageView) v.findViewById(R.id.searchImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field means the bar has not been used yet: the first tap reveals the
                // text box and forces the keyboard up, and a tap with text in the box runs the
                // search.
                if (TextUtils.isEmpty(searchText.getText().toString())) {
                    showSearchBar(true);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    // The typed query and patient id go to the search fragment. The field is then
                    // cleared, so the next tap takes the empty-field branch again.
                    SearchMedicineFragment fragment = SearchMedicineFragment.newInstance(
                            searchText.getText().toString(), currentUserID);
                    fragment.setTargetFragment(MedicationTimePlanFragment.this, REQUEST_CODE_ADD_MEDICINE);
                    TodayPrescriptionActivity.switchFragment(fragment, TAG);
                    searchText.setText("");
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        // Assigned here rather than in onCreateView because getListView needs the content view to
        // exist.
        mListView = getListView();
        populateMedicationList();
        // tracker is set in onActivityCreated, which the fragment lifecycle runs before onResume.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        tracker = ((NutritionApplication) getActivity().getApplication()).getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Swaps the info title and the edit box inside searchLayout; showing the box also gives it
     * focus, so the keyboard forced up by the caller types into it.
     */
    private void showSearchBar(boolean show) {
        TextView titleText = (TextView) searchLayout.findViewById(R.id.info_text_medicine);
        EditText editText = (EditText) searchLayout.findViewById(R.id.search_food);

        if (show) {
            titleText.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
        } else {
            titleText.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        }
    }

    private void populateMedicationList() {
        long timeConsumed = 0;

        // The date comes in epoch milliseconds; a missing key reads as 0, which would set the
        // calendar to 1970-01-01.
        if (getArguments() != null) {
            long date = getArguments().getLong("date");
            calendar.setTimeInMillis(date);
            timeConsumed = getArguments().getLong("timeConsumed");
        }

        // The weekday name is only used in the log line below.
        String day = (String) DateFormat.format("EEEE", calendar.getTime());
        // "HH" is the 24-hour clock, so 14:30 and 02:30 on the same day give different strings.
        String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime());
        Log.d("CalendarTabFragment", "calendar check 3 : " + dateString + " -- " + day);

        ArrayList<MedicationVO> medicationPlanVOs = new ArrayList<MedicationVO>();
        DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());

        // Any failure from the query is printed and swallowed, leaving the empty list, so the
        // adapter is still set and the screen shows no rows.
        try {
            medicationPlanVOs = dh.getCurrentTimeMedicationPlan(dateString, currentUserID, timeConsumed);
            Log.d(TAG, "size medication : " + medicationPlanVOs.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter replaces the previous one on every resume instead of refreshing its data.
        medicationPlanAdapter = new MedicationTimePlanAdapter(getActivity(), medicationPlanVOs);
        setListAdapter(medicationPlanAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the add-medicine code are only logged; every code, matched or not, goes on
        // to the superclass.
        if (requestCode == REQUEST_CODE_ADD_MEDICINE) {
            Log.d(TAG, "search medicine returned");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
