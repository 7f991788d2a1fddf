/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

import java.util.ArrayList;

/**
 * The bars of a bar chart with their colours (one per bar, repeated when fewer).
 */
public class BarDataSet {
    ArrayList<BarEntry> entries;
    String label;
    int[] colors = new int[] { 0xFF458BBA };
    float barSpacePercent = 15f;
    boolean drawValues = true;

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Space between bars, in percent of a bar's slot.
     */
    public void a(float barSpacePercent) {
        this.barSpacePercent = barSpacePercent;
    }

    /**
     * Whether each bar's value is written.
     */
    public void a(boolean drawValues) {
        this.drawValues = drawValues;
    }

    int colorAt(int index) {
        return colors[index % colors.length];
    }
}
