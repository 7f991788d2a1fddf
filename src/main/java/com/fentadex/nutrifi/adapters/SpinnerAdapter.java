/*
 * Backs a Spinner with a list of strings, using the platform's spinner item layout for the closed
 * view and its drop-down item layout for the list rows. Both go through bind, which reuses a given
 * convertView and sets the string as its text.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner items for a list of texts; the selected item is the text.
 */
public class SpinnerAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference and must not be null; getCount reads its size on each call.
     */
    private final ArrayList<String> items;

    public SpinnerAdapter(Context context, ArrayList<String> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // Both platform layouts have a TextView as their root, which the cast relies on; a
        // recycled view is reused without inflating again.
        TextView v = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false));
        v.setText(getItem(position));
        return v;
    }
}
