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
import java.util.TimeZone;

import stubserver.StubServer;
import testing.BraceletHome;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WeekDetailsTest {
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<HomeActivity> controller;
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
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /** The page (3 this week ... 0 three weeks ago) of the day so many days ago. */
    private static int pageOf(int daysAgo) {
        return 3 - (daysAgo - daysIntoWeek() + 6) / 7;
    }

    @Test
    public void sleepWeeksTotalTheirOwnNightsAndChartThem() throws IOException {
        BraceletHome.band().setSteps(1000).setSleep(450, 135);
        controller = BraceletHome.open();
        HomeActivity home = controller.get();
        BraceletHome.tapTab(home, 1);
        BraceletHome.tap(fragment(home.getSupportFragmentManager(), FragmentSleepMain.class, null, 0).getView()
                .findViewById(R.id.tv_week_detail));
        details = BraceletHome.next(home);

        // The nights on record: last night from the band, 2 and 7 days ago from the server's history.
        int[] daysAgo = {1, 2, 7};
        float[] deep = {2.25f, 1.5f, 3f};
        float[] light = {5.25f, 4.5f, 5.25f};
        ViewPager pager = details.get().findViewById(R.id.view_pager_week);
        for (int page = 3; page >= 0; page--) {
            float deepSum = 0, lightSum = 0;
            int nights = 0;
            for (int i = daysAgo.length - 1; i >= 0; i--) {
                if (pageOf(daysAgo[i]) == page) {
                    deepSum += deep[i];
                    lightSum += light[i];
                    nights++;
                }
            }
            pager.setCurrentItem(page);
            FragmentWeekSleepDetialContent[] shown = new FragmentWeekSleepDetialContent[1];
            String expected = String.format("%.2f", deepSum);
            int current = page;
            until(() -> (shown[0] = fragment(details.get().getSupportFragmentManager(), FragmentWeekSleepDetialContent.class,
                    "date_key_for_sleep_detail", current)) != null && text(shown[0].getView(), R.id.tv_sleep_week_deep).equals(expected));
            FragmentWeekSleepDetialContent week = shown[0];
            assertEquals(String.format("%.2f", lightSum), text(week.getView(), R.id.tv_sleep_week_light));
            if (nights > 0) {
                DataSet<?> bars = ((BarChart) week.getView().findViewById(R.id.bar_chart)).getData().getDataSetByIndex(0);
                assertEquals(7, bars.getEntryCount());
                float charted = 0;
                for (int i = 0; i < 7; i++) {
                    charted += bars.getEntryForIndex(i).getY();
                }
                assertEquals(deepSum, charted, 0.001f);
            }
        }
    }

    @Test
    public void sportWeeksDrawTheirDaysSteps() throws IOException {
        BraceletHome.band().setSteps(1000, 2000, 3000, 4000, 5000, 6000, 7000);
        controller = BraceletHome.open();
        HomeActivity home = controller.get();
        BraceletHome.tap(fragment(home.getSupportFragmentManager(), FragmentSportMain.class, null, 0).getView()
                .findViewById(R.id.tv_week_detail));
        details = BraceletHome.next(home);

        // This week runs from its Sunday to today, a point a day, oldest first.
        WeekSportsDetailsActivity.WeekPage thisWeek = fragment(details.get().getSupportFragmentManager(),
                WeekSportsDetailsActivity.WeekPage.class, "date_key_for_sport_detail", 3);
        DataSet<?> line = ((LineChart) thisWeek.getView()).getData().getDataSetByIndex(0);
        int days = daysIntoWeek() + 1;
        assertEquals(days, line.getEntryCount());
        for (int i = 0; i < days; i++) {
            assertEquals((days - i) * 1000f, line.getEntryForIndex(i).getY(), 0);
        }
    }
}
