/*
 * Orders inbox messages by the natural ordering of their sort keys, smallest first. Being a raw
 * Comparator, it casts its arguments, so any non-InboxMessage element throws ClassCastException.
 */
package com.quadavan.utils;

import com.quadavan.inbox.pojos.InboxMessage;

import java.util.Comparator;

public class InboxItemComparator implements Comparator {

    @Override
    public int compare(Object m1, Object m2) {
        return compareItems((InboxMessage) m1, (InboxMessage) m2);
    }

    public int compareItems(InboxMessage m1, InboxMessage m2) {
        return m1.getSortKey().compareTo(m2.getSortKey());
    }

}
