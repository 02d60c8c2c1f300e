/*
 * Formats dates for display using per-thread cached DateFormat objects, plus two relative formats
 * that print today or yesterday with a time. Each ThreadLocal builds its formatter on the first
 * get in a given thread and returns that same object afterwards. A DateFormat keeps internal state
 * while formatting and should not be shared between threads. The static getters hand out these
 * cached formatters, and the instance methods of the shared instance format with them. The
 * relative methods build new SimpleDateFormat objects on each call instead.
 */
package com.evdarix.mlks.core.utilities;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evdarix.mlks.AppResources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class KSDateFormatter
{
    public static final KSDateFormatter instance = new KSDateFormatter();

    /**
     * Uses the default date style of the locale in effect when a thread first reads it.
     */
    public static final ThreadLocal defaultFormatter = new ThreadLocal()
    {
        @Override
        public DateFormat initialValue()
        {
            return DateFormat.getDateInstance();
        }
    };

    public static final ThreadLocal fullFormatter = new ThreadLocal()
    {
        @Override
        public DateFormat initialValue()
        {
            return DateFormat.getDateInstance(DateFormat.FULL);
        }
    };

    public static final ThreadLocal mediumFormatter = new ThreadLocal()
    {
        @Override
        public DateFormat initialValue()
        {
            return DateFormat.getDateInstance(DateFormat.MEDIUM);
        }
    };

    public static final ThreadLocal monthYearFormatter = new ThreadLocal()
    {
        @Override
        public DateFormat initialValue()
        {
            // The pattern gives the full month name and a four-digit year.
            return new SimpleDateFormat("MMMM yyyy");
        }
    };

    @NonNull
    public static DateFormat getDefaultDteFormatter()
    {
        return (DateFormat) defaultFormatter.get();
    }

    public static DateFormat getFullFormatter()
    {
        return (DateFormat) fullFormatter.get();
    }

    @NonNull
    public static KSDateFormatter getInstance()
    {
        return instance;
    }

    @NonNull
    public static DateFormat getMonthYearDateFormatter()
    {
        return (DateFormat) monthYearFormatter.get();
    }

    public String format(@NonNull Date date)
    {
        return ((DateFormat) defaultFormatter.get()).format(date);
    }

    /**
     * Returns the today or yesterday string plus the time, such as 14:05, and otherwise day,
     * abbreviated month, year and time. Days are matched on YEAR and DAY_OF_YEAR in the default
     * time zone, so the time of day is ignored. Dates after today fall through to the full format.
     */
    public String formatToYesterdayOrToday(Context context, Date date)
    {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar currentCalendar = Calendar.getInstance();
        Calendar yesterdayCalendar = Calendar.getInstance();
        // Adding -1 to DATE crosses month and year bounds, so on the first day of a year this
        // calendar holds the last day of the prior year and the year check below still matches.
        yesterdayCalendar.add(Calendar.DATE, -1);

        DateFormat timeFormat = new SimpleDateFormat("HH:mm");
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");

        if (dateCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) && dateCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR))
        {
            return context.getString(AppResources.string.ks_date_today)+" "+ timeFormat.format(date);
        }
        else if (dateCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR) && dateCalendar.get(Calendar.DAY_OF_YEAR) == yesterdayCalendar.get(Calendar.DAY_OF_YEAR))
        {
            return context.getString(AppResources.string.ks_date_yesterday)+" "+ timeFormat.format(date);
        }
        else
        {
            return dateFormat.format(date);
        }
    }

    /**
     * Has the same today and yesterday cases as formatToYesterdayOrToday; other dates become full
     * month name, day, comma, year, the date_at string and the time.
     */
    public String formatToYesterdayOrTodayRSS(Context context, Date date)
    {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar currentCalendar = Calendar.getInstance();
        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.add(Calendar.DATE, -1);

        DateFormat timeFormat = new SimpleDateFormat("HH:mm");
        DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

        if (dateCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) && dateCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR))
        {
            return context.getString(AppResources.string.ks_date_today)+" "+ timeFormat.format(date);
        }
        else if (dateCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR) && dateCalendar.get(Calendar.DAY_OF_YEAR) == yesterdayCalendar.get(Calendar.DAY_OF_YEAR))
        {
            return context.getString(AppResources.string.ks_date_yesterday)+" "+ timeFormat.format(date);
        }
        else
        {
            String atText = context.getString(AppResources.string.date_at);
            String dateText = dateFormat.format(date)+" "+atText+" "+ timeFormat.format(date);
            // Upper-cases the first character so a month name that the locale writes in lower case
            // starts with a capital; the text is never empty here because it always contains
            // spaces.
            dateText = dateText.substring(0, 1).toUpperCase() + dateText.substring(1);
            return dateText;
        }
    }

    public String fullFormat(@NonNull Date date)
    {
        return ((DateFormat) fullFormatter.get()).format(date);
    }

    public String mediumFormat(@NonNull Date date)
    {
        return ((DateFormat) mediumFormatter.get()).format(date);
    }

    public String monthYearFormat(@NonNull Date date)
    {
        return ((DateFormat) monthYearFormatter.get()).format(date);
    }
}
