/*
 * Draws one legend entry: a horizontal strip filled with the option's color, holding a single-line
 * white label in its center. The label and color are fixed when the row is built, because the
 * layout is created once in the constructor.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.activity.survey.SurveyDimens;

public class BKOpinionPollSummaryListRow extends LinearLayout {


    private String label = null;
    private int color = 0;

    public BKOpinionPollSummaryListRow(Context pContext, String pLabel, int pColor) {

        super(pContext);
        label = pLabel;
        color = pColor;
        addView(buildRowLayout());
    }

    public LinearLayout buildRowLayout() {

        LinearLayout lLayout = new LinearLayout(getContext());
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lLayout.setLayoutParams(lParams);

        // Converts 2 dp to pixels. Density 3.0 gives 6, and the cast truncates, so density 0.75
        // gives 1.
        int padding = (int) (2 * getResources().getDisplayMetrics().density);
        lParams.rightMargin = padding;
        lLayout.setPadding(padding, 0, padding, 0);
        lLayout.setOrientation(LinearLayout.HORIZONTAL);
        lLayout.setGravity(Gravity.CENTER);
        lLayout.setBackgroundColor(color);

        lLayout.addView(getLabelView());

        return lLayout;
    }

    public View getLabelView() {

        TextView lLabel = new TextView(getContext());
        lLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        lLabel.setTextSize(new SurveyDimens(getContext()).getCaptionSize());
        lLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        lLabel.setPadding(0, 0, 0, 0);
        lLabel.setSingleLine(true);
        lLabel.setTextColor(Color.WHITE);
        // Long labels are cut at the end with an ellipsis rather than wrapped, since the line
        // count is fixed at one.
        lLabel.setEllipsize(TextUtils.TruncateAt.END);
        lLabel.setText(label);

        return lLabel;
    }
}
