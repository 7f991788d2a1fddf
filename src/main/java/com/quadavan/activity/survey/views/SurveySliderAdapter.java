/*
 * List adapter that supplies one BKSurveySliderResponseRow for each option of a question. getView
 * reuses a recycled row through its ViewHolder tag. It then rebinds the row to the option at that
 * position and tags the row's content with the index.
 */
package com.quadavan.activity.survey.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;

import java.util.ArrayList;

public class SurveySliderAdapter extends BaseAdapter {

    /**
     * count is read once in the constructor, so options added or removed later are not reflected
     * in getCount.
     */
    private int count = 0;
    private ArrayList<SurveyOption> options;
    private SurveyQuestion question;
    private OptionSelectedCallback callback;

    public SurveySliderAdapter(SurveyQuestion question, OptionSelectedCallback callback) {
        this.question = question;
        options = question.getOptions();
        count = question.getOptions().size();
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the option, so callers must look the option up
        // in the question.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Options are read from the question on each call, not from the options field.
        final SurveyOption option = question.getOptions().get(i);
        if (view == null) {
            view = new BKSurveySliderResponseRow(viewGroup.getContext(), question, option, callback);
            viewHolder = new ViewHolder();
            viewHolder.row = (BKSurveySliderResponseRow) view;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Rebinding runs for fresh rows too, so the watcher, seek bar and texts always point at
        // this position's option.
        viewHolder.row.bindOption(option);
        viewHolder.row.setIndex(i);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static final class ViewHolder {
        BKSurveySliderResponseRow row;
    }

}
