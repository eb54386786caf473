/*
 * Sets the JVM's default zone to a fixed GMT offset that makes the local clock read hour:30 at
 * this moment.
 */
package testing;

import java.util.Calendar;
import java.util.TimeZone;

/** Sets the default time zone so that the local clock reads about the given hour now. */
public final class LocalTime {
    private LocalTime() {
    }

    public static void setHour(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Example: at 09:10 UTC, hour 15 gives 930 − 550 = 380 minutes, so the zone is GMT+06:20.
        int offset = hour * 60 + 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }
}
