/*
 * Binds a list of UserPracticeLocation to rows inflated from scr_row_practice_location. Each row's
 * views are found once in ViewHolder and reused when the RecyclerView recycles the row. The list
 * is held by reference, so a caller that changes it must notify the adapter.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.vo.UserPracticeLocation;

import java.util.ArrayList;

/**
 * One row per practice location of the doctor: the location's name and its address.
 */
public class UserPracticeLocationsAdapter extends RecyclerView.Adapter<UserPracticeLocationsAdapter.ViewHolder> {

    /**
     * Callers pass an anonymous instance; rows are not clickable, so it declares nothing.
     */
    public interface OnItemClickListener {
    }

    private Context context;
    /**
     * Must not be null, since getItemCount reads its size.
     */
    private ArrayList<UserPracticeLocation> locations;
    private OnItemClickListener listener;

    public UserPracticeLocationsAdapter(Context context, ArrayList<UserPracticeLocation> locations, OnItemClickListener listener) {
        this.context = context;
        this.locations = locations;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take its layout params from
        // the RecyclerView while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scr_row_practice_location, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both texts are set on every bind, so a recycled row never keeps the previous location's
        // name or address.
        UserPracticeLocation location = locations.get(position);
        holder.tvName.setText(location.getName());
        holder.tvAddress.setText(location.getAddress());
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    /**
     * Caches the two text views of a row when it is inflated, so binding a recycled row needs no
     * further lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvAddress;

        ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.location_name);
            tvAddress = (TextView) view.findViewById(R.id.location_address);
        }
    }
}
