package app.sdk.core.ads.manager.control.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers of the ad frequency control: per-day resets compare calendar days in the device's
 * time zone.
 */
public final class TimeUtils {
    public static final TimeUtils instance = new TimeUtils();

    public String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** Whole calendar days from time to now (0 on the same day). */
    public long daysSince(long time) {
        return daysSince(time, System.currentTimeMillis());
    }

    public long daysSince(long time, long now) {
        return (startOfDay(now) - startOfDay(time) + 12 * 3600_000L) / (24 * 3600_000L);
    }

    /** Whether time falls on today. */
    public boolean isSet(long time) {
        return daysSince(time) == 0;
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
