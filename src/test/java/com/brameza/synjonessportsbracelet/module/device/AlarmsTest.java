/*
 * Exercises the alarm list and its add and edit screens end to end, against a simulated band and
 * the stub server. openList goes from home through the device tab to the list. add and setAndSave
 * open a child screen, set its wheels and day toggles, and save. rows waits until the ListView has
 * a view for each item. The tests then compare three things: what the band received, the JSON set
 * kept in shared preferences, and the row texts.
 */
package com.brameza.synjonessportsbracelet.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.BraceletHome.tap;
import static testing.BraceletHome.text;
import static testing.BraceletHome.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.api.bean.StringHolder;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.brameza.synjonessportsbracelet.utils.DateUtil;
import com.google.gson.Gson;
import com.watchdata.sharkey.sdk.SimulatedBand;
import com.watchdata.sharkey.sdk.api.comm.bean.AlarmBean;
import com.wx.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;
import testing.BraceletHome;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class AlarmsTest {
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<HomeActivity> controller;
    /**
     * Assigned only by openList, so every test must call it before close() runs.
     */
    private ActivityController<AlamListView> list;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @After
    public void close() {
        // The list is closed before home because it was opened on top of it.
        list.pause().stop().destroy();
        controller.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    private AlamListView openList() {
        // Opens home, goes to tab 2 (the device tab) and taps the alarm entry nz_r; next returns
        // the controller of the activity that tap started.
        controller = BraceletHome.open();
        BraceletHome.tapTab(controller.get(), 2);
        tap(controller.get().findViewById(R.id.nz_r));
        list = BraceletHome.next(controller.get());
        return list.get();
    }

    /** Sets an alarm screen's wheels (上午/下午, hour 1..12, minute) and its repeat days (1 Monday .. 7 Sunday), then saves. */
    private void setAndSave(Activity screen, int pm, int hour, int minute, int... days) {
        ((WheelView<?>) screen.findViewById(R.id.wheel_view_sxw)).setSelection(pm);
        ((WheelView<?>) screen.findViewById(R.id.wheel_view_hour)).setSelection(hour - 1);
        ((WheelView<?>) screen.findViewById(R.id.wheel_view_min)).setSelection(minute);
        // Index d - 1 holds the toggle for day d, so Monday is tv_z1 and Sunday is tv_z7.
        int[] ids = {R.id.tv_z1, R.id.tv_z2, R.id.tv_z3, R.id.tv_z4, R.id.tv_z5, R.id.tv_z6, R.id.tv_z7};
        for (int day : days) {
            // Each tap toggles a day, so tapping a day that is already selected clears it.
            tap(screen.findViewById(ids[day - 1]));
        }
        tap(screen.findViewById(R.id.btnRight));
        // The list is resumed before waiting so it reloads the alarms once the child screen
        // finishes.
        list.resume();
        until(screen::isFinishing);
    }

    /** The list's "+" opens the add screen, where the alarm is set and saved. */
    private void add(int pm, int hour, int minute, int... days) {
        // The list is paused before the child starts, as it would be when a new screen opens over
        // it.
        list.pause();
        tap(list.get().findViewById(R.id.btnRightImage));
        ActivityController<AddAlarmView> add = BraceletHome.next(list.get());
        setAndSave(add.get(), pm, hour, minute, days);
        add.pause().stop().destroy();
    }

    private ListView rows() {
        ListView rows = list.get().findViewById(R.id.listView);
        // getChildAt is only valid once the ListView has laid out a child for every adapter item.
        until(() -> rows.getChildCount() == rows.getAdapter().getCount());
        return rows;
    }

    private static List<String> stored() {
        // Alarms are stored as a string set under the session's user id 2019002 plus TIME_CLOCK;
        // it is copied into a list, and the set has no order.
        return new ArrayList<>(MyApplication.getInstance().getPrefs().getStringSet("2019002TIME_CLOCK"));
    }

    @Test
    public void alarmsAreAddedEditedSwitchedAndDeletedOnTheBand() throws IOException {
        SimulatedBand band = BraceletHome.band();
        openList();
        // 下午 7:30 on Monday and Wednesday.
        add(1, 7, 30, 1, 3);
        AlarmBean sent = band.getAlarms().get(0);
        // The afternoon 7 is sent in 24-hour form as 19.
        assertEquals(19, sent.getHours());
        assertEquals(30, sent.getMinutes());
        // The repeat mask sets bit 0 for Monday and bit 2 for Wednesday: 0b101.
        assertEquals(0b101, sent.getRepeatMode());
        assertEquals(1, sent.getEnabled());
        View row = rows().getChildAt(0);
        assertEquals("下午", text(row, R.id.sxw_tv));
        assertEquals("7:30", text(row, R.id.time_tv));
        // Each selected day is shown prefixed by two spaces.
        assertEquals("  周一  周三", text(row, R.id.date_tv));

        // Switched off on the list, then edited to 7:45 (which turns it on again).
        tap(row.findViewById(R.id.sb));
        // Switching a row off sends the same alarm to the band with enabled 0.
        until(() -> band.getAlarms().get(0).getEnabled() == 0);
        list.pause();
        tap(rows().getChildAt(0));
        ActivityController<EditAlarmView> edit = BraceletHome.next(list.get());
        // The edit screen opens with Monday and Wednesday selected, so tapping day 3 clears
        // Wednesday and the mask drops from 0b101 to 0b1.
        setAndSave(edit.get(), 1, 7, 45, 3);
        edit.pause().stop().destroy();
        assertEquals(45, band.getAlarms().get(0).getMinutes());
        assertEquals(0b1, band.getAlarms().get(0).getRepeatMode());
        // Saving an edit replaces the stored entry instead of adding a second one.
        assertEquals(1, stored().size());
        assertEquals("7:45", text(rows().getChildAt(0), R.id.time_tv));

        // Deleted: the band gets the switched-off placeholder.
        list.pause();
        tap(rows().getChildAt(0));
        edit = BraceletHome.next(list.get());
        tap(edit.get().findViewById(R.id.tv_delete_clock));
        list.resume();
        assertTrue(edit.get().isFinishing());
        edit.pause().stop().destroy();
        assertEquals(0, band.getAlarms().get(0).getEnabled());
        // A deleted alarm is sent to the band as a disabled entry at hour 8 rather than being left
        // unchanged.
        assertEquals(8, band.getAlarms().get(0).getHours());
        assertEquals(0, stored().size());
        assertEquals(0, rows().getChildCount());
    }

    /**
     * Parses each stored JSON entry; the title holds the hour and the extra holds the minute, so
     * "7:00" matches title "7" and extra "00". Returns null when no entry matches.
     */
    private static StringHolder storedAt(String hourAndMinute) {
        for (String json : stored()) {
            StringHolder alarm = new Gson().fromJson(json, StringHolder.class);
            if ((alarm.getTitle() + ":" + alarm.getExtra()).equals(hourAndMinute)) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Returns the first alarm on the band with these 24-hour hours, or null.
     */
    private static AlarmBean sentAt(SimulatedBand band, int hours) {
        for (AlarmBean sent : band.getAlarms()) {
            if (sent.getHours() == hours) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void switchesStoreAndSendEachAlarmsState() throws IOException {
        SimulatedBand band = BraceletHome.band();
        // A one-shot 7:00 that rang yesterday and an 8:30 pm every day, both stored as on.
        String yesterday = DateUtil.formatDaysAgo(1, "yyyy-MM-dd");
        // Each entry has the half of the day (name), hour (title), minute (extra), repeat code
        // (all zeros for one-shot, 01111111 for every day), detail "1" for on, and value holding
        // the ring time, set here to yesterday.
        MyApplication.getInstance().getPrefs().putStringSet("2019002TIME_CLOCK", new HashSet<>(Arrays.asList(
                "{\"name\":\"上午\",\"title\":\"7\",\"extra\":\"00\",\"code\":\"00000000\",\"detail\":\"1\",\"value\":\"" + yesterday + " 07:00:00\"}",
                "{\"name\":\"下午\",\"title\":\"8\",\"extra\":\"30\",\"code\":\"01111111\",\"detail\":\"1\",\"value\":\"" + yesterday + " 20:30:00\"}")));
        openList();
        ListView rows = rows();
        // Switching the 8:30 off sends the passed one-shot off as well.
        tap(rows.getChildAt(1).findViewById(R.id.sb));
        assertEquals(0, sentAt(band, 20).getEnabled());
        assertEquals(0, sentAt(band, 7).getEnabled());
        // The one-shot is stored as off too, not only sent as off.
        assertEquals("0", storedAt("7:00").getDetail());

        // The one-shot switched on, then off again on the same screen.
        tap(rows.getChildAt(0).findViewById(R.id.sb));
        // A one-shot whose time has passed can still be switched back on.
        assertEquals(1, sentAt(band, 7).getEnabled());
        tap(rows.getChildAt(0).findViewById(R.id.sb));
        assertEquals(0, sentAt(band, 7).getEnabled());
        assertEquals("0", storedAt("7:00").getDetail());
    }

    @Test
    public void oneShotTimesRepeatMasksOrderAndTheFourAlarmLimit() throws IOException {
        SimulatedBand band = BraceletHome.band();
        openList();
        // About 15:30 now: a one-shot 7:00 rings tomorrow, a one-shot 23:00 today.
        add(0, 7, 0);
        // 上午 7:00 and 下午 11:00, both one-shot, then 12:30 pm every day and 上午 12:05 on weekdays.
        add(1, 11, 0);
        add(1, 12, 30, 1, 2, 3, 4, 5, 6, 7);
        add(0, 12, 5, 1, 2, 3, 4, 5);
        // formatDaysAgo(-1) gives tomorrow's date: 7:00 has already passed at about 15:30, while
        // 23:00 is still due today.
        assertTrue(storedAt("7:00").getValue().startsWith(DateUtil.formatDaysAgo(-1, "yyyy-MM-dd") + " 07:00:"));
        assertTrue(storedAt("11:00").getValue().startsWith(DateUtil.formatDaysAgo(0, "yyyy-MM-dd") + " 23:00:"));
        // Each row is {hour, minute, mask}; 上午 12 is sent as hour 0 and 下午 12 as hour 12.
        int[][] expected = {{7, 0, 0}, {23, 0, 0}, {12, 30, 0b1111111}, {0, 5, 0b11111}};
        for (int[] alarm : expected) {
            boolean found = false;
            for (AlarmBean sent : band.getAlarms()) {
                // Band order is not checked, so each expected alarm is searched for among all sent
                // ones.
                found |= sent.getHours() == alarm[0] && sent.getMinutes() == alarm[1] && sent.getRepeatMode() == alarm[2];
            }
            assertTrue(alarm[0] + ":" + alarm[1], found);
        }

        // Morning before afternoon; 12 o'clock first in each half.
        String[][] order = {{"上午", "0:05", "工作日"}, {"上午", "7:00", "只响一次"}, {"下午", "12:30", "每天"}, {"下午", "11:00", "只响一次"}};
        // Expected order: 上午 12:05 is shown as 0:05 and comes first, and the afternoon's 12:30
        // comes before 11:00.
        ListView rows = rows();
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i][0], text(rows.getChildAt(i), R.id.sxw_tv));
            assertEquals(order[i][1], text(rows.getChildAt(i), R.id.time_tv));
            assertEquals(order[i][2], text(rows.getChildAt(i), R.id.date_tv));
        }

        tap(list.get().findViewById(R.id.btnRightImage));
        // With four alarms stored, the fifth "+" tap only shows the limit toast.
        assertEquals("亲，手环最多能存四条闹钟", ShadowToast.getTextOfLatestToast());
        // Drains every intent the list started and requires none to name a component, so no add
        // screen was opened.
        for (Intent started; (started = shadowOf(list.get()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
