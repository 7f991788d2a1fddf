/*
 * Shows the medication plans current on a given day, sorted by time of day, and lets the user
 * search for a medicine to add. The day comes from the "date" argument, which
 * populateMedicationList rereads on every call. That method loads the plans through
 * DatabaseHandler, sorts them with shortByTime and installs a new adapter. Reloads happen on
 * resume, on the local medicine refresh broadcast, and when SearchMedicineActivity returns under
 * REQUEST_CODE_ADD_MEDICINE. The search icon first reveals the text field; once the field holds
 * text, it opens the search screen with that query and the patient id.
 */
package com.fentadex.nutrifi.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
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
import com.fentadex.nutrifi.SearchMedicineActivity;
import com.fentadex.nutrifi.adapters.MedicationPlanAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class MedicationPlanFragment extends BaseListFragment {


    private String TAG = this.getClass().getSimpleName();
    /**
     * Holds the day shown; shortByTime moves every plan's time onto this day before sorting.
     */
    private Calendar calendar = Calendar.getInstance();
    private MedicationPlanAdapter medicationPlanAdapter;
    /**
     * Read from the "Nutrition" preferences, and 0 when the key is absent.
     */
    private long currentUserID;
    private FloatingActionButton fab;
    private LinearLayout searchLayout;
    private EditText searchText;
    private Button submit;

    /**
     * onActivityResult uses this value to recognise the return from the search screen.
     */
    private int REQUEST_CODE_ADD_MEDICINE = 567;
    private View mListView;
    private RequestQueue mRequestQueue;
    private View mLoaderStatusView;

    // Reloads the medication list when the medicine refresh broadcast arrives
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "Got message: " + action);
            if (action.equals("com.fentadex.nutrifi.services.action.medicine.refresh"))
                populateMedicationList();
        }
    };
    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver registered here is removed in onDetach, so reloads only happen while the
        // fragment is attached.
        super.onCreate(savedInstanceState);
        currentUserID = getActivity().getSharedPreferences("Nutrition",
                Context.MODE_PRIVATE).getLong("K_CURRENT_PATIENT_ID", 0);
        this.mRequestQueue = AppVolley.getRequestQueue();
        // Using the getActivity() method
        // since this BroadcastReceiver never receives intents
        // outside its own application
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mMessageReceiver,
                        new IntentFilter("com.fentadex.nutrifi.services.action.medicine.refresh"));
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_medication_plan, container, false);
        this.mLoaderStatusView = (View) v.findViewById(R.id.fmp_loading_status);
        this.searchLayout = (LinearLayout) v.findViewById(R.id.searchFoodLayout);
        this.submit = (Button) v.findViewById(R.id.fmt_button_submit);
        this.fab = (FloatingActionButton) v.findViewById(R.id.add_medicine_fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();
                // The button sends whatever the field holds, possibly an empty query. searchText
                // is assigned further down, but always before any click can happen.
                args.putString("query", searchText.getText().toString());
                args.putLong("patientID", currentUserID);
                Intent intent = new Intent(getActivity(),
                        SearchMedicineActivity.class);
                intent.putExtras(args);
                startActivityForResult(intent, REQUEST_CODE_ADD_MEDICINE);
            }
        });
        this.searchText = (EditText) v.findViewById(R.id.search_food);
        ImageView imageView = (ImageView) v.findViewById(R.id.searchImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field, a tap only reveals the field and forces the keyboard open.
                // With text, it hides the keyboard, opens the search screen and clears the field,
                // so the next tap only shows the bar again.
                if (TextUtils.isEmpty(searchText.getText().toString())) {
                    showSearchBar(true);
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                    Bundle args = new Bundle();
                    args.putString("query", searchText.getText().toString());
                    args.putLong("patientID", currentUserID);
                    Intent intent = new Intent(getActivity(),
                            SearchMedicineActivity.class);
                    intent.putExtras(args);
                    startActivityForResult(intent, REQUEST_CODE_ADD_MEDICINE);
                    searchText.setText("");
                }

            }
        });
        return v;
    }

    @Override
    public void onResume() {
        // getListView needs the view hierarchy, which exists by the time onResume runs.
        mListView = getListView();
        populateMedicationList();
        // tracker is assigned in onActivityCreated, which always comes before onResume.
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


    private void showSearchBar(boolean show) {
        // Both views are looked up inside searchLayout. Showing the bar swaps the title for the
        // edit field and focuses it.
        TextView titleText = (TextView) this.searchLayout
                .findViewById(R.id.info_text_medicine);
        EditText editText = (EditText) this.searchLayout
                .findViewById(R.id.search_food);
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


        // Without arguments the calendar keeps its previous value, which starts at the moment the
        // fragment was created.
        if (getArguments() != null) {
            long date = getArguments().getLong("date");
            calendar.setTimeInMillis(date);

            getArguments().getLong("timeConsumed");

        }
        // The weekday is computed only for the log line below; the query uses dateString alone.
        String day = (String) DateFormat.format("EEEE", calendar.getTime());
        // "HH" is the 24-hour clock, so 14:05 and 02:05 give different strings.
        String dateString = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime());


        Log.d("CalendarTabFragment", "calendar check 3 : " + dateString + " -- " + day);

        ArrayList<MedicationVO> medicationPlanVOs = new ArrayList<MedicationVO>();

        DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
        try {
            // On failure medicationPlanVOs stays an empty list, and it still gets an adapter, so
            // the screen shows no rows rather than the old ones.
            medicationPlanVOs = shortByTime(dh.getCurrentMedicationPlans(dateString));

            Log.d(TAG, "size medication : " + medicationPlanVOs.size());



        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches build a new adapter over the fresh list, so each reload fully replaces
        // what the list shows.
        if (medicationPlanAdapter != null) {
            medicationPlanAdapter = null;
            medicationPlanAdapter = new MedicationPlanAdapter(getActivity(),
                    medicationPlanVOs);
            setListAdapter(medicationPlanAdapter);
        } else {
            medicationPlanAdapter = new MedicationPlanAdapter(getActivity(),
                    medicationPlanVOs);
            setListAdapter(medicationPlanAdapter);



        }

    }
    
	/* Sorting medicine items according to the time: */

    @SuppressLint("SimpleDateFormat")
    private ArrayList<MedicationVO> shortByTime(
            ArrayList<MedicationVO> listTimes) {

        // Each plan keeps the time of day of its first time, moved onto the day shown, so the sort
        // compares times of day only and a dose ticked is logged on that day. An empty times list
        // throws here.
        for (MedicationVO bo : listTimes) {
            // calTemp starts from the millis of the first time. set(year, month, day) then
            // replaces only the date and keeps the hour, minute, second and millisecond. A time of
            // 08:15 from any earlier day becomes 08:15 on the shown day, and it sorts ahead of a
            // 21:00 dose.
            Calendar calTemp = Calendar.getInstance();

            calTemp.setTimeInMillis((Long) bo.getTimes().get(0));

            calTemp.set(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            bo.setStartDate(calTemp.getTime());
        }

        // Collections.sort is stable, so plans at the same time keep the order the database
        // returned them in.
        Collections.sort(listTimes, new Comparator<MedicationVO>() {
            public int compare(MedicationVO o1, MedicationVO o2) {

                // Equal times compare as equal.
                return o1.getStartDate().compareTo(o2.getStartDate());
            }
        });
        // The same list comes back, sorted in place, and every item's start date has been
        // overwritten.
        return listTimes;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so the list reloads even when the search screen was
        // cancelled.
        if(requestCode == REQUEST_CODE_ADD_MEDICINE ){
            Log.d("Nutrifi-Debug",TAG+ "onActivityResult-"+requestCode);
            populateMedicationList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
