package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.quadavan.activity.opinionpoll.charting.PieChart;
import com.quadavan.activity.opinionpoll.charting.ai;
import com.quadavan.activity.opinionpoll.charting.bb;
import com.quadavan.activity.opinionpoll.charting.bc;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Wraps a pie chart. Slice values are shown as percentages of the total.
 */
public class BKOpinionPollPieView extends RelativeLayout {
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

    /**
     * The parameter names are the reverse of their use: yVals holds the vote counts and xVals
     * holds the labels.
     */
    public void setData(int[] yVals, String[] xVals, int[] colors) {

        ArrayList<ai> xVal = new ArrayList<ai>();
        ArrayList<String> yVal = new ArrayList<String>();

        for (int i = 0; i < yVals.length; i++) {
            // Slice order follows option order, which keeps slices in line with the colours and
            // legend entries.
            xVal.add(new ai((int) yVals[i], i));
        }

        Collections.addAll(yVal, xVals);

        bc dataSet = new bc(xVal, "");
        dataSet.a(0F);
        dataSet.c(30f);
        ArrayList<Integer> clrs = new ArrayList<Integer>();
        for (int clr : colors) {
            clrs.add(clr);
        }
        dataSet.a(clrs);

        bb data = new bb(yVal, dataSet);
        data.a(12f);
        data.b(Color.BLACK);

        chart.setData(data);
        chart.postInvalidate();
    }


}
