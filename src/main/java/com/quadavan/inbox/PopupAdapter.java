/*
 * List adapter for a popup that shows one row for each activity of the message picked by group and
 * child index. Each row is built from that activity's label and reports to the popup listener.
 */
package com.quadavan.inbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.inbox.pojos.InboxActivity;
import com.quadavan.inbox.pojos.InboxMessage;
import com.quadavan.inbox.views.BKPopupRow;

import java.util.ArrayList;
import java.util.HashMap;

public class PopupAdapter extends BaseAdapter {

	private int count = 0;
	private PopupListener listener = null;
	private ArrayList<String> labels = null;
	
	public PopupAdapter(PopupListener listener, int groupIndex, int childIndex, ArrayList<String> groupNames, HashMap<String, ArrayList<InboxMessage>> itemsByGroup) {
		this.listener = listener;
		// Same lookup as the inbox list: the group name keys itemsByGroup and childIndex picks the
		// message; count and labels both come from its activities, so they stay the same length.
		ArrayList<InboxMessage> itemsForGroup = itemsByGroup.get(groupNames.get(groupIndex));
		count = itemsForGroup.get(childIndex).getActivities().size();
		
		labels = new ArrayList<String>();
		ArrayList<InboxActivity> activites = itemsForGroup.get(childIndex).getActivities();
		
		for(int i = 0; i < activites.size(); i++) {
			labels.add(activites.get(i).getLabel());
		}
	}
	

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return new BKPopupRow(parent.getContext(),labels.get(position),position,listener);
	}
}
