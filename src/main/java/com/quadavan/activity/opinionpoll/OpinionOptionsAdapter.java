/*
 * Feeds a poll's options into a list as single-choice rows and tracks which one is selected. A
 * tapped row calls setSelectedIndex, which triggers a redraw. getView then marks only the row at
 * the selected position as checked, and that also writes the checked flag back into each option
 * object.
 */
package com.quadavan.activity.opinionpoll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.activity.opinionpoll.Views.BKOpinionOptionsListRow;
import com.quadavan.activity.opinionpoll.pojos.OpinionPoll;
import com.quadavan.activity.opinionpoll.pojos.OpinionPollOption;

public class OpinionOptionsAdapter extends BaseAdapter {

    private OpinionPoll poll;

    private int itemCount = 0;

    /**
     * -1 means nothing is selected, so every row is unchecked until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public OpinionOptionsAdapter(Context pContext, OpinionPoll pPoll) {

        super();
        this.poll = pPoll;
        // The count is read once here, so options added to the poll later are not shown.
        itemCount = poll.getOptions().size();
    }

    private static final class ViewHolder {
        BKOpinionOptionsListRow row;
    }

    private void bindCheckState(View convertView, int position) {

        if (selectedIndex == position) {
            ((BKOpinionOptionsListRow) convertView).setChecked(true);
        } else {
            ((BKOpinionOptionsListRow) convertView).setChecked(false);
        }
    }

    public void setSelectedIndex(int pIndex) {

        selectedIndex = pIndex;

        // Redraws the visible rows so the previously checked row is cleared and the new one is
        // checked.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return itemCount;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the option object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder lViewHolder;
        OpinionPollOption rowImp = poll.getOptions().get(position);
        if (convertView == null) {
            convertView = new BKOpinionOptionsListRow(parent.getContext(), poll, position, this, rowImp);
            lViewHolder = new ViewHolder();
            lViewHolder.row = (BKOpinionOptionsListRow) convertView;
            convertView.setTag(lViewHolder);
        } else {
            lViewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may have been built for another position, so its index and option are
        // rebound before the check state is applied.
        lViewHolder.row.setIndex(position);
        lViewHolder.row.setOption(rowImp);
        bindCheckState(convertView, position);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
