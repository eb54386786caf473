/*
 * Drives the hourly "repeating" broadcast of UploadHealthReceiver against a simulated band and the
 * stub server. The test logs in and sends the broadcast once at 9 and once at 15. After each run
 * it checks the local sport table, the server's day records and the date markers the receiver
 * writes to shared preferences. The sport marker is set on the first run; the sleep marker is set
 * only on the afternoon run.
 */
package com.brameza.synjonessportsbracelet.module.brodcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.utils.SharedPrefsHelper;
import com.example.greendaodemo.dao.SQLSportBeanDao;
import com.watchdata.sharkey.sdk.SimulatedBand;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.StubServer;
import testing.Await;
import testing.Bracelet;
import testing.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class UploadHealthReceiverTest {
    /**
     * Zone and locale are captured when the test instance is built, before any test changes them,
     * so restoreZone can put both back.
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

    private static int storedSteps(int daysAgo) {
        // Sport rows are keyed by DeviceId holding the value from Bracelet.day; unique() gives
        // null when no row exists, and getSteps would then throw.
        return MyApplication.getInstance().getDaoSession().getSQLSportBeanDao().queryBuilder()
                .where(SQLSportBeanDao.Properties.DeviceId.eq(Bracelet.day(daysAgo))).unique().getSteps();
    }

    @Test
    public void theHourlyBroadcastSyncsTheBandAndUploadsSportOnceADayAndSleepFromNoon() throws IOException {
        // A locale whose decimal separator is a comma: sleep hours are still stored and sent.
        Locale.setDefault(Locale.GERMANY);
        // A morning hour, before the noon point at which sleep starts to be uploaded.
        LocalTime.setHour(9);
        // Step counts run newest first: 100 for today, 200 for yesterday, and so on.
        SimulatedBand band = Bracelet.boundBand().setSteps(100, 200, 300, 400, 500, 600, 700).setSleep(400, 100);
        Bracelet.nextScreen(Bracelet.check("tok-2019002"));
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
        context.sendBroadcast(new Intent(context, UploadHealthReceiver.class).setAction("repeating"));
        // The sport marker is set to today's date when the batch ends, so waiting on it lets the
        // following assertions see a finished run.
        Await.until(() -> Bracelet.date(0).equals(prefs.getString("current_date_batch_upload_sport_data")));
        assertEquals(100, storedSteps(0));
        assertEquals("200", Bracelet.serverDay(1).get("steps").getAsString());
        assertNull(prefs.getString("current_date_upload_sleep_data"));

        // Afternoon, with new band values, so the second run can be told apart from the first.
        LocalTime.setHour(15);
        band.setSteps(111, 222, 333, 444, 555, 666, 777).setSleep(360, 90);
        // The system makes a new receiver for each broadcast.
        new UploadHealthReceiver().onReceive(context, new Intent(context, UploadHealthReceiver.class).setAction("repeating"));
        // The afternoon run is the one that sets the sleep marker.
        Await.until(() -> Bracelet.date(0).equals(prefs.getString("current_date_upload_sleep_data")));
        // The local table takes the band's new value for yesterday, 222.
        assertEquals(222, storedSteps(1));
        // The server still has 200, because the sport batch for today already ran at 9.
        assertEquals("200", Bracelet.serverDay(1).get("steps").getAsString());
        // 360 minutes becomes 6 hours, sent as "6.00" with a dot even though the German locale
        // uses a comma.
        assertEquals("6.00", Bracelet.serverDay(1).get("totalSleepTime").getAsString());
    }
}
