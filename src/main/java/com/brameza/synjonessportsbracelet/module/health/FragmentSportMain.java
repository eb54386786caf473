/*
 * Hosts a seven-page pager of FragmentSportContent day pages, with a tab strip whose custom tabs
 * carry a date label and a highlighted selected state. initView binds the views, then has
 * populatePages fill the page list and the parallel dateLabels list. It hands the pages to a
 * SportVPAdapter on the child fragment manager, links the tabs to the pager, and then calls
 * setupTabs, which needs both the adapter and the labels. Page i receives its index under the key
 * FragmentSportContent reads, and label i names the same day. The weekly text view opens the
 * weekly sports details screen and stays disabled until this fragment resumes.
 */
package com.brameza.synjonessportsbracelet.module.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.adapter.SportVPAdapter;
import com.brameza.synjonessportsbracelet.module.base.BaseFragment;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.brameza.synjonessportsbracelet.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentSportMain extends BaseFragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView weekDetailView;

    // 数据
    private SportVPAdapter pagerAdapter;
    /**
     * Holds one label per page, in page order; setupTabs reads it by tab index.
     */
    private List<String> dateLabels;
    // ------------------------------

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport_main;
    }

    @Override
    protected void initView(View contentView) {
        // 映射VeiwPager和TabLayout
        tabLayout = (TabLayout) contentView.findViewById(R.id.tab_layout_sport);
        viewPager = (ViewPager) contentView.findViewById(R.id.view_pager_sport);
        weekDetailView = (TextView) contentView.findViewById(R.id.tv_week_detail);

        // 创建适配器
        FragmentManager manager = getChildFragmentManager();
        // Uses the child fragment manager, so the day pages are owned by this fragment.
        pagerAdapter = new SportVPAdapter(manager);
        // 填充碎片
        List<Fragment> fragmentList = new ArrayList<>();
        dateLabels = new ArrayList<>();
        // Fills both lists before the adapter is set, since setupTabs later indexes dateLabels by
        // tab position.
        populatePages(fragmentList);
        pagerAdapter.setFragments(fragmentList);
        // 设置适配器
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, so it must follow setAdapter and precede setupTabs.
        tabLayout.setupWithViewPager(viewPager);

        // 设置标签栏
        setupTabs();
    }

    @Override
    protected void loadData(boolean isLazyLoad) {
        //加载数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }).start();

    }

    /**
     * 更新数据
     */
    private void refreshData() {

    }
    @Override
    protected void initData() {
        weekDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(),
                            WeekSportsDetailsActivity.class);
                    startActivity(intent);
                    // Disabled after a successful start, so further taps do nothing until
                    // onResume. If starting throws, the exception is printed and the view stays
                    // enabled.
                    weekDetailView.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 返回时重新启用周详情按钮
     */
    @Override
    public void onResume() {
        // Runs on every resume, so the view is enabled again after returning from the details
        // screen.
        weekDetailView.setEnabled(true);
        super.onResume();
    }
    /**
     * 标题栏点击事件
     *
     * @param rightButton
     */
    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton rightButton) {

    }

    // 绑定Fragment和日期，负责数量
    private void populatePages(List<Fragment> fragmentList) {
        // Index i is stored under date_key_for_sport; the content page reads index 6 as today and
        // index 0 as six days back.
        for (int i = 0; i < 7; i++) {
            FragmentSportContent fragment = new FragmentSportContent();
            Bundle bundle = new Bundle();
            bundle.putInt("date_key_for_sport", i);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        // 一周前date MM.dd
        for (int i = 6; i > 1 ; i--) {
            // The loop runs i = 6 down to 2, giving five labels for pages 0 to 4; for example, i =
            // 6 subtracts 6 * 86,400,000 = 518,400,000 ms, computed as a long through the l
            // suffix. The two fixed strings appended after the loop label pages 5 and 6.
            long time = System.currentTimeMillis();
            long daysBackMillis = i * 86400000l;
            String stringTime = DateUtil.format(DateUtil.toDate(time - daysBackMillis), "MM.dd");
            dateLabels.add(stringTime);
        }
        // 昨天和今天
        dateLabels.add("\u6628\u5929");
        dateLabels.add("\u4eca\u5929");
    }

    /**
     * 设置Tabs
     */
    private void setupTabs() {
        // 初始化一个
        viewPager.setCurrentItem(6);
        // Needs dateLabels to cover every page the adapter reports; populatePages supplies seven.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // 设置布局
            tab.setCustomView(R.layout.item_tablayout_title);

            // The selection listener is attached after this loop, so the initial selection made by
            // setCurrentItem(6) is highlighted by hand.
            if (i == 6) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tablayout_title_text);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.iv_tablayout_title_bg);
                imageView.setVisibility(View.VISIBLE);
                textView.setSelected(true);
            }


            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tablayout_title_text);
            // Each tab, including 6, takes its label from dateLabels at the same index.
            textView.setText(dateLabels.get(i));

        }
        // Both callbacks toggle the same background image and text state, so the highlight follows
        // the selected tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tablayout_title_text);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.iv_tablayout_title_bg);
                imageView.setVisibility(View.VISIBLE);
                textView.setSelected(true);

                // Moves the pager to the tapped tab's page.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tablayout_title_text);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.iv_tablayout_title_bg);
                imageView.setVisibility(View.INVISIBLE);
                textView.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
