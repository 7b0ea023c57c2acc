package app.screen;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * TimeUtils
 *
 *  Epoch Time: Epoch time is the total seconds since Jan 1, 1970, and it is a continuous timeline
 */
public abstract class TimeUtils {
    // Epoch seconds → DateTime
    public static DateTime fromSeconds(int seconds) {
        // The instant seconds after the epoch, shown in the default zone.
        return new DateTime(0L).plusSeconds(seconds);
    }

    public static DateTime fromSecondsInZone(int seconds, DateTimeZone tz){
        // Same as fromSeconds, but counted from midnight of 1 Jan 1970 in tz.
        return new DateTime(1970, 1, 1, 0, 0, 0, tz).plusSeconds(seconds);
    }

    // Format epoch seconds with the given pattern
    public static String formatSeconds(int seconds, String pattern) {
        return new DateTime(0L)
                .plusSeconds(seconds)
                .toString(DateTimeFormat.forPattern(pattern));
    }

    // Truncate a timestamp to the start of the day (still seconds)
    public static long truncateToDay(long seconds) {
        // Division truncates toward zero, giving UTC day boundaries; e.g. 90000 gives 86400.
        // Negative inputs move up to the later boundary.
        return (seconds / 86400L) * 86400L;
    }

    // DateTime → StartOfDay DateTime
    public static DateTime startOfDay(DateTime dt) {
        // Keeps dt's zone, so midnight is local to that zone.
        return new DateTime(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(), 0, 0, dt.getZone());
    }

    // Current time as epoch seconds
    public static long nowSeconds() {
        return DateTime.now().getMillis() / 1000;
    }

    public static long nowSecondsInZone(DateTimeZone tz) {
        return DateTime.now(tz).getMillis() / 1000;
    }

    // Split total seconds into { hours, minutes, seconds }
    // Example: 3600 → {1, 0, 0}  (1 hour, 0 minutes, 0 seconds)
    public static int[] splitHms(int seconds) {
        int[] arr = new int[3];
        // Worked through: 3665 gives 1 hour, then 65 gives 1 minute, leaving 5 seconds.
        arr[0] = (int) (seconds / 3600d); // hours (3600 seconds in one hour)
        seconds -= arr[0] * 3600; // remove hours from the total
        arr[1] = (int) (seconds / 60d); // minutes
        arr[2] = seconds - arr[1] * 60; // seconds remainder
        return arr;
    }

    // Parse a time string like "01:05:30" or "1 hour 5 minutes 30 seconds"
    // Returns hours, minutes, seconds as {h, m, s}
    public static int[] parseHms(String str) {
        int h = 0, m = 0, s = 0;
        // The colon form needs at least three parts, or indexing throws.
        if (str.contains(":")) {
            // Format: HH:MM:SS
            String[] arr = str.split(":");
            h = Integer.valueOf(arr[0]);
            m = Integer.valueOf(arr[1]);
            s = Integer.valueOf(arr[2]);
        } else {
            // Format: "1 hour 5 minutes 30 seconds"
            String[] arr = str.split("\\s");
            // Tokens must alternate number and unit, and the unit is matched by its first letter.
            // An odd token count or repeated spaces make the parse throw.
            for (int i = 0; i < arr.length; i += 2) {
                int value = Integer.valueOf(arr[i]); // number before unit
                String unit = arr[i + 1];          // unit (hour/minute/second)

                if (unit.toLowerCase().substring(0, 1).equals("h"))
                    h = value;
                else if (unit.toLowerCase().substring(0, 1).equals("m"))
                    m = value;
                else if (unit.toLowerCase().substring(0, 1).equals("s"))
                    s = value;
            }
        }
        return new int[]{h, m, s};
    }

    // Format seconds as a compact string: "hh:mm:ss"
    // Example: 3665 → "01:01:05"
    public static String formatHms(int seconds) {
        return CollectionUtils.joinPaddedInts(splitHms(seconds), ":", "0", 2);
    }

    // Format seconds as a human-friendly duration: "1 hour 1 minute 5 seconds"
    public static String toHumanDuration(int seconds) {
        return buildDuration(seconds, "hour", "minute", "second", true);
    }

    // Shared helper to build human-readable duration strings
    // unit1, unit2, unit3 are the words to use for hours/minutes/seconds
    private static String buildDuration(int seconds, String unit1, String unit2, String unit3, boolean pluralize) {
        int[] time = splitHms(seconds);
        String text1 = "";
        String text2 = "";
        String text3 = "";
        // Zero parts are left out, but seconds show when nothing else does. Plurals apply only
        // above 1. Output starts with a space; e.g. 3605 gives " 1 hour 5 seconds".
        text1 += (time[0] == 0) ? "" :
                " " + time[0] + " " + unit1 + (pluralize && time[0] > 1 ? "s" : "");
        text2 += (time[1] == 0) ? "" :
                " " + time[1] + " " + unit2 + (pluralize && time[1] > 1 ? "s" : "");
        text3 += (time[2] == 0 && (text1 + text2).length() != 0) ? "" :
                " " + time[2] + " " + unit3 + (pluralize && time[2] > 1 ? "s" : "");
        return text1 + text2 + text3;
    }

    // Returns total seconds from a "HH:MM:SS" string
    public static int parseDurationSeconds(String text) {
        int[] hms = parseHms(text);
        // Accepts either format that parseHms reads.
        return hms[0] * 3600 + hms[1] * 60 + hms[2];
    }

    // Format a UTC calendar date into seconds since epoch time
    public static long toEpochSeconds(DateTime time) {
        // Seconds and millis are dropped. The date fields from time's own zone are reread as UTC.
        DateTime date = new DateTime(time.getYear(), time.getMonthOfYear(), time.getDayOfMonth(),
                time.getHourOfDay(), time.getMinuteOfHour(), DateTimeZone.UTC);
        return date.getMillis() / 1000;
    }

    public static String toShortDuration(int totalSeconds) {
        return buildDuration(totalSeconds, "hr", "min", "sec", false);
    }
}
