/*
 * Formats a millisecond duration as clock text.
 */
package timeutils;

import java.util.Locale;

public class TimeFormatter {

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String format(long millis) {
        // Negative input is clamped to zero and fractions of a second are dropped; for example,
        // 3,725,999 ms gives 1:02:05.
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
