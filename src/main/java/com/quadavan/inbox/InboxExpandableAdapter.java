/*
 * Feeds an expandable list from an ordered list of group names and a map from each name to its
 * messages. A group position indexes groupNames, and that name is the key into itemsByGroup; a
 * child position indexes that group's message list.
 */
package com.quadavan.inbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.quadavan.inbox.pojos.InboxMessage;
import com.quadavan.inbox.views.BKInboxChildRow;
import com.quadavan.inbox.views.BKInboxHeaderRow;

import java.util.ArrayList;
import java.util.HashMap;

public class InboxExpandableAdapter extends BaseExpandableListAdapter {
	
	private InboxListener listener = null;
	private HashMap<String, ArrayList<InboxMessage>> itemsByGroup = null;
	private ArrayList<String> groupNames = null;
	
	public InboxExpandableAdapter(InboxListener listener, ArrayList<String> groupNames, HashMap<String, ArrayList<InboxMessage>> itemsByGroup) {
		this.listener = listener;
		this.itemsByGroup = itemsByGroup;
		this.groupNames = groupNames;
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}
	
	/**
	 * Only swaps the references; call refresh afterwards so the list redraws with the new data.
	 */
	public void setData(HashMap<String, ArrayList<InboxMessage>> itemsByGroup, ArrayList<String> groupNames) {
		this.itemsByGroup = itemsByGroup;
		this.groupNames = groupNames;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {	
		// Example: with groupNames [A, B] and A mapped to [m1, m2], getChild(0, 1) looks up A and
		// returns m2; a name with no map entry makes this throw NullPointerException.
		return itemsByGroup.get(groupNames.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is not reused; the row gets the
		// positions and the full data rather than one message.
		return new BKInboxChildRow(parent.getContext(),listener,groupPosition, childPosition,groupNames, itemsByGroup);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemsByGroup.get(groupNames.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// The header title comes from the group's first message, so every group must hold at least
		// one message.
		String sectionName = itemsByGroup.get(groupNames.get(groupPosition)).get(0).getSectionTitle();
		
		return new BKInboxHeaderRow(parent.getContext(),sectionName);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
