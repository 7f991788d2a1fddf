/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

/**
 * The x axis of a bar chart.
 */
public class XAxis {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    XAxisPosition position = XAxisPosition.BOTTOM;
    int labelsToSkip = 0;
    boolean drawGridLines = true;
    boolean drawAxisLine = true;
    boolean drawLabels = true;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /**
     * Labels left out between two drawn labels.
     */
    public void a(int labelsToSkip) {
        this.labelsToSkip = labelsToSkip;
    }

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
