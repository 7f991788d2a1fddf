/*
 * Shows the logged-in patient's vaccination schedule as a list and lets the user record when a
 * dose was given. onCreate wires the toolbar and RecyclerView, then calls loadVaccinations. That
 * queues a GET whose JSON array is parsed into HealthRecordVO objects, sorted by end date and
 * handed to MyAdapter. Tapping a row's edit view opens updateVaccineDetails, whose dialog sets the
 * record's attended date and posts it; handleResponse reloads the list when the server answers
 * with code 0. showProgress is the single switch between loader and list, and every request
 * callback calls it with false.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.HealthRecordVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.UserInfoVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VaccineTrackerActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    /**
     * Replaced with a new MyAdapter on every successful load, so a reload rebuilds all rows
     * instead of updating them.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The shared queue from AppVolley, used both for loading the schedule and for posting updates.
     */
    private RequestQueue mRequestQueue;
    /**
     * Progress view that showProgress cross-fades against the RecyclerView.
     */
    private View mLoaderStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_tracker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mRequestQueue = AppVolley.getRequestQueue();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.vaccine_tracker_recycler_view);
        mLoaderStatusView = (View) findViewById(R.id.loading_status);
        // Row changes never resize the RecyclerView itself, which lets it skip relayout of its
        // parent.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The first load starts as soon as the views exist, so mLoaderStatusView and mRecyclerView
        // must be assigned before this call.
        loadVaccinations();
    }

    /**
     * Called from onCreate and again after a successful update; it shows the loader first so the
     * request's callbacks can hide it again with showProgress(false).
     */
    private void loadVaccinations() {
        showProgress(true);
        mRequestQueue = AppVolley.getRequestQueue();
        mRequestQueue.add(getVaccineList());
    }

    /**
     * Builds the GET for the schedule, putting the logged-in patient id in the query string.
     * Parsed records replace the adapter; a network failure shows a toast and the current list
     * stays.
     */
    private StringRequest getVaccineList() {
        String url = "https://www.health-service.example/patientWebservices/getMedicationSchedule?patientId="
                + AppUtil.getLoggedInPatientId(getApplicationContext());
        Log.d("VaccineTrackerActivity", "get getVaccinationList url : " + url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("VaccineTrackerActivity", "my getVaccinationList response : " + response);
                if (response != null) {
                    final Gson gson = new Gson();
                    try {
                        Log.d("VaccineTrackerActivity", "Parsing Response VO");
                        // Arrays.asList returns a fixed-size list backed by the parsed array,
                        // which still allows the in-place sort below.
                        List<HealthRecordVO> vaccinationList = Arrays.asList(gson.fromJson(response, HealthRecordVO[].class));
                        Collections.sort(vaccinationList, new Comparator<HealthRecordVO>() {
                            @Override
                            public int compare(HealthRecordVO vaccinationsVO1, HealthRecordVO vaccinationsVO2) {
                                // Sorts ascending by end date. Records without an end date sort
                                // after all dated ones and compare as equal among themselves.
                                if (vaccinationsVO1.getEndDate() == null) {
                                    return vaccinationsVO2.getEndDate() == null ? 0 : 1;
                                }
                                if (vaccinationsVO2.getEndDate() == null) {
                                    return -1;
                                }
                                return vaccinationsVO1.getEndDate().compareTo(vaccinationsVO2.getEndDate());
                            }
                        });
                        Log.d("VaccineTrackerActivity", "--->" + vaccinationList.size());
                        // The empty message shows only when the parsed array is empty.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.vaccination_empty_msg).setVisibility(vaccinationList.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter = new MyAdapter(vaccinationList);
                        mRecyclerView.setAdapter(mAdapter);
                    } catch (JsonParseException e) {
                        Log.e("VaccineTrackerActivity", "Exception Parsing Response VO : " + e.getMessage());
                    }
                }
                // Runs whether parsing succeeded or failed, so the loader never stays up after a
                // response arrives.
                showProgress(false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VaccineTrackerActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds the app's own headers on top of Volley's default ones; the update request
                // does the same.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        // Allows 10 seconds for the first attempt, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return jsonObjectRequest;
    }

    /**
     * Cross-fades the loader and the list over the platform's short animation time: show=true
     * fades the loader in and the list out, false does the reverse.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            // Both views are made visible before the fade starts so the fade can be seen; each end
            // listener then sets the final visibility, GONE for the faded-out view.
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // Without the animate() API the views are simply switched at once.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Binds a list of vaccination records, held by reference, to rows inflated from
     * vaccine_tracker_row.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<HealthRecordVO> vaccinationsRecordVO;
        /**
         * Read once when the adapter is created; since each load builds a new adapter, a reload
         * picks up a changed birth date.
         */
        UserInfoVO mUserInfoVO = AppUtil.getProfileDetailsFromDB(getApplicationContext());
        /**
         * Caches the row's five text views so binding does not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvVaccineAge;
            public TextView tvVaccinetitle;
            public TextView tvVaccineDate;
            public TextView tvEditVaccine;
            public TextView tvVaccineCompleted;
            public ViewHolder(View v) {
                super(v);
                tvVaccineAge = (TextView) v.findViewById(R.id.info_baby_age);
                tvVaccinetitle = (TextView) v.findViewById(R.id.info_vaccine_name);
                tvVaccineDate = (TextView) v.findViewById(R.id.info_date);
                tvEditVaccine = (TextView) v.findViewById(R.id.info_edit);
                tvVaccineCompleted = (TextView) v.findViewById(R.id.info_complete);
            }
        }

        public MyAdapter(List<HealthRecordVO> healthRecordVOs) {
            vaccinationsRecordVO = healthRecordVOs;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vaccine_tracker_row, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Each bind sets every field on both branches, so recycled rows never keep text or
            // color from an earlier record.
            final HealthRecordVO vaccine = vaccinationsRecordVO.get(position);
            Calendar calendar = Calendar.getInstance();
            holder.tvVaccinetitle.setText((CharSequence) vaccine.getHealthRecordMap().get("Name"));
            if(vaccine.getStartDate() != null) {
                holder.tvVaccineDate.setText(DateFormat.format("dd MMM yyyy", vaccine.getStartDate()));
            } else {
                holder.tvVaccineDate.setText("");
            }
            // Counts as administered only if the attended date is strictly before the current
            // time; a missing or future date shows the red label.
            if(vaccine.getAttendedDate()!=null && vaccine.getAttendedDate().before(calendar.getTime())) {
                holder.tvVaccineCompleted.setText("Administered on :" + DateFormat.format("dd MMM yyyy", vaccine.getAttendedDate()));
                holder.tvVaccineCompleted.setTextColor(getResources().getColor(R.color.fentadex_green));
            } else {
                holder.tvVaccineCompleted.setText("Not Administered");
                holder.tvVaccineCompleted.setTextColor(getResources().getColor(R.color.error_red));
            }
            // The listener is set again on every bind because holders are recycled; it captures
            // this position's record for the edit dialog.
            holder.tvEditVaccine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateVaccineDetails(vaccine, getApplicationContext());
                }
            });
            // The age label needs both the profile's birth date and the record's start date;
            // otherwise it falls back to the plain birth label.
            holder.tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if(mUserInfoVO != null && mUserInfoVO.getDateOfBirth() != null && vaccine.getStartDate() != null) {
                holder.tvVaccineAge.setText(getTimeForVaccine(mUserInfoVO.getDateOfBirth(), vaccine.getStartDate(), holder.tvVaccineAge));
            } else {
                holder.tvVaccineAge.setText("AT BIRTH");
            }
        }



        @Override
        public int getItemCount() {
            return vaccinationsRecordVO.size();
        }

        /**
         * Turns the gap between birth and scheduled start into an age-band label and sets the
         * matching icon on the given view. For example, a start 100 days after birth gives 100,
         * which falls in 98..179, so the label is 14 weeks with the baby2 icon; 400 days gives 12
         * months with baby3.
         */
        private String getTimeForVaccine(Date birthDate, Date vaccineStartDate, TextView textView) {
            // One day is 86,400,000 milliseconds, which still fits in an int.
            int day = 24 * 60 * 60 * 1000;
            String timeLabel = "";
            // The long difference is divided by whole days and truncated, so 41.9 days becomes 41;
            // a start before birth gives a negative count that lands in the first band.
            int days = (int) ((vaccineStartDate.getTime() - birthDate.getTime()) / day);
            Log.d("days-->",""+days);
            // Bands are half-open ranges checked from youngest to oldest, each label containing a
            // newline so it renders on two lines.
            if (days < 42) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby2, 0, 0, 0);
                timeLabel = "AT \n BIRTH";
            }else if (days >= 42 && days < 70 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby2, 0, 0, 0);
                timeLabel = "6 \n WEEKS";
            }else if (days >= 70 && days < 98){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby2, 0, 0, 0);
                timeLabel = "10 \n WEEKS";
            }else if (days >=98 && days < 180 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby2, 0, 0, 0);
                timeLabel = "14 \n WEEKS";
            }else if (days >= 180 && days < 270 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby2, 0, 0, 0);
                timeLabel = "6 \n MONTHS";
            }else if (days >= 270 && days < 365 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby3, 0, 0, 0);
                timeLabel = "9 \n MONTHS";
            }else if (days >= 365 && days < 455 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby3, 0, 0, 0);
                timeLabel = "12 \n MONTHS";
            }else if (days >= 455 && days < 485 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby3, 0, 0, 0);
                timeLabel = "15 \n MONTHS";
            }else if (days >= 485 && days < 545 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby3, 0, 0, 0);
                timeLabel = "16-18 \n MONTHS";
            }else if (days >= 545 && days < 730 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby3, 0, 0, 0);
                timeLabel = "18 \n MONTHS";
            }else if (days >= 730 && days < 1460 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby4, 0, 0, 0);
                timeLabel = "2 \n YEARS";
            }else if (days >= 1460 && days < 2190 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby4, 0, 0, 0);
                timeLabel = "4-6 \n YEARS";
            }else if (days >= 3650 && days < 4380 ){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby4, 0, 0, 0);
                timeLabel = "10-12 \n YEARS";
            }
            // Counts that match no band, such as 3000 or 5000, return the empty label and leave
            // the view's icon unchanged.
            return timeLabel;
        }
    }

    /**
     * Opens a dialog for setting when the record's vaccine was given, then posts the changed
     * record through updateVaccineRequest.
     */
    public void updateVaccineDetails(final HealthRecordVO healthRecordVO, final Context context) {
        AlertDialog.Builder details = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_log_vaccine, null);
        final AlertDialog dialog = details.create();
        Button dialogClose = (Button) dialogView.findViewById(R.id.dialog_close);
        TextView vaccineName = (TextView) dialogView.findViewById(R.id.vaccine_name);
        final TextView vaccineDate = (TextView) dialogView.findViewById(R.id.select_vaccine_date);
        TextView heading = (TextView) dialogView.findViewById(R.id.vaccine_details_heading);
        vaccineName.setText((CharSequence) healthRecordVO.getHealthRecordMap().get("Name"));
        // The chosen date (now until the user picks one) is kept on the date view and given to the
        // record only on submit.
        final Calendar startDate = Calendar.getInstance();
        vaccineDate.setText((String) DateFormat.format("dd MMM yyyy", startDate.getTime()));
        vaccineDate.setTag(startDate.getTime());

        // Builds the picked day at midnight, keeping the current milliseconds because only hour,
        // minute and second are cleared, and keeps it on the date view.
        final DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar startDate = Calendar.getInstance();
                startDate.set(Calendar.YEAR, year);
                startDate.set(Calendar.MONTH, monthOfYear);
                startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 0);
                // After a pick the text also shows the weekday, unlike the initial text.
                vaccineDate.setText((String) DateFormat.format("EEEE | dd MMM yyyy", startDate.getTime()));
                vaccineDate.setTag(startDate.getTime());
            }
        };

        vaccineDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date.
                DatePickerDialog dialogStartDate = new DatePickerDialog(VaccineTrackerActivity.this, startDateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Capping the picker at now keeps attended dates from being set in the future.
                dialogStartDate.getDatePicker().setMaxDate(new Date().getTime());
                dialogStartDate.show();
            }
        });
        // This close button is the submit path: it dismisses the dialog, serialises the record and
        // posts it only when the device is online, otherwise it shows a toast.
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Date previousAttendedDate = healthRecordVO.getAttendedDate();
                healthRecordVO.setAttendedDate((Date) vaccineDate.getTag());
                String healthRecordJson = AppUtil.getHealthRecordJson(healthRecordVO);
                healthRecordVO.setAttendedDate(previousAttendedDate);
                if (AppUtil.isOnline(context)) {
                    showProgress(true);
                    mRequestQueue.add(updateVaccineRequest(healthRecordJson));
                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.noInternet));
                }
            }
        });
        // Tapping the heading only dismisses the dialog without sending; the record is unchanged.
        heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The view is attached to the created dialog rather than to the builder, so it must be set
        // before show().
        dialog.setView(dialogView);
        dialog.show();
    }


    /**
     * Posts one serialised record as form parameters to the add-record endpoint; success hands the
     * body to handleResponse, failure only hides the loader.
     */
    private StringRequest updateVaccineRequest(final String healthRecordJson) {
        String szServerUrl = "https://www.health-service.example/webservices/addRecord";
        StringRequest mRequest = new StringRequest(Request.Method.POST,
                szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("VaccineTrackerActivity", "Update response vitals : " + response);
                // The loader is hidden before handleResponse, which may show it again by reloading
                // the list.
                showProgress(false);
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("record", healthRecordJson);
                params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
                Log.d("updateVaccineRequest", "params : " + params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        return mRequest;
    }

    /**
     * Reloads the schedule only when the parsed code is 0; any other code shows a server-error
     * toast, and a null body or failed parse does nothing.
     */
    private void handleResponse(String response) {
        if (response != null) {
            ResponseVO mResponseVO = AppUtil.parseResponseVO(response, getApplicationContext());
            if (mResponseVO != null) {
                // The code is cast to int, so only its whole-number part is compared with 0.
                switch ((int) mResponseVO.getCode()) {
                    case 0:
                        loadVaccinations();
                        break;
                    default:
                        AppUtil.showToast(getApplicationContext(), getString(R.string.responseServerError));
                }
            }
        }
    }
}
