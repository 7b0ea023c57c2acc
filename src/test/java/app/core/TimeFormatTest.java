package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeFormatTest {

    @Test
    public void secondsAndMillisecondsFormat() {
        assertEquals("01:02:05", TimeFormat.format(3725));
        assertEquals("00:00:00", TimeFormat.formatRemaining(-4));
        assertEquals("1 hour 5 seconds", TimeFormat.formatSeconds(3605));
        assertEquals("2 minutes", TimeFormat.formatDuration(120));
        assertEquals("1 minute 30 seconds", TimeFormat.formatDuration(90_000L));
        assertEquals("1 hr 2 min 5 sec", TimeFormat.formatDurationShort(3_725_000L));
        assertEquals("0 sec", TimeFormat.formatDurationShort(400L));
    }

    @Test
    public void nowIsEpochSecondsAndToDateTimeReadsThem() {
        long now = TimeFormat.now();
        assertTrue(Math.abs(now - System.currentTimeMillis() / 1000) <= 1);
        assertEquals(now * 1000L, TimeFormat.toDateTime(now).getMillis());
    }
}
