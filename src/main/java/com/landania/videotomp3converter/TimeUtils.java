/*
 * Adds no logic: it delegates to ViewVideo's static track-time helper, passing true as the second
 * argument.
 */
package com.landania.videotomp3converter;

public class TimeUtils {
    /**
     * Formats milliseconds as two-digit minutes:seconds, the same format as ViewVideo's labels;
     * for example, 83500 gives "01:23".
     */
    public static String toFormattedTime(int millis) {
        return ViewVideo.getTimeForTrackFormat(millis, true);
    }
}
