/*
 * Tells whether a timestamp falls within a window of whole calendar days ending today, in the
 * device's time zone.
 */
package com.quanovan.mobile.qtstim.utils;

import java.util.Calendar;

public class TimeUtil {

    /**
     * True while millis lies no earlier than the start of the day that is days days before today.
     */
    public static boolean compareToday(long millis, int days) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // add rolls across month and year bounds; days 0 means midnight today, days 30 midnight
        // thirty days back; millis must be in milliseconds.
        start.add(Calendar.DAY_OF_YEAR, -days);
        return millis >= start.getTimeInMillis();
    }
}
