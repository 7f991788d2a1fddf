/*
 * Wraps a bar chart set up for vote display, with pinch zoom off, values drawn above the bars and
 * the grid background off. setDataToBarView turns parallel vote, label and color arrays into one
 * data set, with one bar per option, and redraws the chart.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadavan.activity.opinionpoll.charting.BarChart;
import com.quadavan.activity.opinionpoll.charting.BarData;
import com.quadavan.activity.opinionpoll.charting.BarDataSet;
import com.quadavan.activity.opinionpoll.charting.BarEntry;
import com.quadavan.activity.opinionpoll.charting.XAxis;

import java.util.ArrayList;

public class BKOpinionPollBarView extends RelativeLayout {

    /**
     * Public so BKOpinionGraphView can start the animation after setting the data.
     */
    public BarChart chart;

    public BKOpinionPollBarView(Context context) {

        super(context);

        addView(getBarView());
    }

    private void configureChart(BarChart chart) {

        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(true);

        chart.setDrawValueAboveBar(true);

        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.a(0);
        xAxis.a(false);
        xAxis.b(true);
        xAxis.c(false);

        chart.getAxisLeft().a(false);

        chart.getAxisRight().a(false);
        chart.getAxisRight().b(false);
        chart.getAxisRight().c(false);

        chart.animateY(1000);
        chart.getLegend().d(false);

    }

    private View getBarView() {

        chart = new BarChart(getContext());
        configureChart(chart);
        return chart;
    }

    /**
     * Bar i takes vote i and label i, so pLabels needs at least pVotes.length entries. The whole
     * color array is handed to the data set.
     */
    public void setDataToBarView(int[] pVotes, String[] pLabels, int[] pColors) {

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int i = 0; i < pVotes.length; i++) {
            yVals1.add(new BarEntry((int) pVotes[i], i, pLabels[i]));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (String pLabel1 : pLabels) {
            // Concatenating with an empty string turns a null label into the text "null".
            xVals.add("" + pLabel1);
        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setColors(pColors);
        set1.a(35F);
        set1.a(false);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.a(12f);
        data.b(Color.BLACK);

        chart.setData(data);
        // Forces a redraw so the new data appears without waiting for another layout pass.
        chart.invalidate();

    }
}
