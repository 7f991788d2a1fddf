/*
 * Binds a list of AppointmentQueueVO to rows inflated from scr_row_appointment, finding the three
 * text views once per row in ViewHolder. The list is held by reference, so a caller that changes
 * it must notify the adapter itself.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * One row per appointment: whom it is with, its date and slot, and the clinic branch.
 */
public class AppointmentsAdapter_v2 extends RecyclerView.Adapter<AppointmentsAdapter_v2.ViewHolder> {

    /**
     * Callers pass an anonymous instance; rows are not clickable, so it declares nothing.
     */
    public interface OnItemClickListener {
    }

    private Context context;
    /**
     * Must not be null, since getItemCount reads its size on each call.
     */
    private List<AppointmentQueueVO> appointments;
    private OnItemClickListener listener;

    public AppointmentsAdapter_v2(Context context, List<AppointmentQueueVO> appointments, OnItemClickListener listener) {
        this.context = context;
        this.appointments = appointments;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scr_row_appointment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppointmentQueueVO appointment = appointments.get(position);
        holder.tvWith.setText(context.getString(R.string.scr_appointment_with, appointment.getAppointmentWithDisplayName()));
        // The date reads as weekday, two-digit day, short month and four-digit year; a null time
        // leaves the date part empty, so the row shows only the slot text, or nothing.
        String when = appointment.getTimeOfAppointment() == null ? ""
                : new SimpleDateFormat("EEE, dd MMM yyyy").format(appointment.getTimeOfAppointment());
        // A non-empty slot text is appended after two spaces; a null or empty slot adds nothing.
        if (!TextUtils.isEmpty(appointment.getSlotTiming())) {
            when = when + "  " + appointment.getSlotTiming();
        }
        holder.tvTime.setText(when);
        // A missing branch sets null, which clears the text, so a recycled row does not keep the
        // previous appointment's branch.
        holder.tvBranch.setText(appointment.getOrgBranch() == null ? null : appointment.getOrgBranch().getDisplayName());
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }

    /**
     * Holds the views found when the row is inflated, so binding a recycled row needs no further
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvWith, tvTime, tvBranch;

        ViewHolder(View view) {
            super(view);
            tvWith = (TextView) view.findViewById(R.id.appointment_with);
            tvTime = (TextView) view.findViewById(R.id.appointment_time);
            tvBranch = (TextView) view.findViewById(R.id.appointment_branch);
        }
    }
}
