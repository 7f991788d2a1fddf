/*
 * Fills a list of appointment sessions, one row per session, with the session name and an icon.
 * The icon is chosen by whether the name contains "Morning", "Afternoon" or "Evening", tested in
 * that order. It is also chosen by whether the session has any slots: the filled icon when it has
 * at least one, the unselected icon when its slot list is empty. Rows are recycled through a
 * holder kept in the view's tag.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.vo.AppointmentSlotSessionsVO;

import java.util.List;

public class AdapterSessions extends ArrayAdapter{
    List<AppointmentSlotSessionsVO> appointmentSlotSessionsVOs;
    private Context context;
    private int resource;

    public AdapterSessions(Context context, int resource, List<AppointmentSlotSessionsVO> appointmentSlotSessionsVOs) {
        // No item list is handed to ArrayAdapter; getCount and getView read
        // appointmentSlotSessionsVOs directly, so the superclass's own add or clear methods do not
        // change what is shown.
        super(context, resource);
        this.resource = resource;
        this.context = context;
        this.appointmentSlotSessionsVOs = appointmentSlotSessionsVOs;

    }

    @Override
    public int getCount() {
        // One row per session in the list.
        return appointmentSlotSessionsVOs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowview = convertView;
        listHolder listholder;
        if (rowview == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // resource is the caller's row layout and must contain session_image and session_text,
            // or the holder's views are null.
            rowview = inflater.inflate(resource, parent,
                    false);
            listholder = new listHolder();
            listholder.session_image = (ImageView) rowview.findViewById(R.id.session_image);
            listholder.session_text = (TextView) rowview.findViewById(R.id.session_text);

            rowview.setTag(listholder);
        } else {
            listholder = (listHolder) rowview.getTag();
        }
        listholder.session_text.setText(appointmentSlotSessionsVOs.get(position).getSession());
        // Matching is by case-sensitive substring, so a name containing both "Morning" and
        // "Evening" takes the morning branch. A name with none of the three words leaves the image
        // untouched, so a recycled row keeps the icon of the session it showed before.
        if (appointmentSlotSessionsVOs.get(position).getSession().contains("Morning")) {
                if (appointmentSlotSessionsVOs.get(position).getSlotsVOList().size() > 0) {
                listholder.session_image.setImageResource(R.drawable.morning);
            } else {
                listholder.session_image.setImageResource(R.drawable.morning_unselected);
            }
        } else if (appointmentSlotSessionsVOs.get(position).getSession().contains("Afternoon")) {
            if (appointmentSlotSessionsVOs.get(position).getSlotsVOList().size() > 0) {
                listholder.session_image.setImageResource(R.drawable.afternoon);
            } else {
                listholder.session_image.setImageResource(R.drawable.afternoon_unselected);
            }
        } else if (appointmentSlotSessionsVOs.get(position).getSession().contains("Evening")) {
            if (appointmentSlotSessionsVOs.get(position).getSlotsVOList().size() > 0) {
                listholder.session_image.setImageResource(R.drawable.evening);
            } else {
                listholder.session_image.setImageResource(R.drawable.evening_unselected);
            }
        }
        return rowview;
    }

    /**
     * Returns null for every position; callers that need the session must index the list
     * themselves.
     */
    @Override
    public String getItem(int position) {
        return null;
    }

    static class listHolder {
        TextView session_text;
        ImageView session_image;
    }
}
