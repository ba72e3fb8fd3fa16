/*
 * Writes tracking events as info log lines under one tag, as the event word, then first id, second
 * id and position joined by dashes.
 */
package com.obdatix.common.util;

import android.util.Log;

import com.obdatix.common.entity.TrackPositionIdEntity;

/**
 * Records exposure (P) and click (C) events in the log, with both ids and the position.
 */
public class StatisticsUtil {

    private static final String TAG = "StatisticsUtil";

    public static void statisticEventActionP(TrackPositionIdEntity entity, int position) {
        record("exposure", entity, position);
    }

    public static void statisticEventActionC(TrackPositionIdEntity entity, int position) {
        record("click", entity, position);
    }

    private static void record(String event, TrackPositionIdEntity entity, int position) {
        // With ids 1001 and 1010 and position 0, the line reads "exposure 1001-1010-0", the exact
        // text the tests match; a null entity throws here.
        Log.i(TAG, event + " " + entity.positionFirst + "-" + entity.positionSecond + "-" + position);
    }
}
