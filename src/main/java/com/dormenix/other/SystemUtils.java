/*
 * Formats a count of seconds as hours, minutes and seconds.
 */
package com.dormenix.other;

import java.util.Locale;

public class SystemUtils {

    /**
     * Seconds as "HH:MM:SS".
     */
    public static String getTimerByPts(int sec) {
        // Hours do not wrap at 24, so 3725 gives 01:02:05 and 90000 gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }
}
