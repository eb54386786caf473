/*
 * Runs the home screen's first sync with a simulated band and the local server. Opening home
 * fetches the server's seeded week into the database once. It then reads the band's steps and
 * sleep, stores them and uploads them. The test waits on the preference keys that record each
 * upload's date, then reads the tables and the server's copy. It also checks the hourly upload
 * alarm and that leaving with back drops the band's connection.
 */
package com.brameza.synjonessportsbracelet.module.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.KeyEvent;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.module.brodcast.UploadHealthReceiver;
import com.brameza.synjonessportsbracelet.utils.SharedPrefsHelper;
import com.example.greendaodemo.dao.DaoSession;
import com.example.greendaodemo.dao.SQLSleepBeanDao;
import com.example.greendaodemo.dao.SQLSportBeanDao;
import com.watchdata.sharkey.sdk.SimulatedBand;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.BraceletApi;
import stubserver.StubServer;
import testing.Await;
import testing.Bracelet;
import testing.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The default zone and locale are saved per test instance and restored after each test,
     * because this test changes the locale and the day keys depend on both.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void homeFetchesTheWeekOnceThenSyncsTheBandIntoTheDatabaseAndTheServer() throws IOException {
        // A locale whose decimal separator is a comma: sleep hours are still stored and sent.
        Locale.setDefault(Locale.GERMANY);
        LocalTime.setHour(15);
        // The server's seeded week, counted back from this local day.
        BraceletApi.reset();
        // Seven daily step counts from today backwards, plus sleep of 450 and 135 minutes. That
        // gives 450 / 60 = 7.5 hours in total, and (450 − 135) / 60 = 5.25 hours, which is the
        // figure the shallow column holds.
        SimulatedBand band = Bracelet.boundBand().setSteps(1200, 2300, 3400, 4500, 5600, 6700, 7800).setSleep(450, 135);
        ActivityController<HomeActivity> controller = Bracelet.open(Bracelet.nextScreen(Bracelet.check("tok-2019002")));
        SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
        // When both upload keys equal today's date, the sport batch and the sleep upload have both
        // finished, so the table and server reads below are stable.
        Await.until(() -> Bracelet.date(0).equals(prefs.getString("current_date_batch_upload_sport_data"))
                && Bracelet.date(0).equals(prefs.getString("current_date_upload_sleep_data")));

        assertEquals("2019002", prefs.getString("has_query_sport_and_sleep_data_userid"));
        DaoSession db = MyApplication.getInstance().getDaoSession();
        SQLSportBeanDao sport = db.getSQLSportBeanDao();
        SQLSleepBeanDao sleep = db.getSQLSleepBeanDao();
        // A week back lies beyond the band's seven days, so the values 3010 and 8.25 can only have
        // come from the server's seeded week.
        assertEquals(3010, sport.queryBuilder().where(SQLSportBeanDao.Properties.DeviceId.eq(Bracelet.day(7))).unique().getSteps());
        assertEquals(8.25f, sleep.queryBuilder().where(SQLSleepBeanDao.Properties.RecordId.eq(Bracelet.day(7))).unique()
                .getTotalSleepTime(), 0);
        // The band's first step value lands on today's row.
        assertEquals(1200, sport.queryBuilder().where(SQLSportBeanDao.Properties.DeviceId.eq(Bracelet.day(0))).unique().getSteps());
        // The band's sleep is stored on yesterday's row.
        assertEquals(5.25f, sleep.queryBuilder().where(SQLSleepBeanDao.Properties.RecordId.eq(Bracelet.day(1))).unique()
                .getShallowSleepTime(), 0);
        assertEquals("2300", Bracelet.serverDay(1).get("steps").getAsString());
        // The value is sent as a string with two decimals and a point, even though the German
        // default locale would write 7.5 with a comma.
        assertEquals("7.50", Bracelet.serverDay(1).get("totalSleepTime").getAsString());

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm repeats every 3600000 ms, which is one hour, and its pending
        // intent targets UploadHealthReceiver.
        ShadowAlarmManager.ScheduledAlarm hourly = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(3600000L, hourly.getIntervalMs());
        assertEquals(UploadHealthReceiver.class.getName(), shadowOf(hourly.operation).getSavedIntent().getComponent().getClassName());

        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After back, the band is disconnected; waiting for that keeps destroy from running first.
        Await.until(() -> !band.isConnected());
        controller.pause().stop().destroy();
    }
}
