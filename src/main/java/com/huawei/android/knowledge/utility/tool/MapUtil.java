/*
 * Performs typed reads from a Map<String, Object> by parsing the stored value's toString(). Most
 * getters catch any failure and return 0, an empty string, or the caller's default. The string
 * getter that takes a default is the exception, because it catches nothing. contains searches a
 * list of maps using a caller-supplied equality test.
 */
package com.huawei.android.knowledge.utility.tool;

import java.util.List;
import java.util.Map;

public class MapUtil {

    /**
     * An absent key gives an empty string, and so does a null value, because the
     * NullPointerException from toString is caught. map itself must be non-null.
     */
    public static String getString(Map<String, Object> map, String key) {
        String s = "";
        if (map.containsKey(key)) {
            try {
                s = map.get(key).toString();
            } catch (Exception e) {
            }
        }
        return s;
    }

    /**
     * The default covers only an absent key; a key present with a null value throws
     * NullPointerException, since nothing is caught here.
     */
    public static String getString(Map<String, Object> map, String key,
            String defaultValue) {
        String s = defaultValue;
        if (map.containsKey(key)) {
            s = map.get(key).toString();
        }
        return s;
    }

    /**
     * A missing key, null value or non-integer text all give 0. For example, "12" gives 12, but
     * "12.0" gives 0 because parseInt rejects decimals.
     */
    public static int getInt(Map<String, Object> map, String key) {
        int i = 0;
        try {
            i = Integer.parseInt(map.get(key).toString());
        } catch (Exception e) {
        }
        return i;
    }

    public static int getInt(Map<String, Object> map, String key,
            int defaultValue) {
        int i = defaultValue;
        try {
            i = Integer.parseInt(map.get(key).toString());
        } catch (Exception e) {
        }
        return i;
    }

    public static long getLong(Map<String, Object> map, String key) {
        long l = 0;
        try {
            l = Long.parseLong(map.get(key).toString());
        } catch (Exception e) {
        }
        return l;
    }

    public static long getLong(Map<String, Object> map, String key,
            long defaultValue) {
        long l = defaultValue;
        try {
            l = Long.parseLong(map.get(key).toString());
        } catch (Exception e) {
        }
        return l;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case. Any other present value,
     * such as "1", gives false, while a missing or null value gives defaultValue.
     */
    public static boolean getBoolean(Map<String, Object> map, String key,
            boolean defaultValue) {
        boolean flag = defaultValue;
        try {
            flag = Boolean.parseBoolean(map.get(key).toString());
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * For a non-null object, iMap decides equality. For a null object, the search looks for a null
     * element and iMap is never called. The list must be non-null.
     */
    public static boolean contains(List<Map<String, Object>> map,
            Map<String, Object> object, IMapEquals iMap) {
        int s = map.size();
        if (object != null) {
            for (int i = 0; i < s; i++) {
                if (iMap.equals(map.get(i), object)) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < s; i++) {
                if (map.get(i) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface IMapEquals {
        boolean equals(Map<String, Object> map1, Map<String, Object> map2);
    }
}
