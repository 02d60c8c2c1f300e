/*
 * Implements IDateManager with java.util.Date on the device clock; addDeltaToCurrentDate and
 * isAfterCurrentDate each read the clock afresh through getCurrentDate.
 */
package com.evdarix.lib.mlkc.dependencies.managers.device;

import androidx.annotation.NonNull;

import java.util.Date;

/**
 * IDateManager on the system clock.
 */
public class DateManager implements IDateManager {

    @Override
    public @NonNull Date getCurrentDate() {
        return new Date();
    }

    @Override
    public @NonNull Date getDateFromTimestamp(long timestamp) {
        return new Date(timestamp);
    }

    @Override
    public @NonNull Date addDelta(@NonNull Date date, long delta) {
        // Epoch milliseconds add directly, so a delta of 86400000 moves the date one day forward
        // and a negative delta moves it back.
        return new Date(date.getTime() + delta);
    }

    @Override
    public @NonNull Date addDeltaToCurrentDate(long delta) {
        return addDelta(getCurrentDate(), delta);
    }

    @Override
    public boolean isAfterCurrentDate(@NonNull Date date) {
        return date.after(getCurrentDate());
    }
}
