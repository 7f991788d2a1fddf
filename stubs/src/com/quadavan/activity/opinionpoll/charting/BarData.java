/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

import java.util.ArrayList;

/**
 * Data of a bar chart: the x labels and the bar sets.
 */
public class BarData {
    ArrayList<String> xVals;
    ArrayList<BarDataSet> dataSets;
    float valueTextSize = 12f;
    int valueTextColor = 0xFF000000;

    public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    /**
     * Size of the value texts, in dp.
     */
    public void a(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void b(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
