/*
 * Checks how HomeActivity keeps the local sport and sleep tables, with the clock set through
 * SystemClock. Rows are seeded directly through the DAO session, the activity is opened and fully
 * closed, and then the tables are read back. On a Monday, rows older than four weeks are deleted.
 * Every opening adds zero rows for the missing days of the last four weeks, while real rows inside
 * that window keep their values.
 */
package com.brameza.synjonessportsbracelet.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.module.bean.SleepBean;
import com.brameza.synjonessportsbracelet.module.bean.SportBean;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.utils.DateUtil;
import com.example.greendaodemo.dao.SQLSleepBeanDao;
import com.example.greendaodemo.dao.SQLSportBeanDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.Bracelet;

/**
 * HomeActivity reads the clock itself, so it is instrumented to run on the test's clock (in a
 * sandbox of its own: no stand-in server here, and none is needed once the week was fetched).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brameza.synjonessportsbracelet.module.home")
public class OldRowPurgeTest {
    /**
     * Writes one sport row and one sleep row for the date, both keyed by DateUtil.toMillis of the
     * date. Because of insertOrReplace, storing the same date again replaces the rows rather than
     * adding new ones.
     */
    private static void store(String date, int steps) {
        long day = DateUtil.toMillis(date);
        MyApplication.getInstance().getDaoSession().getSQLSportBeanDao().insertOrReplace(
                new SportBean(day, "2019002", "", date, day, steps, 0, 0f, 0f));
        MyApplication.getInstance().getDaoSession().getSQLSleepBeanDao().insertOrReplace(
                new SleepBean(day, "2019002", date, day, "", 7f, 2f, 5f));
    }

    /**
     * Looks up the sport row by its DeviceId column, which store fills with the day's millis.
     * unique returns null when there is no such row.
     */
    private static SportBean sport(String date) {
        return MyApplication.getInstance().getDaoSession().getSQLSportBeanDao().queryBuilder()
                .where(SQLSportBeanDao.Properties.DeviceId.eq(DateUtil.toMillis(date))).unique();
    }

    /**
     * Sleep rows are looked up the same way, by RecordId.
     */
    private static SleepBean sleep(String date) {
        return MyApplication.getInstance().getDaoSession().getSQLSleepBeanDao().queryBuilder()
                .where(SQLSleepBeanDao.Properties.RecordId.eq(DateUtil.toMillis(date))).unique();
    }

    @Test
    public void mondaysDropRowsOlderThanFourWeeksAndEveryOpenZeroFillsTheLastFourWeeks() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Sets the logged-in device name and leaves LoginSession.sharkey null, so opening home has
        // no band to read.
        LoginSession.deviceName = "2019002";
        LoginSession.sharkey = null;
        // Puts this user under the fetched-week key, which HomeActivity checks before asking the
        // server.
        MyApplication.getInstance().getPrefs().putString("has_query_sport_and_sleep_data_userid", LoginSession.deviceName);
        // One row lies well outside four weeks of the test clock and one lies inside it.
        store("2024-02-01", 1111);
        store("2024-02-20", 4321);

        // The clock is set to a Monday morning, the day the purge runs.
        SystemClock.setCurrentTimeMillis(DateUtil.stringToMillis("2024-03-11 10:00", "yyyy-MM-dd HH:mm"));
        // Opening the activity and closing it again is enough for both the purge and the fill; the
        // tables are read only after destroy.
        Bracelet.open(home).pause().stop().destroy();
        assertNull(sport("2024-02-01"));
        assertNull(sleep("2024-02-01"));
        assertEquals(4321, sport("2024-02-20").getSteps());
        // There are 29 rows. The sport window runs from 28 days before the Monday through the
        // Monday itself: one real row plus zero rows for the other 28 days.
        assertEquals(29, MyApplication.getInstance().getDaoSession().getSQLSportBeanDao().count());
        assertEquals(0, sport("2024-02-12").getSteps());
        // The sleep table also ends with 29 rows, but its window starts one day earlier than the
        // sport window.
        assertEquals(29, MyApplication.getInstance().getDaoSession().getSQLSleepBeanDao().count());
        assertEquals(0f, sleep("2024-02-11").getTotalSleepTime(), 0);

        // The purged row is written again, and the clock moves one day on, to a Tuesday.
        store("2024-02-01", 1111);
        SystemClock.setCurrentTimeMillis(DateUtil.stringToMillis("2024-03-12 10:00", "yyyy-MM-dd HH:mm"));
        Bracelet.open(home).pause().stop().destroy();
        // On a Tuesday the purge does not run, so the old row survives, while the zero fill still
        // reaches the new day.
        assertNotNull(sport("2024-02-01"));
        assertEquals(0, sport("2024-03-12").getSteps());
    }
}
