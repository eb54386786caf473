/*
 * Converts between millis, Date and text. Each call builds its own SimpleDateFormat, since that
 * class is not thread-safe, and Locale.US keeps digits and names independent of the user's
 * language.
 */
package com.brameza.synjonessportsbracelet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the local time zone. A day is keyed by the millis of its local midnight, the
 * value every "yyyy-MM-dd to Long" conversion below returns.
 */
public final class DateUtil {
    private DateUtil() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatNow(String pattern) {
        return format(new Date(), pattern);
    }

    /** The calendar day the given number of days before today, formatted. */
    public static String formatDaysAgo(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so 3 days before March 1 falls at the end
        // of February.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format(calendar.getTime(), pattern);
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    public static long stringToMillis(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            // Text that doesn't match the pattern becomes an unchecked IllegalArgumentException
            // with that text as its message.
            throw new IllegalArgumentException(date, e);
        }
    }

    /** Millis of the local midnight that starts the "yyyy-MM-dd" day. */
    public static Long toMillis(String date) {
        return stringToMillis(date, "yyyy-MM-dd");
    }

    /** 1 for Monday up to 7 for Sunday. */
    public static int getDayOfWeek(Date date) {
        // Shifts Calendar's Sunday-first index to Monday-first: Sunday 1 gives (1 + 5) % 7 + 1 =
        // 7, Monday 2 gives 1, and Saturday 7 gives 6.
        return (getWeekIndex(date) + 5) % 7 + 1;
    }

    /** The day's place in its Sunday-to-Saturday week: 1 for Sunday up to 7 for Saturday. */
    public static int getWeekIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.DAY_OF_WEEK numbers SUNDAY 1 to SATURDAY 7, whatever the locale's first day of
        // the week.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
