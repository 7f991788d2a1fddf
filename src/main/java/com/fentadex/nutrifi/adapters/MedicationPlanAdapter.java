/*
 * Lists medication plan entries in a ListView. Each row shows the first scheduled time as hh:mm a,
 * the name, the before-or-after-meal note, the dosage and strength, and a check box. An entry with
 * no consumed time gets an active box. Ticking it marks the plan as taken, copies it into a
 * MedicationDiaryVO stored through DatabaseHandler, and on success sends a local broadcast and
 * analytics events. If storing fails, the box and the taken flag are reset. Entries already
 * consumed show a checked box that cannot be clicked.
 */
package com.fentadex.nutrifi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class MedicationPlanAdapter extends BaseAdapter {

	private ArrayList<MedicationVO> listMedicationPlanVOs;
	/**
	 * Shared by all rows and reassigned in each getView call. The listeners reach their entry
	 * through the captured position, not through this field.
	 */
	DataHolder mDataHolder;
	Activity mContext;
	public MedicationPlanAdapter(Activity context,ArrayList<MedicationVO> listMedicationPlanVOs) {
		this.listMedicationPlanVOs = listMedicationPlanVOs;
		this.mContext= context;
	}

	@Override
	public int getCount() {
		return listMedicationPlanVOs.size();
	}

	@Override
	public MedicationVO getItem(int position) {
		return listMedicationPlanVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final MedicationVO planVO = getItem(position) ; 
		View v = convertView;
		mDataHolder = new DataHolder();
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.medication_row_view, parent, false);
            mDataHolder.time = (TextView) v.findViewById(R.id.medication_time);
            mDataHolder.medicationName = (TextView) v.findViewById(R.id.medication_name);
            mDataHolder.medicatioDetails = (TextView) v.findViewById(R.id.medication_detail);
            mDataHolder.checkBoxMedication = (CheckBox) v.findViewById(R.id.checkBoxMedication);
            mDataHolder.medication_session = (TextView) v.findViewById(R.id.medication_session);
			v.setTag(mDataHolder);
        } else {
        	mDataHolder = (DataHolder) v.getTag();
        }
        // The formatter uses the default locale and time zone. For example, 14:05 local time shows
        // as 02:05 PM in an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        Calendar calendar = Calendar.getInstance();
        // Only the first entry of the times list is shown; an empty list throws here.
        calendar.setTimeInMillis(planVO.getTimes().get(0));
        mDataHolder.time.setText(sdf.format(calendar.getTime()));
        mDataHolder.medicationName.setText(planVO.getMedicationName());
        mDataHolder.medication_session.setText(planVO.getMealBeforeOrAfter());
        // Strength and measure are joined with no space between them, and a space follows the
        // closing bracket.
        mDataHolder.medicatioDetails.setText(planVO.getDosageType()+" ("+planVO.getStrength()+planVO.getStrengthMeasure()+") ");

		// A consumed time of 0 means the dose has not been logged yet.
		if(planVO.getTimeConsumed()==0){
			mDataHolder.checkBoxMedication.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The isClickable test ignores changes while the box is locked, and unticking
					// does nothing, so a logged dose cannot be undone from this row.
					if(buttonView.isClickable() && isChecked) {
						// The taken flag is set on the list item before saving and rolled back
						// below if the save fails.
						getItem(position).setTakenNow(isChecked);
						if (!updateMedicationDiary(getItem(position))) {
							getItem(position).setTakenNow(false);
							// Unchecking here fires the listener again with false, which the
							// isChecked test ignores.
							buttonView.setChecked(false);
							return;
						}
						// Locks the box after a successful save so the same dose cannot be stored
						// twice.
						buttonView.setChecked(true);
						buttonView.setClickable(false);

					}

				}
			});
			// The listener is set before these calls, so unchecking a recycled, checked row fires
			// it with false, which is ignored.
			mDataHolder.checkBoxMedication.setClickable(true);
			mDataHolder.checkBoxMedication.setChecked(false);

		}else{
			// Removed before checking so that a listener left from an earlier binding does not
			// save a diary entry through setChecked(true).
			mDataHolder.checkBoxMedication.setOnCheckedChangeListener(null);
			mDataHolder.checkBoxMedication.setChecked(true);
			mDataHolder.checkBoxMedication.setClickable(false);
		}


		return v;
	}

	/**
	 * Copies the plan into a new diary entry with a random id and the day shown (the start date
	 * MedicationPlanFragment sets). The consumed time is the plan's first scheduled time, not the
	 * current time. Returns false when the entry could not be stored.
	 */
	private boolean updateMedicationDiary(MedicationVO mPlanVO) {
		MedicationDiaryVO diaryVO = new MedicationDiaryVO();
		Random random = new Random();
		diaryVO.setId(random.nextInt());
		diaryVO.setMedicationId(mPlanVO.getId());
		diaryVO.setPatientId(mPlanVO.getPatientId());
		diaryVO.setMedicationName(mPlanVO.getMedicationName());
		diaryVO.setRoute(mPlanVO.getRoute());
		diaryVO.setDosageType(mPlanVO.getDosageType());
		diaryVO.setStrength(mPlanVO.getStrength());
		diaryVO.setStrengthMeasure(mPlanVO.getStrengthMeasure());
		diaryVO.setDrugId(mPlanVO.getDrugId());
		diaryVO.setFrequencyCode(mPlanVO.getFrequencyCode());
		diaryVO.setMealBeforeOrAfter(mPlanVO.getMealBeforeOrAfter());
		diaryVO.setDateConsumed(mPlanVO.getStartDate());
		diaryVO.setTimeConsumed(mPlanVO.getTimes().get(0));
        Log.d("","time consumed : "+String.valueOf(mPlanVO.getTimes().get(0)));
		DatabaseHandler dh = DatabaseHandler.dbInit(mContext);
		// Any exception from the insert is printed and turned into false, which makes the row
		// listener reset the box and the taken flag.
		try {
			dh.insertMedicationDiaryToDBLocally(diaryVO);
            Log.d("MedicationPlanAdapter","B");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

        // This runs only after the insert succeeded, so listeners and analytics fire for a
        // saved entry.
        triggerUpdate();
		return true;
	}

    private void triggerUpdate() {
        Intent medicationIntent = new Intent("com.fentadex.nutrifi.services.action.MEDICATION");
        // LocalBroadcastManager delivers this only to receivers in this app's process that are
        // registered for the medication action.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(medicationIntent);
        logMedicationHits();
    }

    private void logMedicationHits(){
        NutritionApplication application = (NutritionApplication) mContext.getApplication();
        Tracker tracker = application.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        // Sends one analytics event under category Medication with value 1, then records the same
        // fact as a custom event with type code 3.
        tracker.send(builder.setCategory("Medication").setAction("Medicine-logged").setLabel("Event-Logs").setValue(1).build());
        HashMap<String, Object> bkDATA = new HashMap<String, Object>();
        bkDATA.put("Medicine-logged", "Yes");
        com.fentadex.nutrifi.util.Log.d("BFSync bk data", bkDATA.toString());
        UpshotEvents.createCustomEvent(bkDATA, 3);
    }

	static class DataHolder {
        TextView time, medicationName,medicatioDetails,medication_session;
        CheckBox checkBoxMedication;
	}

}
