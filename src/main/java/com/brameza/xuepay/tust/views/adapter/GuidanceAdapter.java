/*
 * Serves a fixed list of ready-made views as ViewPager pages, and each view is used as its own
 * page key.
 */
package com.brameza.xuepay.tust.views.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class GuidanceAdapter extends PagerAdapter {

    private List<View> views;

    public GuidanceAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    /**
     * Adds the page's view at child index 0 and returns that same view, so isViewFromObject is a
     * plain identity check. destroyItem removes by index, so the list must not change while the
     * pager uses it.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
