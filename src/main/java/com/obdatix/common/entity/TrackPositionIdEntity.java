/*
 * Immutable pair of ids; StatisticsUtil prints it as first-second.
 */
package com.obdatix.common.entity;

/**
 * Where a tracked event happens: the page id and the area id on it.
 */
public class TrackPositionIdEntity {
    /**
     * For example, 1001 here and 1010 below log as 1001-1010.
     */
    public final long positionFirst;
    public final long positionSecond;

    public TrackPositionIdEntity(long positionFirst, long positionSecond) {
        this.positionFirst = positionFirst;
        this.positionSecond = positionSecond;
    }
}
