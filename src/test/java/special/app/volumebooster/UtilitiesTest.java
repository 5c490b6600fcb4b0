/*
 * Plain JUnit tests, with no Android runtime, for the Utilities helpers. They cover
 * millisecond-to-clock text, frequency labels in Hz or kHz, and the two-way conversion between
 * playback position and a 0 to 100 seek bar percentage.
 */
package special.app.volumebooster;

import org.junit.Test;

import special.app.volumebooster.equilizer.Utilities;

import static org.junit.Assert.assertEquals;

/** The time, percent and band label conversions of Utilities that the player and equalizer show. */
public class UtilitiesTest {

    @Test
    public void timesReadAsMinutesOrHoursAndTruncateToTheSecond() {
        // 999 ms is under a second and truncates to 0:00 rather than rounding up.
        assertEquals("0:00", Utilities.milliSecondsToTimer(999));
        assertEquals("1:05", Utilities.milliSecondsToTimer(65_000));
        assertEquals("59:59", Utilities.milliSecondsToTimer(3_599_999));
        assertEquals("1:00:00", Utilities.milliSecondsToTimer(3_600_000));
        // 36,125,000 ms is 10 h (36,000,000) plus 125,000 ms, which is 2 min 5 s; minutes and
        // seconds are zero-padded once hours appear.
        assertEquals("10:02:05", Utilities.milliSecondsToTimer(36_125_000));
        assertEquals("60Hz", Utilities.changerTitleNumberHZ(60));
        assertEquals("999Hz", Utilities.changerTitleNumberHZ(999));
        // Exactly 1000 switches to the kHz form; 999 stays in Hz.
        assertEquals("1kHz", Utilities.changerTitleNumberHZ(1000));
        assertEquals("14kHz", Utilities.changerTitleNumberHZ(14_000));
    }

    @Test
    public void seekBarPercentAndPositionAreInverseAndBounded() {
        // A zero total gives 0 instead of dividing by zero.
        assertEquals(0, Utilities.getProgressPercentage(5_000, 0));
        assertEquals(50, Utilities.getProgressPercentage(30_000, 60_000));
        // A position past the end is clamped to 100.
        assertEquals(100, Utilities.getProgressPercentage(61_000, 60_000));
        // A large total keeps every integer percent exact, e.g. 50 maps to 15,000,000 and back to
        // 50, so the round trip holds for all 101 values.
        int total = 30_000_000;
        for (int progress = 0; progress <= 100; progress++) {
            assertEquals(progress, Utilities.getProgressPercentage(Utilities.progressToTimer(progress, total), total));
        }
        assertEquals(30_000, Utilities.progressToTimer(50, 60_000));
    }
}
