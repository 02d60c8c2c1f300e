/*
 * Reads values out of nested Map/List trees, such as parsed JSON, using dot-separated key paths,
 * then coerces them to the requested type. Every getter ends in get, which splits the key with
 * splitPath and walks the tree by alternating getInMap and getInList. Each of those consumes one
 * path segment and recurses into the next container. A segment that lands on a scalar before the
 * path ends yields null via resolveScalar. The typed getters catch cast and parse failures and
 * return null, false or 0 instead of throwing, so a missing key and a wrongly typed value look the
 * same to callers.
 */
package com.evdarix.lib.mlkc.utilities.general;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public final class KCKeyPath {

    /*
     *                                         PATHS UTILS
     */

    public static Object resolveScalar(Object obj, String[] path, int start, int length) {
        // a scalar value has no sub-properties to resolve
        return null;
    }

    /**
     * Resolves path[start] as a list index and descends from there; length is the exclusive end
     * index of the segments to use, not a count from start. Example: path ["items","1","name"] on
     * {"items":[{},{"name":"b"}]}: getInMap finds the list, this method parses "1" to get the
     * second map, then getInMap returns "b".
     */
    public static Object getInList(List<?> list, String[] path, int start, int length) {
        if (list == null) {
            return null;
        }

        Object obj = null;
        Integer index;
        try {
            // A segment that is not an integer, e.g. "x", falls back to index 0, so it reads the
            // first element rather than failing.
            index = Integer.valueOf(path[start]);
        } catch (Throwable t) {
            index = 0;
        }

        // Negative or too-large indices leave obj null, so the walk ends with null instead of
        // throwing.
        if (index >= 0 && index < list.size()) {
            obj = list.get(index);
        }

        if (obj == null) {
            return null;
        }

        // Once next reaches length the current element is the answer, whatever its type.
        int next = start + 1;
        if (next >= length) {
            return obj;
        }

        // continue
        if (obj instanceof Map) {
            return getInMap((Map<String, ?>) obj, path, next, length);
        }
        if (obj instanceof List) {
            return getInList((List<?>) obj, path, next, length);
        }

        // Anything other than a Map or List cannot be descended into, so the remaining segments
        // give null.
        return resolveScalar(obj, path, next, length);
    }

    /**
     * Looks up path[start] as a map key and descends the same way as getInList; a missing key and
     * a stored null both return null.
     */
    public static Object getInMap(Map<String, ?> map, String[] path, int start, int length) {
        if (map == null) {
            return null;
        }

        Object obj = map.get(path[start]);
        if (obj == null) {
            return null;
        }

        int next = start + 1;
        if (next >= length) {
            return obj;
        }

        if (obj instanceof Map) {
            return getInMap((Map<String, ?>) obj, path, next, length);
        }
        if (obj instanceof List) {
            return getInList((List<?>) obj, path, next, length);
        }

        return resolveScalar(obj, path, next, length);
    }

    public static String[] splitPath(String path) {
        return tokenize(path, ".");
    }

    /**
     * StringTokenizer skips empty tokens, so "a..b" and ".a.b." both split to ["a","b"]; delim is
     * a set of single characters, not a substring.
     */
    public static String[] tokenize(final String str, String delim) {

        StringTokenizer st = new StringTokenizer(str, delim);
        List<String> list = new ArrayList<>();
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }

        String[] arr = new String[list.size()];
        return list.toArray(arr);
    }

    /*
     *                                   SPECIAL OPERATIONS
     */

    @Nullable
    public static Number getPositiveNonNullNumber(@Nullable Map<String, ?> dict, @NonNull final String key) {
        // Accepts a Number or a numeric String and keeps it only if strictly positive: "1.5" gives
        // Double 1.5, while "0", "-2", "abc" or a Boolean all give null.
        if (dict == null) {
            return null;
        }

        Number res = null;
        Object obj = KCKeyPath.get(dict, key);
        if (obj instanceof Number) {
            res = (Number) obj;
        } else if (obj instanceof String) {
            try {
                res = Double.valueOf((String) obj);
            } catch (NumberFormatException nfe) {
                res = null;
            }
        }
        // The comparison goes through doubleValue, so any Number subtype works, e.g. a Long 3 or a
        // Double 0.001 both pass.
        return (res != null && res.doubleValue() > 0.d) ? res : null;
    }

    @Nullable
    public static <E> List<E> getNonEmptyList(@Nullable Map<String, ?> dict, @NonNull final String key, @NonNull Class<E> classType) {
        if (dict == null) {
            return null;
        }

        List<E> res = null;
        try {
            // Because of erasure this cast checks only that the value is a List; elements are not
            // compared with classType, which serves only to fix E.
            res = (List<E>) KCKeyPath.get(dict, key);
            // An empty list is turned into null, so callers can treat null as nothing to process.
            res = res != null && res.size() > 0 ? res : null;
        } catch (Throwable t) { // runtime exception, e.g. class cast
            res = null;
        }
        return res;
    }

    @Nullable
    public static Map<String, Object> getNonEmptyMap(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return null;
        }

        Map<String, Object> res = null;
        try {
            res = (Map<String, Object>) KCKeyPath.get(dict, key);
            res = res != null && res.size() > 0 ? res : null;
        } catch (Throwable t) { // runtime exception, e.g. class cast
            res = null;
        }
        return res;
    }

    @Nullable
    public static String getNonEmptyString(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return null;
        }

        String res = null;
        try {
            // A non-String value such as a Number throws ClassCastException here and is reported
            // as null, just like a missing key.
            res = (String) KCKeyPath.get(dict, key);
            res = res != null && res.length() != 0 ? res : null;
        } catch (Throwable t) { // runtime exception, e.g. class cast
            res = null;
        }
        return res;
    }

    /*
     *                                   UNSAFE OPERATIONS
     */

    public static boolean getBoolean(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return false;
        }

        boolean res = false;
        try {
            // The cast unboxes through Boolean, so a missing key throws NullPointerException and a
            // String "true" throws ClassCastException; both end as false.
            res = (boolean) KCKeyPath.get(dict, key);
        } catch (Throwable e) {
            res = false;
        }
        return res;
    }

    public static int getInt(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return 0;
        }

        int res = 0;
        // Number values are truncated by intValue; strings go through Double first, so "3.9" gives
        // 3 and "abc" gives 0, which cannot be told apart from a stored 0.
        Object obj = KCKeyPath.get(dict, key);
        if (obj instanceof Number) {
            res = ((Number) obj).intValue();
        } else if (obj instanceof String) {
            try {
                res = (int) (double) Double.valueOf((String) obj);
            } catch (NumberFormatException nfe) {
                res = 0;
            }
        }
        return res;
    }

    @Nullable
    public static Integer getInteger(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return null;
        }

        Integer res = null;
        // Shares getNumber's parsing, so "7.8" gives 7, but a missing or unparsable value stays
        // null rather than becoming 0.
        Number number = getNumber(dict, key);
        if (number != null) {
            res = number.intValue();
        }
        return res;
    }

    @Nullable
    public static List<Object> getList(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return null;
        }

        List<Object> res = null;
        try {
            res = (List<Object>) KCKeyPath.get(dict, key);
        } catch (Throwable e) {
            res = null;
        }
        return res;
    }

    public static long getLong(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return 0L;
        }

        long res = 0L;
        Object obj = KCKeyPath.get(dict, key);
        if (obj instanceof Number) {
            res = ((Number) obj).longValue();
        } else if (obj instanceof String) {
            try {
                // Strings are parsed as double before the cast, so "12.7" gives 12 and integers
                // above 2^53 written as strings are rounded to the nearest double first.
                res = (long) (double) Double.valueOf((String) obj);
            } catch (NumberFormatException nfe) {
                res = 0L;
            }
        }
        return res;
    }

    @Nullable
    public static Map<String, Object> getMap(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return null;
        }

        Map<String, Object> res = null;
        try {
            res = (Map<String, Object>) KCKeyPath.get(dict, key);
        } catch (Throwable e) {
            res = null;
        }
        return res;
    }

    @Nullable
    public static List<Map<String, Object>> getMapList(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return null;
        }

        List<Map<String, Object>> res = null;
        try {
            List<?> list = getList(dict, key);
            if (list == null) {
                res = null;
            } else if (list.size() == 0 || (list.size() > 0 && list.get(0) instanceof Map)) {
                res = (List<Map<String, Object>>) list;
            } else {
                res = null;
            }
        } catch (Throwable t) {
            // Unlike the other getters, a failure here is also printed to standard error.
            t.printStackTrace();
            res = null;
        }
        return res;
    }

    @Nullable
    public static Number getNumber(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return null;
        }

        Number res = null;
        Object obj = KCKeyPath.get(dict, key);
        if (obj instanceof Number) {
            res = (Number) obj;
        } else if (obj instanceof String) {
            try {
                // Strings are always parsed as Double, so "5" comes back as Double 5.0, not
                // Integer.
                res = Double.valueOf((String) obj);
            } catch (NumberFormatException nfe) {
                res = null;
            }
        }
        return res;
    }

    @Nullable
    public static String getString(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return null;
        }

        String res = null;
        try {
            res = (String) KCKeyPath.get(dict, key);
        } catch (Throwable e) {
            res = null;
        }
        return res;
    }

    /*
     *                                   TYPESAFE OPERATIONS
     */

    @Nullable
    public static <E> Map<String, E> getMap(@Nullable Map<String, ?> dict, @NonNull final String key, @NonNull Class<E> classType) {
        if (dict == null) {
            return null;
        }

        Map<String, E> res = null;
        try {
            // Only the Map type is checked by this cast, not that its values are E.
            res = (Map<String, E>) KCKeyPath.get(dict, key);
        } catch (Throwable t) { // runtime exception, e.g. class cast
            res = null;
        }
        return res;
    }

    @Nullable
    public static <E> List<Map<String, E>> getMapList(@Nullable Map<String, ?> dict, @NonNull final String key, @NonNull Class<E> classType) {
        if (dict == null) {
            return null;
        }

        List<Map<String, E>> res = null;
        try {
            List<?> list = getList(dict, key);
            if (list == null) {
                res = null;
            } else if (list.size() == 0 || (list.size() > 0 && list.get(0) instanceof Map)) {
                res = (List<Map<String, E>>) list;
            } else {
                res = null;
            }
        } catch (Throwable t) { // runtime exception, e.g. class cast
            res = null;
        }
        return res;
    }

    @Nullable
    public static <E> E get(@Nullable Map<String, ?> dict, @NonNull final String key, @NonNull Class<E> classType) {
        if (dict == null) {
            return null;
        }

        E res = null;
        try {
            // Because E is erased this cast does not check the type, so a value of another type
            // does not reach the catch and is returned as it is.
            res = (E) KCKeyPath.get(dict, key);
        } catch (Throwable t) { // runtime exception, e.g. class cast
            res = null;
        }
        return res;
    }

    @Nullable
    public static Object get(@Nullable Map<String, ?> dict, @NonNull final String key) {
        if (dict == null) {
            return null;
        }

        // Entry point for map roots: the whole key is split once and walked from segment 0 to the
        // last.
        String[] path = splitPath(key);
        return getInMap(dict, path, 0, path.length);
    }

    @Nullable
    public static Object get(@Nullable List<?> list, @NonNull final String key) {
        if (list == null) {
            return null;
        }

        // Same walk as for maps, but the first segment is a list index, e.g. "0.name".
        String[] path = splitPath(key);
        return getInList(list, path, 0, path.length);
    }

    @Nullable
    public static <E> E get(@Nullable List<?> list, @NonNull final String key, @NonNull Class<E> classType) {
        if (list == null) {
            return null;
        }

        E res = null;
        try {
            res = (E) KCKeyPath.get(list, key);
        } catch (Throwable t) { // runtime exception, e.g. class cast
            res = null;
        }
        return res;
    }

}
