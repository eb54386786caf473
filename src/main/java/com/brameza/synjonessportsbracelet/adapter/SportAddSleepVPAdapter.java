/*
 * FragmentStatePagerAdapter that pairs each fragment with a title at the same index, for a tabbed
 * pager. The constructor is protected and the fields are package-visible, so a subclass or
 * same-package code must fill both lists before the pager reads them.
 */
package com.brameza.synjonessportsbracelet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class SportAddSleepVPAdapter extends FragmentStatePagerAdapter {

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * titles.get(position) is matched with fragments.get(position), so both lists need the same
     * length.
     */
    List<String> titles;

    List<Fragment> fragments;

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    protected SportAddSleepVPAdapter(FragmentManager fm) {
        super(fm);
    }
}
