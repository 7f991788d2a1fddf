/*
 * Draws one poll option as a row with a non-clickable checkbox between separator lines and turns a
 * tap on the row into a selection in the owning adapter. A tap goes through OptionRowClickListener
 * to onRowClicked. That marks the poll as having a selection and passes the row's stored index to
 * the adapter. The adapter then redraws and calls setChecked on each row. The index is kept as a
 * tag on the inner container and must be set with setIndex before any tap, because onRowClicked
 * reads it.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quadavan.activity.opinionpoll.OpinionOptionsAdapter;
import com.quadavan.activity.opinionpoll.pojos.OpinionPoll;
import com.quadavan.activity.opinionpoll.pojos.OpinionPollOption;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.utils.SelectorDrawables;

public class BKOpinionOptionsListRow extends LinearLayout {

    private String text = null;

    private LinearLayout container = null;
    private CheckBox checkBox = null;
    private SurveyDimens settings;

    private OpinionOptionsAdapter adapter = null;
    private OpinionPollOption option = null;
    private OpinionPoll poll = null;
    /**
     * Mirrors the last setChecked value, so onRowClicked can ignore taps on a row that is already
     * checked.
     */
    private boolean checked = false;

    public BKOpinionOptionsListRow(Context pContext, OpinionPoll pPoll, int pIndex, OpinionOptionsAdapter pAdapter, OpinionPollOption pOption) {

        super(pContext);
        adapter = pAdapter;
        poll = pPoll;

        option = pOption;
        text = option.getText();
        // Must be created before createContainer, because getCheckBox reads it for the checkbox
        // padding.
        settings=new SurveyDimens(pContext);
        addView(createContainer());


    }

    /**
     * Only an unchecked row acts, and the check marks themselves are updated by the adapter, not
     * here. The tag is unboxed directly, so setIndex must have run first.
     */
    final void onRowClicked() {

        if (!checked) {
            poll.setOptionSelected(true);
            adapter.setSelectedIndex(((Integer) container.getTag()).intValue());

        }

    }

    public LinearLayout createContainer() {

        container = new LinearLayout(getContext());
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(lParams);
        container.addView(buildRowLayout());

        return container;
    }

    /**
     * Rebinds a recycled row to another option. The checkbox shows the option's stored flag until
     * the adapter's next setChecked call overwrites it.
     */
    public void setOption(OpinionPollOption pOption) {
        option = pOption;
        checkBox.setChecked(option.isChecked());
        text = option.getText();
        checkBox.setText(text);
    }

    /**
     * Keeps the checkbox, the option's flag and the local field in step, so the option object
     * carries its state when the row is recycled.
     */
    public void setChecked(boolean pChecked) {

        if (pChecked) {
            checkBox.setChecked(true);
            option.setChecked(true);
            checked = true;
        } else {
            checkBox.setChecked(false);
            option.setChecked(false);
            checked = false;

        }


    }

    public LinearLayout buildRowLayout() {

        LinearLayout lLayout = new LinearLayout(getContext());
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lLayout.setOrientation(LinearLayout.VERTICAL);
        lLayout.setLayoutParams(lParams);

        lLayout.setOnClickListener(new OptionRowClickListener(this));

        // Top separator; getCheckBox adds a second separator below the checkbox.
        View lineSeperator = new View(getContext());
        lineSeperator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        lineSeperator.setBackgroundColor(Color.LTGRAY);
        lLayout.addView(lineSeperator);
        lLayout.addView(getCheckBox());


        return lLayout;
    }


    public View getCheckBox() {

        LinearLayout checkBoxContainer = new LinearLayout(getContext());
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        checkBoxContainer.setOrientation(LinearLayout.VERTICAL);
        checkBoxContainer.setLayoutParams(lParams);

        lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkBox = new CheckBox(getContext());
        // Not clickable, so taps reach the row layout, whose listener handles the selection.
        checkBox.setClickable(false);
        checkBox.setTextSize(new SurveyDimens(getContext()).getAdaptiveTitleSize());
        checkBox.setTextColor(Color.BLACK);
        checkBox.setTypeface(Typeface.DEFAULT);
        checkBox.setGravity(Gravity.CENTER);
        int padding=settings.getAdaptiveSize();
        checkBox.setPadding(padding,padding,padding,padding);
        checkBox.setLayoutParams(lParams);
        checkBox.setText(text);
        checkBox.setButtonDrawable(SelectorDrawables.createRadioSelector(getContext(), false,false));


        View lineSeperator = new View(getContext());
        lineSeperator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        lineSeperator.setBackgroundColor(Color.LTGRAY);

        checkBoxContainer.addView(checkBox);
        checkBoxContainer.addView(lineSeperator);


        return checkBoxContainer;
    }

    /**
     * Stored on container because onRowClicked reads the index from there.
     */
    public void setIndex(int pIndex) {

        container.setTag(Integer.valueOf(pIndex));
    }

}
