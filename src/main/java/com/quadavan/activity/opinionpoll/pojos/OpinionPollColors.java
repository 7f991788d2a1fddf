package com.quadavan.activity.opinionpoll.pojos;

import android.graphics.Color;

/**
 * Colours of the result chart's bars or slices and of their legend cells, in option order.
 */
public class OpinionPollColors {

    private static final int[] GRAPH_COLORS = {
            Color.rgb(69, 139, 186), Color.rgb(231, 76, 60), Color.rgb(46, 204, 113), Color.rgb(241, 196, 15),
            Color.rgb(155, 89, 182), Color.rgb(230, 126, 34), Color.rgb(26, 188, 156), Color.rgb(52, 73, 94),
            Color.rgb(236, 100, 165), Color.rgb(127, 140, 141), Color.rgb(192, 57, 43), Color.rgb(39, 174, 96)
    };

    /**
     * One colour per option, for polls of up to twelve options.
     */
    public static int[] getGraphColors() {
        return GRAPH_COLORS.clone();
    }
}
