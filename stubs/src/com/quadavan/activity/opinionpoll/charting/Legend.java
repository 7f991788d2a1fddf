/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

/**
 * The chart's own legend (one coloured box and label per entry, drawn at the bottom).
 */
public class Legend {
    boolean enabled = true;

    public void d(boolean enabled) {
        this.enabled = enabled;
    }
}
