/*
 * FragmentStatePagerAdapter backed by a fragment list that can be replaced at any time.
 * setFragments swaps the list and calls notifyDataSetChanged. POSITION_NONE then tells the
 * ViewPager to discard all current pages and create them again.
 */
package com.brameza.synjonessportsbracelet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SportVPAdapter extends FragmentStatePagerAdapter {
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

    /**
     * No pages until setFragments is called.
     */
    List<Fragment> fragments = new ArrayList<>();

    public SportVPAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        // Stored by reference. Passing null would make getCount throw.
        this.fragments = fragments;
        notifyDataSetChanged();//强制更新数据
    }
}
