/*
 * Control runs from onCreate, which wires the views and calls getSlots for today, to
 * onTaskFinished, which receives both server replies and tells them apart by the path string
 * passed to StringRequester. A slots reply fills the sessions grid. Tapping a session lists its
 * slots through showSlots, tapping an open slot makes it selectedSlot, and the Book button posts
 * that slot. showSlots clears the selection whenever the list is replaced, so a booking always
 * uses a slot from the date and session now shown.
 */
package com.fentadex.nutrifi;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.adapters.AdapterSessions;
import com.fentadex.nutrifi.adapters.AdapterSlots;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AppointmentSlotSessionsVO;
import com.fentadex.nutrifi.vo.AppointmentSlotsVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Books an appointment with a doctor: the user picks a date, a session (Morning, Afternoon,
 * Evening) and one of its open slots, then books it. The doctor comes from the extras profileId,
 * displayName and speciality (DoctorsAdapter's Book); without them it is the build's doctor
 * (R.string.doc_profile_id, R.string.doc_name). The booked appointment is stored in the local
 * appointments table, which AppointmentListActivity shows.
 */
public class AddAppointmentActivity extends AppCompatActivity implements TaskListner {
    private static final String GET_SLOTS = "/patientWebservices/getAppointmentSlots";
    private static final String BOOK = "/patientWebservices/bookAppointment";

    /**
     * Starts at the current moment; the picker changes only its year, month and day, and only
     * those are read by the formatters.
     */
    private Calendar appointmentDate = Calendar.getInstance();
    /**
     * The doctor whose slots are fetched and booked; it falls back to the build's doctor when the
     * extra is missing or empty.
     */
    private String profileId;
    private TextView tvDate, tvSlotsEmpty;
    private GridView gvSessions;
    private ListView lvSlots;
    private List<AppointmentSlotSessionsVO> sessions = new ArrayList<>();
    private List<AppointmentSlotsVO> slots = new ArrayList<>();
    private AdapterSlots slotsAdapter;
    /**
     * Null until an open slot is tapped, and reset by showSlots; bookAppointment refuses to send
     * while it is null.
     */
    private AppointmentSlotsVO selectedSlot;
    /**
     * Holds sel_position, the list position of the selected slot, or -1 when none is chosen.
     */
    private SharedPreferences slotPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_add_appointment);
        setTitle(R.string.scr_title_book_appointment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        slotPref = getSharedPreferences("Slots", MODE_PRIVATE);

        profileId = getIntent().getStringExtra("profileId");
        if (TextUtils.isEmpty(profileId)) {
            profileId = getString(R.string.doc_profile_id);
        }
        String displayName = getIntent().getStringExtra("displayName");
        ((TextView) findViewById(R.id.doctor_name)).setText(TextUtils.isEmpty(displayName) ? getString(R.string.doc_name) : displayName);
        ((TextView) findViewById(R.id.doctor_speciality)).setText(getIntent().getStringExtra("speciality"));

        tvDate = (TextView) findViewById(R.id.appointment_date);
        tvSlotsEmpty = (TextView) findViewById(R.id.slots_empty);
        gvSessions = (GridView) findViewById(R.id.sessions_grid);
        lvSlots = (ListView) findViewById(R.id.slots_list);
        Button btnBook = (Button) findViewById(R.id.book_button);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddAppointmentActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker and Calendar both count months from 0, so the month passes
                        // straight through; a month index of 2 still prints as 03 in the
                        // dd-MM-yyyy string.
                        appointmentDate.set(year, month, dayOfMonth);
                        // A new date means new slots, so they are fetched at once.
                        getSlots();
                    }
                }, appointmentDate.get(Calendar.YEAR), appointmentDate.get(Calendar.MONTH),
                        appointmentDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        gvSessions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's positions match sessions, because the same reply set that list as the
                // grid's adapter data.
                showSlots(sessions.get(position).getSlotsVOList());
            }
        });
        lvSlots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppointmentSlotsVO slot = slots.get(position);
                // A slot counts as full when none of its appointments are left, or when the
                // adapter's getOrgToSelect for this slot and date returns true; either way the
                // current selection stays as it was.
                if (slot.getNoOfApptsAvailable() == 0 || slotsAdapter.getOrgToSelect(slot, getDateString())) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.scr_slot_full));
                    return;
                }
                selectedSlot = slot;
                slotPref.edit().putInt("sel_position", position).commit();
                slotsAdapter.notifyDataSetChanged();
            }
        });
        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookAppointment();
            }
        });
        getSlots();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The date as AdapterSlots needs it (dd-MM-yyyy); the server takes the same form.
     */
    private String getDateString() {
        return new SimpleDateFormat("dd-MM-yyyy").format(appointmentDate.getTime());
    }

    private void getSlots() {
        // The label uses the device locale for the day and month names, while the request uses the
        // numeric getDateString form.
        tvDate.setText(new SimpleDateFormat("EEE, dd MMM yyyy").format(appointmentDate.getTime()));
        // The old date's slots are cleared before the request, so nothing from the previous date
        // stays selectable while the new list loads.
        showSlots(new ArrayList<AppointmentSlotsVO>());
        HashMap<String, String> params = new HashMap<>();
        params.put("profileId", profileId);
        params.put("date", getDateString());
        // Request code 0 is not read by onTaskFinished; the reply is matched by methodName alone.
        new VolleyRequester(this).StringRequester(GET_SLOTS, Request.Method.GET, params, 0);
    }

    /**
     * Shows the slots of one session and clears the selection.
     */
    private void showSlots(List<AppointmentSlotsVO> sessionSlots) {
        slots = sessionSlots;
        selectedSlot = null;
        // Resetting to -1 keeps the stored position from pointing at a row of a list that is no
        // longer shown.
        slotPref.edit().putInt("sel_position", -1).commit();
        // A fresh adapter is built for each list, with the current date, so its per-date checks
        // match the date that was requested.
        slotsAdapter = new AdapterSlots(this, R.layout.scr_row_slot, slots, getDateString());
        lvSlots.setAdapter(slotsAdapter);
        tvSlotsEmpty.setVisibility(slots.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void bookAppointment() {
        if (selectedSlot == null) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.scr_select_slot_first));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
        params.put("profileId", profileId);
        params.put("date", getDateString());
        params.put("slotTime", String.valueOf(selectedSlot.getSlotTime()));
        new VolleyRequester(this).StringRequester(BOOK, Request.Method.POST, params, 0);
    }

    @Override
    public void onTaskFinished(String methodName, String response, int requestCode) {
        Log.d("AddAppointmentActivity", methodName + " response : " + response);
        switch (methodName) {
            case GET_SLOTS:
                // An empty reply makes Gson return null, which becomes an empty session list so
                // the grid and its clicks still have a list.
                List<AppointmentSlotSessionsVO> list = new Gson().fromJson(response,
                        new TypeToken<List<AppointmentSlotSessionsVO>>() {
                        }.getType());
                sessions = list == null ? new ArrayList<AppointmentSlotSessionsVO>() : list;
                gvSessions.setAdapter(new AdapterSessions(this, R.layout.scr_row_session, sessions));
                break;
            case BOOK:
                ResponseVO responseVO = new Gson().fromJson(response, ResponseVO.class);
                // Success needs code 0 and a non-null appointment list; a reply with code 0 but no
                // appointments is treated as a failure.
                if (responseVO != null && responseVO.getCode() == 0 && responseVO.getAppointments() != null) {
                    try {
                        // A failure to store locally is only logged. The booking already exists on
                        // the server, so the user is still told it was booked and the screen
                        // closes.
                        DatabaseHandler.dbInit(this).insertAppointmentDetails(responseVO.getAppointments());
                    } catch (Exception e) {
                        Log.e("AddAppointmentActivity", "storing the appointment failed: " + e);
                    }
                    AppUtil.showToast(getApplicationContext(), getString(R.string.scr_appointment_booked));
                    finish();
                } else {
                    // The server's own text is preferred; the generic message covers a missing
                    // reply or empty text.
                    AppUtil.showToast(getApplicationContext(), responseVO != null && !TextUtils.isEmpty(responseVO.getResponse())
                            ? responseVO.getResponse() : getString(R.string.scr_appointment_not_booked));
                    // Refetching shows the slots as they now stand, since the chosen one may have
                    // filled meanwhile; through showSlots this also clears the selection.
                    getSlots();
                }
                break;
        }
    }
}
