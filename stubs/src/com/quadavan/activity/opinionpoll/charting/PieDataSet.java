/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

import java.util.ArrayList;

/**
 * The slices of a pie chart with their colours.
 */
public class PieDataSet {
    ArrayList<Entry> entries;
    String label;
    float sliceSpace = 0f;
    float selectionShift = 18f;
    ArrayList<Integer> colors = new ArrayList<>();

    public PieDataSet(ArrayList<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /**
     * Gap between slices, in degrees.
     */
    public void a(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    /**
     * How far (dp) a highlighted slice moves out of the pie.
     */
    public void c(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }

    int colorAt(int index) {
        return colors.isEmpty() ? 0xFF458BBA : colors.get(index % colors.size());
    }

    float total() {
        float sum = 0;
        for (Entry entry : entries) {
            sum += entry.value;
        }
        return sum;
    }
}
