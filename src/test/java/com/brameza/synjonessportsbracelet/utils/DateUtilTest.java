/*
 * Pins DateUtil's local-time behaviour: a day string maps to that day's local midnight, days-ago
 * arithmetic follows the calendar, and the two week numberings start on different days. Tests that
 * set a zone rely on restoreZone to put the JVM default back afterwards. The week test sets no
 * zone; it parses and reads back in the same default zone, so it stays consistent.
 */
package com.brameza.synjonessportsbracelet.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class DateUtilTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aDayIsKeyedByItsLocalMidnight() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        long midnight = 1710086400000L; // 2024-03-11 00:00 in Shanghai
        assertEquals(midnight, (long) DateUtil.toMillis("2024-03-11"));
        // 86399999 ms is one millisecond short of a full day, so the last instant of the day still
        // formats as the same date.
        assertEquals("2024-03-11", DateUtil.format(DateUtil.toDate(midnight + 86399999L), "yyyy-MM-dd"));
    }

    @Test
    public void daysAgoFollowTheCalendarAcrossMonthsAndClockChanges() {
        // Berlin switches clocks, so the 40-day span is checked against Calendar arithmetic rather
        // than 40 × 24 hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -40);
        assertEquals(DateUtil.format(day.getTime(), "yyyy-MM-dd"), DateUtil.formatDaysAgo(40, "yyyy-MM-dd"));
        // The spring-forward day is only 23 hours long, so the two midnights are 82,800,000 ms
        // apart, not 86,400,000.
        assertEquals(23 * 3600000L, DateUtil.toMillis("2024-04-01") - DateUtil.toMillis("2024-03-31"));
    }

    @Test
    public void weeksCountFromMondayForPurgesAndFromSundayForCharts() {
        long sunday = DateUtil.toMillis("2024-03-10");
        long monday = DateUtil.toMillis("2024-03-11");
        long saturday = DateUtil.toMillis("2024-03-16");
        // getDayOfWeek numbers Monday as 1 through Sunday as 7. getWeekIndex numbers Sunday as 1
        // through Saturday as 7, so the same Saturday is 6 in one and 7 in the other.
        assertEquals(7, DateUtil.getDayOfWeek(DateUtil.toDate(sunday)));
        assertEquals(1, DateUtil.getDayOfWeek(DateUtil.toDate(monday)));
        assertEquals(6, DateUtil.getDayOfWeek(DateUtil.toDate(saturday)));
        assertEquals(1, DateUtil.getWeekIndex(DateUtil.toDate(sunday)));
        assertEquals(2, DateUtil.getWeekIndex(DateUtil.toDate(monday)));
        assertEquals(7, DateUtil.getWeekIndex(DateUtil.toDate(saturday)));
    }
}
