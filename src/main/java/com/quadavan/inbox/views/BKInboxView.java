/*
 * Wraps an InboxExpandableAdapter built from the group names and per-group message lists, and
 * hides the group indicator. Each group is expanded at construction and again after setData,
 * because newly supplied groups would otherwise show collapsed.
 */
package com.quadavan.inbox.views;

import android.widget.ExpandableListView;

import com.quadavan.inbox.BKInboxActivity;
import com.quadavan.inbox.InboxExpandableAdapter;
import com.quadavan.inbox.InboxListener;
import com.quadavan.inbox.pojos.InboxMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The message list of the inbox: one group per day, every group expanded.
 */
public class BKInboxView extends ExpandableListView {

    private final InboxExpandableAdapter adapter;

    public BKInboxView(BKInboxActivity activity, InboxListener listener, ArrayList<String> groupNames,
                       HashMap<String, ArrayList<InboxMessage>> itemsByGroup) {
        super(activity);
        setGroupIndicator(null);
        adapter = new InboxExpandableAdapter(listener, groupNames, itemsByGroup);
        setAdapter(adapter);
        expandAll(groupNames);
    }

    public void refresh() {
        adapter.refresh();
    }

    public void setData(ArrayList<String> groupNames, HashMap<String, ArrayList<InboxMessage>> itemsByGroup) {
        // The adapter takes the map first and the names second, the reverse of this method's own
        // parameters.
        adapter.setData(itemsByGroup, groupNames);
        adapter.refresh();
        expandAll(groupNames);
    }

    /**
     * Expands positions 0 through size minus 1, so the number of names must match the adapter's
     * group count.
     */
    private void expandAll(ArrayList<String> groupNames) {
        for (int i = 0; i < groupNames.size(); i++) {
            expandGroup(i);
        }
    }
}
