/*
 * Formats a media duration as clock text, from whole seconds or from milliseconds, which are first
 * cut to whole seconds.
 */
package com.valsaro.screenrecorder.util;

import java.util.Locale;

public class StringUtils {

    /**
     * "mm:ss", with the hours in front past an hour ("h:mm:ss").
     */
    public static String formatTimeMediaWithTotalSecond(long totalSeconds) {
        // Example: 3725 s gives 1 hour, 2 minutes and 5 seconds, so 1:02:05, while 125 s gives
        // 02:05.
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatTimeMediaWithTotalMillisecond(long totalMilliseconds) {
        // Integer division drops the remainder, so 1999 ms shows as 00:01.
        return formatTimeMediaWithTotalSecond(totalMilliseconds / 1000);
    }
}
