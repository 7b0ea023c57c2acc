package app.core;

import org.joda.time.DateTime;

import app.screen.TimeUtils;

/**
 * Time text for results, reports and exam timers. Whole-second values are ints and epoch or
 * elapsed milliseconds are longs; now() is epoch seconds.
 */
public abstract class TimeFormat extends TimeUtils {

    public static long now() {
        return nowSeconds();
    }

    public static DateTime toDateTime(long epochSeconds) {
        return new DateTime(epochSeconds * 1000L);
    }

    /** 3725 gives "01:02:05". */
    public static String format(int seconds) {
        return SpeechUtils.formatClock(seconds);
    }

    public static String formatTime(int seconds) {
        return format(seconds);
    }

    public static String formatRemaining(int seconds) {
        return format(Math.max(0, seconds));
    }

    /** 3725 gives "1 hour 2 minutes 5 seconds". */
    public static String formatSeconds(int seconds) {
        return toHumanDuration(seconds).trim();
    }

    public static String formatDuration(int seconds) {
        return formatSeconds(seconds);
    }

    public static String formatDuration(long millis) {
        return formatSeconds((int) (millis / 1000L));
    }

    /** 3725000 ms gives "1 hr 2 min 5 sec". */
    public static String formatDurationShort(long millis) {
        return toShortDuration((int) (millis / 1000L)).trim();
    }
}
