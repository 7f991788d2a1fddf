/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

/**
 * One bar: its value, x position and an attached label.
 */
public class BarEntry extends Entry {
    String data;

    public BarEntry(int value, int xIndex, String data) {
        super(value, xIndex);
        this.data = data;
    }
}
