/*
 * Adapter for a ViewPager whose pages come from a fragment list set at runtime. Returning
 * POSITION_NONE from getItemPosition makes each setFragments call rebuild all pages, not just the
 * ones whose positions changed.
 */
package com.brameza.synjonessportsbracelet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SportDetailVPAdapter extends FragmentStatePagerAdapter {
    /**
     * Empty at construction, so the pager has no pages until setFragments supplies some.
     */
    List<Fragment> fragments = new ArrayList<>();

    public SportDetailVPAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setFragments(List<Fragment> fragments) {
        // The new list must be non-null, since getItem and getCount index it directly.
        this.fragments = fragments;
        notifyDataSetChanged();//强制更新数据
    }
}
