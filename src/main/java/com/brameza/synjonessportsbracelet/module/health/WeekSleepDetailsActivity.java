/*
 * Builds one fragment per entry of WEEK_TITLES, passes its index as date_key_for_sleep_detail, and
 * hands the pages to showWeeks, which WeekSportsDetailsActivity reuses. The order of WEEK_TITLES
 * is the order of both pages and tabs, so index 0 is the oldest week and the last index is the
 * current one.
 */
package com.brameza.synjonessportsbracelet.module.health;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.adapter.SleepDetailVPAdapter;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 周睡眠详情: four weeks of sleep statistics and bars, three weeks ago to this week, one
 * FragmentWeekSleepDetialContent page each; this week is shown first.
 */
public class WeekSleepDetailsActivity extends BaseActivity {
    /**
     * Shared with the sports details, where its length also fixes the page count. Each adapter
     * passed to showWeeks must supply that many pages, or getTabAt returns null.
     */
    static final String[] WEEK_TITLES = {"前3周", "前2周", "上周", "本周"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_week_sleep_details;
    }

    @Override
    protected void initView() {
        setTitle("睡眠周详情");
        enableBackButton();
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < WEEK_TITLES.length; i++) {
            Fragment page = new FragmentWeekSleepDetialContent();
            Bundle bundle = new Bundle();
            // The page's week index, matching the tab title at the same position.
            bundle.putInt("date_key_for_sleep_detail", i);
            page.setArguments(bundle);
            pages.add(page);
        }
        SleepDetailVPAdapter adapter = new SleepDetailVPAdapter(getSupportFragmentManager());
        adapter.setFragments(pages);
        showWeeks(this, adapter);
    }

    /** Puts the four week pages in the pager with their tab titles and selects this week. */
    static void showWeeks(BaseActivity activity, android.support.v4.view.PagerAdapter adapter) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_week);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout_week);
        pager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the texts are
        // set only after it.
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < WEEK_TITLES.length; i++) {
            tabs.getTabAt(i).setText(WEEK_TITLES[i]);
        }
        // Selecting the last index opens on this week, with the earlier weeks to its left.
        pager.setCurrentItem(WEEK_TITLES.length - 1);
    }

    @Override
    protected void loadData(boolean refresh) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton button) {
    }
}
