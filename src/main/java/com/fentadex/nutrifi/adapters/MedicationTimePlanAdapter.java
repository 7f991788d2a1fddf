/*
 * Binds a list of MedicationVO to medication_row_view rows for a ListView, caching each row's
 * views in a Holder kept as the view's tag. A tick on an untaken dose goes to logDose, which
 * inserts a MedicationDiaryVO through DatabaseHandler and, only if that insert succeeds, marks the
 * MedicationVO taken, broadcasts the medication action and sends an analytics event and an Upshot
 * custom event. The MedicationVO objects are changed in place, so the caller's list sees the taken
 * time.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.upshot.UpshotEvents;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationDiaryVO;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.google.android.gms.analytics.HitBuilders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

/**
 * The doses of one dose time on a dashboard page, for today. Ticking a dose not yet taken records
 * it in the local medication diary with today's date and locks the check box; a taken dose (time
 * consumed not 0) shows ticked and locked.
 */
public class MedicationTimePlanAdapter extends BaseAdapter {

    private final FragmentActivity mContext;
    /**
     * Held by reference; each entry must carry at least one time, and the first one is the dose
     * time shown and logged.
     */
    private final ArrayList<MedicationVO> medicationVOs;

    public MedicationTimePlanAdapter(FragmentActivity context, ArrayList<MedicationVO> medicationVOs) {
        this.mContext = context;
        this.medicationVOs = medicationVOs;
    }

    @Override
    public int getCount() {
        return medicationVOs.size();
    }

    @Override
    public MedicationVO getItem(int position) {
        return medicationVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the row's place in the list rather than the
        // medication.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder;
        // A null convertView means a new row: it is inflated and its views cached in a Holder set
        // as its tag; otherwise the tag gives back the recycled row's holder.
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.medication_row_view, parent, false);
            holder = new Holder();
            holder.time = (TextView) v.findViewById(R.id.medication_time);
            holder.medicationName = (TextView) v.findViewById(R.id.medication_name);
            holder.medicationDetails = (TextView) v.findViewById(R.id.medication_detail);
            holder.session = (TextView) v.findViewById(R.id.medication_session);
            holder.checkBox = (CheckBox) v.findViewById(R.id.checkBoxMedication);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        final MedicationVO medicationVO = getItem(position);
        // The pattern gives a 12-hour time with an AM/PM marker, so a dose at 20:30 shows as
        // "08:30 PM".
        holder.time.setText(new SimpleDateFormat("hh:mm a").format(medicationVO.getTimes().get(0)));
        holder.medicationName.setText(medicationVO.getMedicationName());
        holder.session.setText(medicationVO.getMealBeforeOrAfter());
        // A tablet of strength 500 in mg shows as "tablet (500mg) ", with no space between
        // strength and measure.
        holder.medicationDetails.setText(medicationVO.getDosageType() + " (" + medicationVO.getStrength() + medicationVO.getStrengthMeasure() + ") ");

        // The listener is detached first, so setting the state of a recycled row logs nothing.
        holder.checkBox.setOnCheckedChangeListener(null);
        // A nonzero consumed time means taken: the box shows ticked and cannot be clicked, so a
        // taken dose cannot be logged again from its row.
        holder.checkBox.setChecked(medicationVO.getTimeConsumed() != 0);
        holder.checkBox.setClickable(medicationVO.getTimeConsumed() == 0);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a tick on an untaken dose logs; unticking, or a tick on a dose already
                // marked taken, does nothing.
                if (isChecked && medicationVO.getTimeConsumed() == 0) {
                    // Locking happens before the insert, so the box stays ticked and locked
                    // whatever the insert's outcome.
                    buttonView.setClickable(false);
                    logDose(medicationVO);
                }
            }
        });
        return v;
    }

    private void logDose(MedicationVO medicationVO) {
        MedicationDiaryVO diaryVO = new MedicationDiaryVO();
        // nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE - 1, and the +1 shifts that to 1 to
        // MAX_VALUE, so the id is never 0.
        diaryVO.setId(new Random().nextInt(Integer.MAX_VALUE) + 1);
        diaryVO.setMedicationId(medicationVO.getId());
        diaryVO.setPatientId(medicationVO.getPatientId());
        diaryVO.setMedicationName(medicationVO.getMedicationName());
        diaryVO.setRoute(medicationVO.getRoute());
        diaryVO.setDosageType(medicationVO.getDosageType());
        diaryVO.setStrength(medicationVO.getStrength());
        diaryVO.setStrengthMeasure(medicationVO.getStrengthMeasure());
        diaryVO.setDrugId(medicationVO.getDrugId());
        diaryVO.setFrequencyCode(medicationVO.getFrequencyCode());
        diaryVO.setMealBeforeOrAfter(medicationVO.getMealBeforeOrAfter());
        // The current time is recorded, so the dose is logged against the day it is ticked.
        diaryVO.setDateConsumed(Calendar.getInstance().getTime());
        // The dose time, which the plan queries join the diary on.
        diaryVO.setTimeConsumed(medicationVO.getTimes().get(0));
        try {
            // Any exception from the insert is printed and ends the method, leaving the
            // MedicationVO untaken and sending no broadcast or events.
            DatabaseHandler.dbInit(mContext).insertMedicationDiaryToDBLocally(diaryVO);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The in-memory dose is marked taken only after a successful insert, so a later rebind
        // shows this row ticked and locked.
        medicationVO.setTimeConsumed(medicationVO.getTimes().get(0));
        // The dashboard refreshes its totals and schedules a sync on this broadcast.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.fentadex.nutrifi.services.action.MEDICATION"));
        ((NutritionApplication) mContext.getApplication()).getTracker(NutritionApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder().setCategory("Medication").setAction("Medicine-logged").setLabel("Event-Logs").setValue(1).build());
        // The map is logged for debugging and then passed with the value 3 to
        // UpshotEvents.createCustomEvent.
        HashMap<String, Object> bkDATA = new HashMap<String, Object>();
        bkDATA.put("Medicine-logged", "Yes");
        Log.d("BFSync bk data", bkDATA.toString());
        UpshotEvents.createCustomEvent(bkDATA, 3);
    }

    /**
     * Per-row cache of the views found in getView, stored in the row's tag.
     */
    static class Holder {
        TextView time, medicationName, medicationDetails, session;
        CheckBox checkBox;
    }
}
