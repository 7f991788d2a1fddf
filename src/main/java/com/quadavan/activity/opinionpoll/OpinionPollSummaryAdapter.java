/*
 * Supplies the legend grid with one row per label. Each row is filled with the color at the same
 * index, so the colors array must be at least as long as the labels array.
 */
package com.quadavan.activity.opinionpoll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.activity.opinionpoll.Views.BKOpinionPollSummaryListRow;

public class OpinionPollSummaryAdapter extends BaseAdapter {

    private int[] colors;
    private String [] labels;

    public OpinionPollSummaryAdapter(Context pContext, int[] pColors, String[] pLabels){

        super();
        colors=pColors;
        labels=pLabels;
    }
    private static final class ViewHolder {
        BKOpinionPollSummaryListRow row;
        /**
         * Position this row was built for; getView compares it to decide whether a recycled row
         * can be returned unchanged.
         */
        int position;
    }
    @Override
    public int getCount() {
        // The number of labels alone decides the row count; colors is only indexed.
        return labels.length;
    }

    @Override
    public Object getItem(int pI) {
        return labels[pI];
    }

    @Override
    public long getItemId(int pI) {
        return pI;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pViewGroup) {

        ViewHolder lViewHolder;

        if (pConvertView== null || ((ViewHolder)pConvertView.getTag()).position!=pPosition){
            // Label and colour are fixed when the row is created. A recycled row is only reused
            // for the position it was first built for.
            pConvertView=new BKOpinionPollSummaryListRow(pViewGroup.getContext(),labels[pPosition],colors[pPosition]);

            lViewHolder=new ViewHolder();
            lViewHolder.row=(BKOpinionPollSummaryListRow)pConvertView;
            lViewHolder.position=pPosition;
            pConvertView.setTag(lViewHolder);

        }else{
            lViewHolder=(ViewHolder)pConvertView.getTag();

        }
        return pConvertView;
    }
}
