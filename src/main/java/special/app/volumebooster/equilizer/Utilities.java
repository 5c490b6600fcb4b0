package special.app.volumebooster.equilizer;

import java.util.Locale;

/**
 * Time, seek bar and band label conversions for the player and the equalizer.
 */
public class Utilities {

    /** Formats a duration as "m:ss", or "h:mm:ss" from an hour on. */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** The position as a percentage (0..100) of the total; 0 when the total is unknown. */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        long percent = currentDuration * 100 / totalDuration;
        return (int) Math.max(0, Math.min(100, percent));
    }

    /** The position in ms that a seek bar progress (0..100) stands for. */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    /** A band label: "60Hz" under 1000 Hz, else whole kHz such as "14kHz". */
    public static String changerTitleNumberHZ(int hz) {
        if (hz < 1000) {
            return hz + "Hz";
        }
        return (hz / 1000) + "kHz";
    }
}
