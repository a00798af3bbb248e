/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss from one hour up, dropping leftover
 * milliseconds; 3725000 gives 01:02:05.
 */
package com.fentalix.onlinemusic.utils;

public class TimeConvert {
    public static String convertDurationToHMS(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
}
