/*
 * Converts loosely typed values, such as values read from parsed maps, into ints, longs, strings,
 * lists and maps. asInt returns 0 for input it cannot convert, and asLong does the same except for
 * unparsable strings. The collection and string converters return null for values of the wrong
 * shape. Their casts check only the outer type, never element, key or value types.
 */
package com.evdarix.lib.mlkc.utilities.general;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public class KCValidator
{
    /**
     * Numbers are narrowed with intValue, so 3.9 gives 3. Strings are parsed as a double and then
     * cast, so "42.7" gives 42 and "1e3" gives 1000. Unparsable strings, other types and null give
     * 0.
     */
    public static int asInt(@NonNull Object object)
    {
        int intValue;

        if (object instanceof Number)
        {
            intValue = ((Number) object).intValue();
        }

        else if (object instanceof String)
        {
            try
            {
                intValue = (int) Double.valueOf((String) object).doubleValue();
            }

            catch (NumberFormatException e)
            {
                intValue = 0;
            }
        }

        else
        {
            intValue = 0;
        }

        return intValue;
    }

    /**
     * The cast checks only that the object is a List, not its elements; a non-List gives null, and
     * null passes through as null.
     */
    @Nullable
    public static List<Object> asList(@NonNull Object object)
    {
        List<Object> list;

        try
        {
            list = (List<Object>) object;
        }

        catch (ClassCastException ignore)
        {
            list = null;
        }

        return list;
    }

    /**
     * Converts the same way as asInt but to a long, so "1.5e3" gives 1500 and a double beyond the
     * long range saturates at Long.MAX_VALUE or MIN_VALUE. An unparsable string is not caught
     * here, so NumberFormatException reaches the caller.
     */
    public static long asLong(@NonNull Object object)
    {
        long longValue;

        if (object instanceof Number)
        {
            longValue = ((Number) object).longValue();
        }

        else if (object instanceof String)
        {
            longValue = (long) Double.valueOf((String) object).doubleValue();
        }

        else
        {
            longValue = 0;
        }

        return longValue;
    }

    /**
     * The cast checks only that the object is a Map; a non-Map gives null.
     */
    @Nullable
    public static Map<String, Object> asMap(@NonNull Object object)
    {
        Map<String, Object> map;

        try
        {
            map = (Map<String, Object>) object;
        }

        catch (ClassCastException ignore)
        {
            map = null;
        }

        return map;
    }

    /**
     * eClass only fixes the value type at compile time; neither keys nor values are checked.
     */
    @Nullable
    public static <E> Map<String, E> asMap(@NonNull Object object, @NonNull Class<E> eClass)
    {
        Map<String, E> map;

        try
        {
            map = (Map<String, E>) object;
        }

        catch (ClassCastException ignore)
        {
            map = null;
        }

        return map;
    }

    /**
     * Only the first element is tested: an empty List, or one whose first element is a Map, is
     * returned unchanged, and anything else gives null.
     */
    @Nullable
    public static List<Map<String, Object>> asMapList(@NonNull Object object)
    {
        List<Map<String, Object>> mapList;

        try
        {
            List<Object> list = asList(object);

            if (list != null)
            {
                int listSize = list.size();

                if (listSize == 0)
                {
                    mapList = (List<Map<String, Object>>) (List<?>) list;
                }

                else if ((listSize > 0) && (list.get(0) instanceof Map))
                {
                    mapList = (List<Map<String, Object>>) (List<?>) list;
                }

                else
                {
                    mapList = null;
                }
            }

            else
            {
                mapList = null;
            }
        }

        catch (ClassCastException e)
        {
            e.printStackTrace();

            mapList = null;
        }

        return mapList;
    }

    /**
     * An empty Map or a non-Map gives null.
     */
    @Nullable
    public static Map<String, Object> asNonEmptyMap(@NonNull Object object)
    {
        Map<String, Object> nonEmptyMap;

        try
        {
            Map<String, Object> map = (Map<String, Object>) object;

            if (map.size() > 0)
            {
                nonEmptyMap = map;
            }

            else
            {
                nonEmptyMap = null;
            }
        }

        catch (ClassCastException ignore)
        {
            nonEmptyMap = null;
        }

        return nonEmptyMap;
    }

    /**
     * Returns the object only when it is a String of length at least 1, so whitespace such as " "
     * passes; null, other types and "" give null.
     */
    @Nullable
    public static String asNonEmptyString(@Nullable Object object)
    {
        String nonEmptyString;

        if (object != null)
        {
            if (object instanceof String)
            {
                if (((String) object).length() > 0)
                {
                    nonEmptyString = (String) object;
                }

                else
                {
                    nonEmptyString = null;
                }
            }

            else
            {
                nonEmptyString = null;
            }
        }

        else
        {
            nonEmptyString = null;
        }

        return nonEmptyString;
    }

    @Nullable
    public static String asString(@NonNull Object object)
    {
        return (object instanceof String) ? (String) object : null;
    }

    // Validators

    public static boolean isNonEmptyString(Object object)
    {
        return KCValidator.asNonEmptyString(object) != null;
    }
}
