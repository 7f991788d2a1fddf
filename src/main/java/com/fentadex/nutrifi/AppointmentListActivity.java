/*
 * Lists the logged-in patient's appointments sorted by time, reading first from the local database
 * and falling back to the server when the database holds none. A server reply is sorted, saved to
 * the database and shown, so later resumes use the stored copy. A date picker updates a shared
 * calendar, which feeds the date label, and then refetches from the server. The floating button
 * opens one of two booking screens, chosen by an integer resource.
 */
package com.fentadex.nutrifi;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.Request;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.adapters.AppointmentsAdapter_v2;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.TimeUtils;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AppointmentListActivity extends AppCompatActivity implements TaskListner {
    /**
     * Shared date state. It starts at the current time, only the picker changes it, and the label,
     * the picker's initial values and getAppointmentsData all read it.
     */
    Calendar app_date_cal = Calendar.getInstance();
    Date date;
    DatabaseHandler dh;
    private RecyclerView recyclerView;
    private TextView text_status, dateSelect;
    private DatePickerDialog mAppointmentDatePickerDialog;

    /**
     * The log line shows the date before the change. set changes only the year, month and day, so
     * the time of day is kept. The label is then refreshed and the server queried again, which
     * replaces the list on screen.
     */
    private DatePickerDialog.OnDateSetListener mAppointmentDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Log.d(">>>", "DP : Appointment Calender Time = " + app_date_cal.getTime());
            app_date_cal.set(year, monthOfYear, dayOfMonth);
            mAppointmentDatePickerDialog.cancel();
            dateSelect.setText(TimeUtils.formatToYesterdayOrToday(app_date_cal));
            getAppointmentsData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_list);
        dh = DatabaseHandler.dbInit(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        text_status = (TextView) findViewById(R.id.text_status);
        dateSelect = (TextView) findViewById(R.id.date_select);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of 2 opens AddAppointmentActivityEmpty, and any other value opens
                // AddAppointmentActivity.
                if (AppointmentListActivity.this.getResources().getInteger(R.integer.appointment_view_type) == 2) {
                    Intent bookAppointment = new Intent(AppointmentListActivity.this, AddAppointmentActivityEmpty.class);
                    startActivity(bookAppointment);
                } else {
                    Intent bookAppointment = new Intent(AppointmentListActivity.this, AddAppointmentActivity.class);
                    startActivity(bookAppointment);
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dateSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAppointmentDate(v);
            }
        });
        // Sets the starting label from the current date, formatted by TimeUtils.
        dateSelect.setText(TimeUtils.formatToYesterdayOrToday(app_date_cal));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so coming back from a booking screen re-reads the database,
            // and stored rows mean the server is not asked. Any exception, including one from the
            // database call, is printed and the screen is left as it was.
            ArrayList<AppointmentQueueVO> appointmentQueueVOList = dh.getAppointmentDetails();
            Log.e("getAppointmentDetails", "" + appointmentQueueVOList.size());
            if (appointmentQueueVOList.size() > 0) {
                // Sorts in ascending order of the time of appointment, using that value's natural
                // ordering.
                Collections.sort(appointmentQueueVOList, new Comparator<AppointmentQueueVO>() {
                    public int compare(AppointmentQueueVO e1, AppointmentQueueVO e2) {
                        // Equal times compare as equal. A null time of appointment throws, and the
                        // outer catch leaves the list unset.
                        return e1.getTimeOfAppointment().compareTo(e2.getTimeOfAppointment());
                    }
                });
                recyclerView.setAdapter(new AppointmentsAdapter_v2(AppointmentListActivity.this, appointmentQueueVOList, new AppointmentsAdapter_v2.OnItemClickListener() {
                }));
            } else {
                // With an empty database the list is fetched from the server, and onTaskFinished
                // fills it in.
                getAppointmentsData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the calendar's date two ways, for the log only. The request itself carries just the
     * patient id.
     */
    private void getAppointmentsData() {
        date = app_date_cal.getTime();
        SimpleDateFormat dateParser = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat showdateParser = new SimpleDateFormat("dd MMM yyyy, EEE");
        String newFormattedDate = dateParser.format(date);
        String shownewFormattedDate = showdateParser.format(date);
        Log.e("newFormattedDate", "" + newFormattedDate);
        Log.e("shownewFormattedDate", "" + shownewFormattedDate);
        String endPoint = "/patientWebservices/getPatientAppointmentsList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
        VolleyRequester volleyRequester = new VolleyRequester(this);
        // Uses request code 0. The reply is handled in onTaskFinished under the case label that
        // matches this same endpoint string.
        volleyRequester.StringRequester(endPoint, Request.Method.GET, params, 0);
    }

    /**
     * Opens the picker on the calendar's current date. The dialog is kept in a field so the
     * listener can cancel it.
     */
    public void pickAppointmentDate(View v) {
        mAppointmentDatePickerDialog = new DatePickerDialog(AppointmentListActivity.this, mAppointmentDateSetListener,
                app_date_cal.get(Calendar.YEAR), app_date_cal.get(Calendar.MONTH), app_date_cal.get(Calendar.DAY_OF_MONTH));
        mAppointmentDatePickerDialog.show();
    }

    @Override
    public void onTaskFinished(String methodName, String response, int requestCode) {
        Log.e("methodName", "" + methodName);
        Log.e("response", "--->" + response);
        switch (methodName) {

            case "/patientWebservices/getPatientAppointmentsList":
                Log.d("AppointmentListActivity", "my getAppointmentsList response : " + response);
                // A null response shows a network-error toast and leaves the current list in
                // place.
                if (response != null) {
                    Gson gson = new Gson();
                    List<AppointmentQueueVO> postsList;
                    ResponseVO responseVo = gson.fromJson(response, ResponseVO.class);
                    // An empty body gives no object, which counts as an empty list.
                    postsList = responseVo != null ? responseVo.getAppointments() : null;
                    if (postsList != null && postsList.size() > 0) {
                        Log.d("AppointmentListActivity", "appointments postsList : " + postsList.size());
                        // Hides the no-appointments text that the empty branch below shows.
                        text_status.setVisibility(View.GONE);
                        // Uses the same ascending time order as the database path in onResume, so
                        // both sources display alike.
                        Collections.sort(postsList, new Comparator<AppointmentQueueVO>() {
                            public int compare(AppointmentQueueVO e1, AppointmentQueueVO e2) {
                                return e1.getTimeOfAppointment().compareTo(e2.getTimeOfAppointment());
                            }
                        });
                        try {
                            // Storing the list lets the next onResume read it locally. A database
                            // failure is only printed, and the list is still shown.
                            dh.insertAppointmentDetails(postsList);
                            Log.e("getAppointmentDetails1", "" + dh.getAppointmentDetails().size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        recyclerView.setAdapter(new AppointmentsAdapter_v2(AppointmentListActivity.this, postsList, new AppointmentsAdapter_v2.OnItemClickListener() {
                        }));
                    } else {
                        // An empty or missing list shows the status text and clears the previous
                        // adapter.
                        recyclerView.setAdapter(null);
                        text_status.setVisibility(View.VISIBLE);
                    }
                } else {

                    AppUtil.showToast(getApplicationContext(), getString(R.string.network_error));
                }
                break;
        }
    }
}
