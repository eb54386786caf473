/*
 * Tests the per-day sport and sleep pages on home. A simulated band supplies recent days, and the
 * stub server supplies older history. Pages are found by the day index stored under their fragment
 * argument key: 6 is today, 5 is the day before. Each test waits until both pages show their
 * values, then checks related fields or the screen a tap opens.
 */
package com.brameza.synjonessportsbracelet.module.health;

import static org.junit.Assert.assertEquals;
import static testing.BraceletHome.fragment;
import static testing.BraceletHome.text;
import static testing.BraceletHome.until;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.bean.SportBean;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.brameza.synjonessportsbracelet.module.mine.personinfo.PSetStepsTargetActivity;
import com.brameza.synjonessportsbracelet.utils.DateUtil;
import com.example.greendaodemo.dao.SQLSportBeanDao;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.TimeZone;

import stubserver.StubServer;
import testing.Bracelet;
import testing.BraceletHome;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DayPagesTest {
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<HomeActivity> controller;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    @Test
    public void sportPagesShowTheirDaysStepsAndOpenTheGoal() throws IOException {
        // Steps run newest first: 5000 today, 2300 yesterday.
        BraceletHome.band().setSteps(5000, 2300, 3400, 4500, 5600, 6700, 7800);
        controller = BraceletHome.open();
        HomeActivity home = controller.get();
        FragmentSportContent today = fragment(home.getSupportFragmentManager(), FragmentSportContent.class, "date_key_for_sport", 6);
        FragmentSportContent yesterday = fragment(home.getSupportFragmentManager(), FragmentSportContent.class, "date_key_for_sport", 5);
        // Band data arrives asynchronously, so both pages are polled until they show their step
        // counts.
        until(() -> text(today.getView(), R.id.tv_pedo).equals("5000") && text(yesterday.getView(), R.id.tv_pedo).equals("2300"));

        // Today's stored row, keyed by DeviceId set to the millis of today's date; distance and
        // calories are compared as text.
        SportBean row = MyApplication.getInstance().getDaoSession().getSQLSportBeanDao().queryBuilder()
                .where(SQLSportBeanDao.Properties.DeviceId.eq(DateUtil.toMillis(DateUtil.formatDaysAgo(0, "yyyy-MM-dd")))).unique();
        // 8000 is the step target of the stub user, the same value LoginSession.stepsTarget holds
        // after login.
        assertEquals("8000", text(today.getView(), R.id.tv_target_step));
        assertEquals(row.getDistance() + "", text(today.getView(), R.id.tv_distance));
        assertEquals(row.getCalories() + "", text(today.getView(), R.id.tv_k_call));

        // Tapping the goal row starts the step target screen.
        BraceletHome.tap(today.getView().findViewById(R.id.ll_modify_step_target));
        assertEquals(PSetStepsTargetActivity.class.getName(), Bracelet.nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void sleepPagesShowTheNightBeforeTheirDay() throws IOException {
        // 450 minutes of sleep with 135 deep gives 450 / 60 = 7.50 hours in total, 135 / 60 = 2.25
        // deep and (450 - 135) / 60 = 5.25 shallow.
        BraceletHome.band().setSteps(5000).setSleep(450, 135);
        controller = BraceletHome.open();
        HomeActivity home = controller.get();
        // Tab 1 holds the sleep pages.
        BraceletHome.tapTab(home, 1);
        // Page 6 is last night, from the band; page 5 the night before, from the server's history.
        FragmentSleepContent lastNight = fragment(home.getSupportFragmentManager(), FragmentSleepContent.class, "date_key_for_sleep", 6);
        FragmentSleepContent before = fragment(home.getSupportFragmentManager(), FragmentSleepContent.class, "date_key_for_sleep", 5);
        until(() -> text(lastNight.getView(), R.id.tv_total_sleep).equals("7.50") && text(before.getView(), R.id.tv_total_sleep).equals("6.00"));
        assertEquals("2.25", text(lastNight.getView(), R.id.tv_deep_sleep));
        assertEquals("5.25", text(lastNight.getView(), R.id.tv_shallow_sleep));
        // The night from the server's history shows deep sleep as "1.5", with one decimal instead
        // of the band night's two.
        assertEquals("1.5", text(before.getView(), R.id.tv_deep_sleep));
    }
}
