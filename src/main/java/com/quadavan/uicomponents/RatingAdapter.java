/*
 * Serves a question's options in list order, one rating row per option, using the position as the
 * item id. getView builds a new row only when no view is passed in. Otherwise it reuses the given
 * row and swaps its option, and it sets the index on both paths.
 */
package com.quadavan.uicomponents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.survey.views.BKSurveyRatingResponseRow;
import com.quadavan.callback.OptionSelectedCallback;

/**
 * Supplies one BKSurveyRatingResponseRow for each option of a multiple-rating question.
 */
public class RatingAdapter extends BaseAdapter {

    private SurveyQuestion question;
    private OptionSelectedCallback callback;

    public RatingAdapter(SurveyQuestion question, OptionSelectedCallback callback) {
        this.question = question;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Reads the option list on every call rather than caching a size, so the count always
        // matches the question's current options.
        return question.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        return question.getOptions().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SurveyOption option = question.getOptions().get(position);
        BKSurveyRatingResponseRow row;
        if (convertView == null) {
            row = new BKSurveyRatingResponseRow(parent.getContext(), question, option, callback);
        } else {
            // A recycled view is cast to BKSurveyRatingResponseRow. It keeps the question and
            // callback it was built with, which are the same for every row of this adapter.
            row = (BKSurveyRatingResponseRow) convertView;
            row.setOption(option);
        }
        // Set on both paths so a recycled row does not keep the index of the position it showed
        // before.
        row.setIndex(position);
        return row;
    }
}
