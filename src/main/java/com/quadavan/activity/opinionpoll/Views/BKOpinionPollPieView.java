/*
 * Wraps a pie chart set to show percentages, with no center hole and no slice text, and fills it
 * from parallel vote, label and color arrays. setData builds one entry per vote, indexed by
 * position. It then schedules a redraw with postInvalidate, which Android accepts from any thread.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.quadavan.activity.opinionpoll.charting.Entry;
import com.quadavan.activity.opinionpoll.charting.PieChart;
import com.quadavan.activity.opinionpoll.charting.PieData;
import com.quadavan.activity.opinionpoll.charting.PieDataSet;

import java.util.ArrayList;
import java.util.Collections;

public class BKOpinionPollPieView extends RelativeLayout {
    /**
     * Public so BKOpinionGraphView can start the animation after setting the data.
     */
    public PieChart chart;

    public BKOpinionPollPieView(Context context) {

        super(context);
        chart = new PieChart(context);
        configureChart();
        addView(chart);

    }


    private void configureChart() {

        chart.setUsePercentValues(true);
        chart.setDrawHoleEnabled(false);
        chart.setHoleColorTransparent(true);
        chart.setHoleRadius(100F);
        chart.setRotationAngle(0F);
        chart.setCenterText("");
        chart.setRotationEnabled(true);
        chart.setHighlightEnabled(true);

        chart.setDrawSliceText(false);
        chart.getLegend().d(false);

    }

    public void setData(int[] votes, String[] labels, int[] colors) {

        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> xLabels = new ArrayList<String>();

        for (int i = 0; i < votes.length; i++) {
            // The index i ties each slice to the label at the same position in xLabels.
            entries.add(new Entry((int) votes[i], i));
        }

        Collections.addAll(xLabels, labels);

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.a(0F);
        dataSet.c(30f);
        // The colors are boxed into a list for setColors, and every color passed in is kept, even
        // ones beyond the number of votes.
        ArrayList<Integer> clrs = new ArrayList<Integer>();
        for (int clr : colors) {
            clrs.add(clr);
        }
        dataSet.setColors(clrs);

        PieData data = new PieData(xLabels, dataSet);
        data.a(12f);
        data.b(Color.BLACK);

        chart.setData(data);
        chart.postInvalidate();
    }


}
