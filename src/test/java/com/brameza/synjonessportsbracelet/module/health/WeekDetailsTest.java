/*
 * Tests the weekly detail screens for sleep and sport, which page through four Sunday-to-Saturday
 * weeks. Page 3 is the current week and lower pages go further back. Each test opens the details
 * from home, moves the ViewPager page by page, and finds each page's fragment by its argument key.
 * It waits for the fragment to render, then checks totals and chart entries. Expected values are
 * computed from the real current weekday through daysIntoWeek.
 */
package com.brameza.synjonessportsbracelet.module.health;

import static org.junit.Assert.assertEquals;
import static testing.BraceletHome.fragment;
import static testing.BraceletHome.text;
import static testing.BraceletHome.until;

import android.support.v4.view.ViewPager;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import stubserver.StubServer;
import testing.BraceletHome;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WeekDetailsTest {
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<HomeActivity> controller;
    /**
     * Typed as AppCompatActivity so either detail screen fits; close() needs it set by every test.
     */
    private ActivityController<android.support.v7.app.AppCompatActivity> details;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @After
    public void close() {
        details.pause().stop().destroy();
        controller.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    /** Days since this Sunday-to-Saturday week began: 0 on Sunday. */
    private static int daysIntoWeek() {
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so a Wednesday gives 4 - 1 = 3.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Test
    public void sleepWeeksTotalTheirOwnNightsAndChartEachUnderItsDate() throws IOException {
        BraceletHome.band().setSteps(1000).setSleep(450, 135);
        controller = BraceletHome.open();
        HomeActivity home = controller.get();
        BraceletHome.tapTab(home, 1);
        BraceletHome.tap(fragment(home.getSupportFragmentManager(), FragmentSleepMain.class, null, 0).getView()
                .findViewById(R.id.tv_week_detail));
        details = BraceletHome.next(home);

        // On this first visit each night stands under its own date: last night from the band, 2 and 7 days ago from
        // the server's history, none on the other days. Slot i of a page is (3 - page) * 7 + daysIntoWeek() - i days ago.
        Map<Integer, float[]> nights = Map.of(1, new float[]{2.25f, 5.25f}, 2, new float[]{1.5f, 4.5f}, 7, new float[]{3f, 5.25f});
        ViewPager pager = details.get().findViewById(R.id.view_pager_week);
        // Walks from the current week, page 3, back to page 0, three weeks earlier.
        for (int page = 3; page >= 0; page--) {
            float[] deep = new float[7];
            float deepSum = 0, lightSum = 0;
            for (int i = 0; i < 7; i++) {
                // On a Wednesday (3), page 3 slot 0 is 3 days ago and slot 2 is 1 day ago, last
                // night; page 2 slot 0 is 10 days ago. Days not in the map, including future slots
                // with negative values, count as zero.
                float[] night = nights.getOrDefault((3 - page) * 7 + daysIntoWeek() - i, new float[2]);
                deep[i] = night[0];
                deepSum += night[0];
                lightSum += night[1];
            }
            pager.setCurrentItem(page);
            // A one-element array lets the polling lambda keep the fragment it found, since a
            // lambda cannot assign a local variable.
            FragmentWeekSleepDetialContent[] shown = new FragmentWeekSleepDetialContent[1];
            String expected = String.format("%.2f", deepSum);
            // An effectively final copy of page, so the lambda can capture it.
            int current = page;
            until(() -> (shown[0] = fragment(details.get().getSupportFragmentManager(), FragmentWeekSleepDetialContent.class,
                    "date_key_for_sleep_detail", current)) != null && text(shown[0].getView(), R.id.tv_sleep_week_deep).equals(expected));
            FragmentWeekSleepDetialContent week = shown[0];
            assertEquals(String.format("%.2f", lightSum), text(week.getView(), R.id.tv_sleep_week_light));
            // The chart is only checked for weeks with deep sleep; an empty week's chart is not
            // inspected.
            if (deepSum > 0) {
                DataSet<?> bars = ((BarChart) week.getView().findViewById(R.id.bar_chart)).getData().getDataSetByIndex(0);
                // Seven bars, one per weekday slot, with zeros on empty and future days.
                assertEquals(7, bars.getEntryCount());
                for (int i = 0; i < 7; i++) {
                    assertEquals(deep[i], bars.getEntryForIndex(i).getY(), 0.001f);
                }
            }
        }
    }

    @Test
    public void sportWeeksDrawEachDaysStepsUnderItsDate() throws IOException {
        // Steps run newest first, so the day d days ago has (d + 1) * 1000 steps.
        BraceletHome.band().setSteps(1000, 2000, 3000, 4000, 5000, 6000, 7000);
        controller = BraceletHome.open();
        HomeActivity home = controller.get();
        BraceletHome.tap(fragment(home.getSupportFragmentManager(), FragmentSportMain.class, null, 0).getView()
                .findViewById(R.id.tv_week_detail));
        details = BraceletHome.next(home);

        // Oldest first, each day under its own date on this first visit: the band's last seven days, the server's day 7,
        // zeros where neither has one; this week runs from its Sunday to today.
        ViewPager pager = details.get().findViewById(R.id.view_pager_week);
        // Page 0 is not checked; with the band covering 0 to 6 days ago and the server day 7, it
        // would hold only zeros.
        for (int page = 3; page >= 1; page--) {
            pager.setCurrentItem(page);
            WeekSportsDetailsActivity.WeekPage[] shown = new WeekSportsDetailsActivity.WeekPage[1];
            int current = page;
            until(() -> (shown[0] = fragment(details.get().getSupportFragmentManager(), WeekSportsDetailsActivity.WeekPage.class,
                    "date_key_for_sport_detail", current)) != null);
            // A sport week page's view is itself the LineChart.
            DataSet<?> line = ((LineChart) shown[0].getView()).getData().getDataSetByIndex(0);
            // The current week runs only from Sunday to today, so it has daysIntoWeek() + 1
            // entries; earlier weeks have 7.
            int days = page == 3 ? daysIntoWeek() + 1 : 7;
            assertEquals(days, line.getEntryCount());
            for (int i = 0; i < days; i++) {
                int daysAgo = (3 - page) * 7 + daysIntoWeek() - i;
                // Band days 0 to 6 give (daysAgo + 1) * 1000, so 2 days ago gives 3000. Day 7
                // gives 3010 from the server, and every other day gives 0.
                assertEquals(daysAgo <= 6 ? (daysAgo + 1) * 1000f : daysAgo == 7 ? 3010f : 0f, line.getEntryForIndex(i).getY(), 0);
            }
        }
    }
}
