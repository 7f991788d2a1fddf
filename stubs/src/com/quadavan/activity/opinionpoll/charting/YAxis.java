/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

/**
 * A y axis of a bar chart (left or right side).
 */
public class YAxis {
    boolean drawGridLines = true;
    boolean drawAxisLine = true;
    boolean drawLabels = true;

    public void a(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void b(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void c(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }
}
