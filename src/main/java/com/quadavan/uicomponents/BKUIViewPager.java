/*
 * ViewPager with three switches. Paging can be turned off. Vertical mode swaps the x and y of
 * touch events and moves pages along y with a page transformer. An optional scroller makes every
 * page change take a fixed time. When paging is off, neither touch handler passes events to
 * ViewPager, so swipes neither intercept nor change pages.
 */
package com.quadavan.uicomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class BKUIViewPager extends ViewPager {

    private boolean pagingEnabled;
    private boolean useCustomScroller = false;
    private boolean verticalMode = false;

    public BKUIViewPager(Context context, boolean verticalMode, boolean useCustomScroller) {
        super(context);
        this.verticalMode = verticalMode;
        // Must be set before configure, which reads this field to decide on the scroller.
        this.useCustomScroller = useCustomScroller;
        configure(verticalMode);
    }

    private void setupPageTransformer() {
        setPageTransformer(true, new CustomPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void configure(boolean verticalMode) {
        if (verticalMode) setupPageTransformer();
        this.pagingEnabled = true;
        if (useCustomScroller) replaceScroller();
    }

    private void replaceScroller() {
        try {
            // Reaches the private scroller field of the support ViewPager by reflection. If the
            // field is missing or not writable, the stack trace prints and the default scroller
            // stays in use.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.pagingEnabled || !this.verticalMode) {
            // With paging off this returns false; horizontal mode uses the normal intercept logic.
            return this.pagingEnabled && super.onInterceptTouchEvent(event);
        }
        // Same x/y swap as onTouchEvent, restored afterwards so children get the original event.
        float x = event.getX();
        float y = event.getY();
        event.setLocation(y, x);
        boolean intercepted = super.onInterceptTouchEvent(event);
        event.setLocation(x, y);
        return intercepted;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean intercepted = false;

        if (this.pagingEnabled) {
            if (this.verticalMode) {
                // Swapping makes a vertical drag look like a horizontal one, so ViewPager's
                // built-in horizontal paging logic drives vertical paging.
                event.setLocation(event.getY(), event.getX());
            } else {
                event.setLocation(event.getX(), event.getY());
            }
            intercepted = super.onTouchEvent(event);
        }

        return intercepted;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @SuppressLint("NewApi")
    private class CustomPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // For positions -1 to 1, translationX cancels ViewPager's horizontal offset and
            // translationY moves the page vertically instead. At 0.5 on a 1000x800 page that gives
            // -500 on x and +400 on y. Pages further out are hidden with alpha 0.
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                view.setAlpha(1);
                view.setTranslationX(pageWidth * -position);
                view.setTranslationY(pageHeight * position);
            } else {
                view.setAlpha(0);
            }
        }
    }

    private static class FixedDurationScroller extends Scroller {
        public FixedDurationScroller(Context context) {
            // DecelerateInterpolator starts each page change fast and slows near its end.
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, 400); // fixed 400ms switching time
        }
    }
}
