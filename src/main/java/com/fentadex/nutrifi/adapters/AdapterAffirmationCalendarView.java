/*
 * Binds a list of affirmation records to list rows, each showing a formatted time and the
 * affirmation text. getView inflates the row layout only when no recycled view is passed in, and
 * keeps the looked-up child views in a DataHolder stored as the view's tag, so recycled rows reuse
 * them without new lookups. Each bind hides the "more" button and refills both text views from the
 * record at that position.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.AffirmationVO;

import java.util.ArrayList;

public class AdapterAffirmationCalendarView extends BaseAdapter {
    private String TAG = AdapterAffirmationCalendarView.class.getName();
    Context mContext;
    DataHolder mDataHolder;

    private Bundle mBundle;

    private ArrayList<AffirmationVO> affirmationList;
    /**
     * The list is kept by reference, not copied, so later changes to it show only after the
     * hosting list refreshes.
     */
    public AdapterAffirmationCalendarView(FragmentActivity context, ArrayList<AffirmationVO> affirmationList,Bundle bundle) {
        this.affirmationList = affirmationList;
        mContext = context;
        this.mBundle = bundle;
    }


    @Override
    public int getCount()
    {
        return affirmationList.size();
    }

    @Override
    public AffirmationVO getItem(int position)
    {
        return affirmationList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // A new holder is built on every call but is replaced by the tag when a recycled view is
        // supplied; the field only ever points at the most recently bound row.
        mDataHolder = new DataHolder();
        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.adapter_affirmation_cal_view, parent, false);
            mDataHolder.time = (TextView) v.findViewById(R.id.time);
            mDataHolder.tv1 = (TextView) v.findViewById(R.id.tv_exercises);
            mDataHolder.moreButton = (Button)v.findViewById(R.id.moreButton);
            v.setTag(mDataHolder);

        } else {
            mDataHolder = (DataHolder) v.getTag();
        }

        mDataHolder.moreButton.setVisibility(View.GONE);
        // The time column comes from AppUtil's hours-and-minutes formatting of the affirmation
        // time, using the adapter's context.
        mDataHolder.time.setText(AppUtil.getTimeInHoursMinutesFormat(mContext, affirmationList.get(position).getAffirmationTime()));
        mDataHolder.tv1.setText(affirmationList.get(position).getAffirmationDesc());

        mDataHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return v;

    }




    /**
     * Caches the row's child views and rides on the row as its tag.
     */
    static class DataHolder {
        TextView time;
        TextView tv1;
        Button moreButton;
    }
}
