package com.evdarix.lib.mlkc.utilities.general;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The API's dates: "yyyy-MM-dd", optionally followed by a time ("yyyy-MM-dd HH:mm:ss" or ISO 8601).
 */
public final class KCDate {

    private static final String[] FORMATS = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private KCDate() {
    }

    /**
     * @return the date of the text, or null when it is empty or has none of the API's formats.
     */
    public static @Nullable Date asDate(@Nullable final String text) {
        if (text == null || text.isEmpty()) return null;
        for (String format : FORMATS) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                parser.setLenient(false);
                return parser.parse(text);
            } catch (ParseException ignored) {
                // tries the next format
            }
        }
        return null;
    }

    /**
     * @return the date as the API's requests take it, "yyyy-MM-dd".
     */
    public static @NonNull String toString(@NonNull final Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * @return {year, month (1 to 12), day of month}.
     */
    public static @NonNull int[] getYearMonthDay(@NonNull final Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
