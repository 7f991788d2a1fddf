/*
 * PagerAdapter over a fixed array of ready-made views, one page per element. Each page's view is
 * its own key, so isViewFromObject compares identity. destroyItem must remove the view before the
 * same instance can be added again. saveState returns null, so no pager state is saved.
 */
package com.quadavan.uicomponents;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerAdapter extends PagerAdapter {

    private View[] pages;

    public ViewPagerAdapter(View[] pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = this.pages[position];
        // Width matches the container while height wraps the content, and both are reset on every
        // instantiation.
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(page, 0);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


}
