/*
 * Shows the time slots of one appointment date, highlighting the slot the user picked and greying
 * out slots that can no longer be booked. The picked slot is read on each bind from the private
 * "Slots" preferences under "sel_position", so other code stores the position there and then
 * refreshes the list. A slot shows its free count only when it has openings and its start time on
 * the given date is not before now. Otherwise it gets the full background and reads "Queue full".
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.vo.AppointmentSlotsVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AdapterSlots extends ArrayAdapter{
    List<AppointmentSlotsVO> appointmentSlotsVOs;
    private Context context;
    private int resource;
    SharedPreferences slot_pref;
    String appointmentDate;

    public AdapterSlots(Context context, int resource, List<AppointmentSlotsVO> appointmentSlotsVOs,String appointmentDate) {
        super(context, resource);
        this.resource = resource;
        this.appointmentDate = appointmentDate;
        this.context = context;
        this.appointmentSlotsVOs = appointmentSlotsVOs;
        // Preferences are opened once, but the value is read in each getView, so a new selection
        // appears after notifyDataSetChanged.
        slot_pref = context.getSharedPreferences("Slots", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return appointmentSlotsVOs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowview = convertView;
        listHolder listholder;
        if (rowview == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowview = inflater.inflate(resource, parent,
                    false);
            listholder = new listHolder();
            listholder.slottime_text = (TextView) rowview.findViewById(R.id.slottime_text);
            listholder.stoltcount_text = (TextView) rowview.findViewById(R.id.stoltcount_text);
            listholder.ll_slot = (LinearLayout) rowview.findViewById(R.id.ll_slot);
            rowview.setTag(listholder);
        } else {
            listholder = (listHolder) rowview.getTag();
        }
        // The default -1 matches no row, since positions start at 0.
        if(slot_pref.getInt("sel_position", -1)==position){
            listholder.ll_slot.setBackgroundResource(R.drawable.custom_edittext_slot_select);
            listholder.slottime_text.setTextColor(Color.parseColor("#ffffff"));
            listholder.stoltcount_text.setTextColor(Color.parseColor("#ffffff"));
        }else{
            listholder.ll_slot.setBackgroundResource(R.drawable.custom_edittext_slot);
            listholder.slottime_text.setTextColor(Color.parseColor("#000000"));
            listholder.stoltcount_text.setTextColor(Color.parseColor("#000000"));
        }
        AppointmentSlotsVO appointmentSlotsVO = appointmentSlotsVOs.get(position);
        listholder.slottime_text.setText(appointmentSlotsVO.getSlotTiming());
        // This runs after the selection styling, so a full or past slot gets the full background
        // even when selected, while its text keeps the white colour set above.
        if (appointmentSlotsVO.getNoOfApptsAvailable() != 0 && !getOrgToSelect(appointmentSlotsVO,appointmentDate)) {
            listholder.stoltcount_text.setText(appointmentSlotsVO.getNoOfApptsAvailable()+" slots available");
        } else {
            listholder.ll_slot.setBackgroundResource(R.drawable.custom_edittext_slot_full);
            listholder.stoltcount_text.setText("Queue full");
        }
        return rowview;
    }

    /**
     * Returns null for every position; the slot objects are only reachable through the list.
     */
    @Override
    public String getItem(int position) {
        return null;
    }

    static class listHolder {
        TextView slottime_text;
        TextView stoltcount_text;
        LinearLayout ll_slot;
    }
    /**
     * Returns true when the slot has already started. Both sides are built as "dd-MM-yyyy h:mm a"
     * strings and parsed back to compare. Example on the same day: now 10:00 AM and a slot
     * formatted as 9:30 AM gives true, while a 10:30 AM slot gives false.
     */
    public boolean getOrgToSelect(AppointmentSlotsVO appointmentSlotsVO,String dateFormatdate){

        boolean status = false;
        SimpleDateFormat dateFormattime = new SimpleDateFormat("h:mm a");
        SimpleDateFormat dateFormatdate1 = new SimpleDateFormat("dd-MM-yyyy");
        String current_date = dateFormatdate1.format(Calendar.getInstance().getTime())+" "+dateFormattime.format(Calendar.getInstance().getTime());
        Log.e("current_date==>",current_date);
        // The GMT zone is set only after the current time is formatted, so now uses the device
        // zone while the slot time is read as a GMT clock time; moving this line changes both
        // sides.
        dateFormattime.setTimeZone(TimeZone.getTimeZone("GMT"));
        // dateFormatdate must already be in dd-MM-yyyy form, or parsing fails.
        String slot_date = dateFormatdate+" "+dateFormattime.format(appointmentSlotsVO.getSlotTime());
        Log.e("slot_date==>",slot_date);
        if(getDate(current_date).after(getDate(slot_date))){
            status = true;
        }
        Log.e("status==>",""+status);
        return status;
    }
    /**
     * Parses in the device's default zone. On a ParseException it prints the stack trace and
     * returns null, so an unparsable string ends in a NullPointerException at the caller's after()
     * call.
     */
    private Date getDate(String date) {
        Date dateis = null;
        try {
            dateis = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateis;
    }
}
