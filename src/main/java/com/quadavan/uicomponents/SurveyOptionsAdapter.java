/*
 * Adapter that shows a survey question's options as BKSurveyOptionsResponseRow views, passing
 * itself, the question and the callback into each new row. onOptionSelected updates the options
 * and the question's required flag after a choice, then calls the callback. For exclusive question
 * types, a choice disables all other options; for other types, a running count of enabled options
 * decides the flag. Question types that show a last divider make the free-form area visible only
 * on the final row.
 */
package com.quadavan.uicomponents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.activity.survey.SurveyTypes;
import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.survey.views.BKSurveyOptionsResponseRow;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

public class SurveyOptionsAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<SurveyOption> options;
    private int optionCount = 0;
    private int selectedPosition = -1;
    private SurveyQuestion question = null;
    private boolean showLastItemDivider = false;
    private OptionSelectedCallback callback;
    private boolean exclusiveSelection = false;
    private int selectedCount = 0;
    private int lastPosition = 0;

    public SurveyOptionsAdapter(SurveyQuestion question, OptionSelectedCallback listener) {
        this.question = question;
        this.options = question.getOptions();
        // The count is fixed here, so options added to the question later are not shown, while
        // getView reads the live list by position.
        optionCount = question.getOptions().size();
        this.callback = listener;
        showLastItemDivider = SurveyTypes.showsLastDivider(question.getType());
        exclusiveSelection = SurveyTypes.isExclusive(question.getType());
    }

    public void onOptionSelected(SurveyOption option) {
        if (SurveyTypes.isExclusive(question.getType())) {
            for (int i = 0; i < question.getOptions().size(); i++) {
                if (question.getOptions().get(i) != option) {
                    question.getOptions().get(i).setEnabled(false);
                }
            }
            notifyDataSetChanged();
            // Required follows the chosen option's own enabled state, since every other option has
            // just been disabled.
            question.setRequired(option.isEnabled() ? true : false);
            BKUtilLogger.showErrorLog("bk_test", "question answered:" + question.isRequired() + " index:");
        } else {
            notifyDataSetChanged();
            // The count expects one call per change of an option's state: enabling A and B and
            // then disabling A leaves 1, so the question stays required.
            if (option.isEnabled()) {
                ++selectedCount;
            } else {
                --selectedCount;
            }

            question.setRequired(selectedCount > 0);
        }
        callback.onResponseReceived();
    }

    @Override
    public int getCount() {
        return optionCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the SurveyOption.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        SurveyOption option = question.getOptions().get(position);
        final ViewHolder holder;
        // Reused rows are cast back, so every convertView must come from this adapter. The binding
        // below runs for both new and reused rows.
        if (convertView == null) {
            holder = new ViewHolder();
            row = new BKSurveyOptionsResponseRow(parent.getContext(), this, question,
                    option, callback);
            row.setOnClickListener(this);
            row.setTag(holder);
        } else {
            row = convertView;

            holder = (ViewHolder) row.getTag();
        }

        ((BKSurveyOptionsResponseRow) row).bindOption(option);
        ((BKSurveyOptionsResponseRow) row).setIndex(position);

        ((BKSurveyOptionsResponseRow) row).setSelectedState(option.isEnabled());

        if (showLastItemDivider) {
            if (position == getCount() - 1) {
                ((BKSurveyOptionsResponseRow) row).setFreeFormVisibility(View.VISIBLE);
            } else {
                ((BKSurveyOptionsResponseRow) row).setFreeFormVisibility(View.GONE);
            }
        }

        return row;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onClick(View v) {

    }

    public class ViewHolder {

    }

}
