/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

/**
 * One value of a chart at an x position (a pie slice).
 */
public class Entry {
    float value;
    int xIndex;

    public Entry(int value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }
}
