/*
 * Orders Long values ascending for Collections.sort, returning -1 when the first is smaller and 1
 * otherwise, so equal values never compare as 0.
 */
package com.quadavan.analytics;

import java.util.Comparator;

class LongComparator implements Comparator {

    final SessionEndTimeUpdater updater;

    LongComparator(final SessionEndTimeUpdater updater) {
        this.updater = updater;
    }

    public int compareLongs(Long x, Long y) {
        return (x < y) ? -1 : 1;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareLongs((Long) obj1, (Long) obj2);
    }

}
