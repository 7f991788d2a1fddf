/*
 * Integer codes for analytics events: BKEventType gives the top-level category and BKEventSubType
 * the specific event, and getValue returns the number that callers pass on. BKAbsActivity, for
 * example, sends BK_SEVENT_ACTIVITY_TAKEN.getValue(), which is 121.
 */
package com.quadavan;

public interface BKProperties
{
    /**
     * Type codes run 1 to 9 with no gaps.
     */
    public enum BKEventType
    {
        BK_EVENT_SESSION(1), 
        BK_EVENT_IN_APP_PURCHASE(2), 
        BK_EVENT_HEATMAP(3), 
        BK_EVENT_LOCATION(4), 
        BK_EVENT_PAGEVIEW(5), 
        BK_EVENT_SYSTEM(6), 
        BK_EVENT_ACTIVITY(7), 
        BK_EVENT_CUSTOM(8), 
        BK_EVENT_ADS(9);
        
        private final int value;
        
        private BKEventType(final int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
    }
    
    /**
     * Subtype codes come in blocks: sessions 100–102, page views 112–113, crash and OOM 114–115,
     * social 116–117, activity events 120–124, heatmap gestures 130–136, banners 137–138, purchase
     * 139, tutorial 140. BK_EVENT_CUSTOM reuses 8, the custom type's code. All are above 0, which
     * QuadaVan.createEvent requires.
     */
    public enum BKEventSubType
    {
        BK_EVENT_CUSTOM(8), 
        BK_EVENT_SESSION_STARTED(100), 
        BK_EVENT_SESSION_INTERRUPTED(101), 
        BK_EVENT_SESSION_COMPLETED(102), 
        BK_EVENT_PAGEVIEW_NATIVE(112), 
        BK_EVENT_PAGEVIEW_WEB(113), 
        BK_EVENT_CRASH(114), 
        BK_EVENT_OOM(115), 
        BK_EVENT_SOCIAL_SHARE(116), 
        BK_EVENT_SOCIAL_COMMENT(117), 
        BK_SEVENT_ACTIVITY_REQUESTED(120), 
        BK_SEVENT_ACTIVITY_TAKEN(121), 
        BK_SEVENT_ACTIVITY_RESPONDED(122), 
        BK_SEVENT_ACTIVITY_PUSH_RECEIVED(123), 
        BK_SEVENT_ACTIVITY_SKIPPED(124), 
        BK_EVENT_HEATMAP_TAP(130), 
        BK_EVENT_HEATMAP_DOUBLE_TAP(131), 
        BK_EVENT_HEATMAP_TRIPLE_TAP(132), 
        BK_EVENT_HEATMAP_LONG_TAP(133), 
        BK_EVENT_HEATMAP_PINCH(134), 
        BK_EVENT_HEATMAP_SWIPE(135), 
        BK_EVENT_HEATMAP_CUSTOM_GESTURE(136), 
        BK_EVENT_BANNER_DISPLAYED(137), 
        BK_EVENT_BANNER_UNIT_CLICKED(138), 
        BK_EVENT_IN_APP_PURCHASE(139), 
        BK_EVENT_TUTORIAL_MAX_SLIDE(140);
        
        private final int value;
        
        private BKEventSubType(final int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
    }
}
