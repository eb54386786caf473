/*
 * Creates four WeekPage fragments, each told its week index through date_key_for_sport_detail. It
 * lays them out with WeekSleepDetailsActivity.showWeeks, so the tabs and the opening page match
 * the sleep screen. Each page works out its week's first and last day from the current time. It
 * then reads the stored sport records whose DeviceId lies between those two day keys and plots
 * their steps.
 */
package com.brameza.synjonessportsbracelet.module.health;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.adapter.SportDetailVPAdapter;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.bean.SportBean;
import com.brameza.synjonessportsbracelet.module.util.LineChartHelper;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.brameza.synjonessportsbracelet.utils.DateUtil;
import com.example.greendaodemo.dao.SQLSportBeanDao;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动周详情: the daily steps of four weeks, three weeks ago to this week, one line chart page each;
 * this week is shown first. The weeks are those of the sleep details.
 */
public class WeekSportsDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_week_sports_details;
    }

    @Override
    protected void initView() {
        setTitle("运动周详情");
        enableBackButton();
        List<Fragment> pages = new ArrayList<>();
        // The page count follows WEEK_TITLES, the table showWeeks uses to title the tabs.
        for (int i = 0; i < WeekSleepDetailsActivity.WEEK_TITLES.length; i++) {
            Fragment page = new WeekPage();
            Bundle bundle = new Bundle();
            bundle.putInt("date_key_for_sport_detail", i);
            page.setArguments(bundle);
            pages.add(page);
        }
        SportDetailVPAdapter adapter = new SportDetailVPAdapter(getSupportFragmentManager());
        adapter.setFragments(pages);
        WeekSleepDetailsActivity.showWeeks(this, adapter);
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

    /** One week (0 three weeks ago ... 3 this week): its days' steps in date order, as a line. */
    public static class WeekPage extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            LineChart chart = (LineChart) inflater.inflate(R.layout.fragment_week_sport_detail_content, container, false);
            LineChartHelper.styleLineChart(chart);
            // Needs the argument set in initView: 0 is three weeks ago, 3 is this week.
            int week = getArguments().getInt("date_key_for_sport_detail");
            // Steps back in whole 24-hour blocks; the formatting below then trims each moment to
            // its local midnight.
            long day = 24 * 60 * 60 * 1000L;
            long now = System.currentTimeMillis();
            // The week starts on the day of index 1 and runs seven days, as in the sleep details.
            long weekStart = now - (DateUtil.getWeekIndex(DateUtil.toDate(now)) - 1) * day - (3 - week) * 7 * day;
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving the midnight
            // key of the week's first day. end is the midnight of the seventh day, and since
            // records are keyed by midnights, the le bound still takes in that day.
            Long start = DateUtil.toMillis(DateUtil.format(DateUtil.toDate(weekStart), "yyyy-MM-dd"));
            Long end = DateUtil.toMillis(DateUtil.format(DateUtil.toDate(weekStart + 6 * day), "yyyy-MM-dd"));
            // DeviceId is compared with the two day keys, both bounds inclusive, and sorting on it
            // gives the date order the chart assumes.
            List<SportBean> list = MyApplication.getInstance().getDaoSession().getSQLSportBeanDao().queryBuilder()
                    .where(SQLSportBeanDao.Properties.DeviceId.ge(start), SQLSportBeanDao.Properties.DeviceId.le(end))
                    .orderAsc(SQLSportBeanDao.Properties.DeviceId).list();
            // A week without records leaves the styled chart without data.
            if (!list.isEmpty()) {
                List<Entry> entries = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // x is the record's position in the list, not its weekday, so when days are
                    // missing the points close up and fewer than seven appear.
                    entries.add(new Entry(i, list.get(i).getSteps()));
                }
                LineChartHelper.setLineDataWithWeek(chart, entries, list);
            }
            return chart;
        }
    }
}
