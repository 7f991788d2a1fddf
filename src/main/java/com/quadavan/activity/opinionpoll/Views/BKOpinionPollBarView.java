package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadavan.activity.opinionpoll.charting.BarChart;
import com.quadavan.activity.opinionpoll.charting.bv;
import com.quadavan.activity.opinionpoll.charting.f;
import com.quadavan.activity.opinionpoll.charting.h;
import com.quadavan.activity.opinionpoll.charting.i;

import java.util.ArrayList;

/**
 * Wraps a bar chart. The chart is public so the owning view can start its animation.
 */
public class BKOpinionPollBarView extends RelativeLayout {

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

        bv xAxis = chart.getXAxis();
        xAxis.a(bv.a.BOTTOM);
        xAxis.a(0);
        xAxis.a(false);
        xAxis.b(true);
        xAxis.c(false);

        chart.getAxisLeft().a(false);

        chart.getAxisRight().a(false);
        chart.getAxisRight().b(false);
        chart.getAxisRight().c(false);

        // This animation runs at setup, before any data exists. BKOpinionGraphView runs it again
        // after setting data.
        chart.b(1000);
        chart.getLegend().d(false);

    }

    private View getBarView() {

        chart = new BarChart(getContext());
        configureChart(chart);
        return chart;
    }

    /**
     * pVotes and pLabels are read by the same index, so pLabels must be at least as long as
     * pVotes.
     */
    public void setDataToBarView(int[] pVotes, String[] pLabels, int[] pColors) {

        ArrayList<i> yVals1 = new ArrayList<i>();

        for (int i = 0; i < pVotes.length; i++) {
            // The loop index is both the x position and a constructor argument, so bar order
            // follows option order.
            yVals1.add(new i((int) pVotes[i], i, pLabels[i]));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (String pLabel1 : pLabels) {
            xVals.add("" + pLabel1);
        }

        h set1 = new h(yVals1, "");
        set1.a(pColors);
        set1.a(35F);
        set1.a(false);

        ArrayList<h> dataSets = new ArrayList<h>();
        dataSets.add(set1);

        f data = new f(xVals, dataSets);
        data.a(12f);
        data.b(Color.BLACK);

        chart.setData(data);
        chart.invalidate();

    }
}
