/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

import java.util.ArrayList;

/**
 * Data of a pie chart: the slice labels and the slice set.
 */
public class PieData {
    ArrayList<String> xVals;
    PieDataSet dataSet;
    float valueTextSize = 12f;
    int valueTextColor = 0xFF000000;

    public PieData(ArrayList<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void a(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void b(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
