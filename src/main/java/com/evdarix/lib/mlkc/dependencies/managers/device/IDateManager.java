package com.evdarix.lib.mlkc.dependencies.managers.device;

import androidx.annotation.NonNull;

import java.util.Date;

/**
 * Dates for the stores and repositories; deltas are in milliseconds.
 */
public interface IDateManager {

    @NonNull Date getCurrentDate();

    @NonNull Date getDateFromTimestamp(long timestamp);

    @NonNull Date addDelta(@NonNull Date date, long delta);

    @NonNull Date addDeltaToCurrentDate(long delta);

    /**
     * @return true when the date lies after the current date.
     */
    boolean isAfterCurrentDate(@NonNull Date date);
}
