/*
 * Static helpers that read and write single int, long and string values in a private
 * SharedPreferences file named by the caller. Each call looks the file up again through getSp, and
 * each write commits before returning.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：spName 为文件名，key 为键
 */
public class SharePreferenceUtil {

    private static SharedPreferences getSp(Context context, String spName) {
        // MODE_PRIVATE keeps the file to this app, and the same spName maps to the same file, so
        // reads see values committed earlier under that name.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static int getSpIntValue(Context context, String spName, String key, int defValue) {
        return getSp(context, spName).getInt(key, defValue);
    }

    public static void putSpIntValue(Context context, String spName, String key, int value) {
        // commit() writes on the calling thread and its boolean result is dropped, so a failed
        // write goes unnoticed.
        getSp(context, spName).edit().putInt(key, value).commit();
    }

    /**
     * 没有保存过时返回 0
     */
    public static long getSpLongValue(Context context, String spName, String key) {
        return getSp(context, spName).getLong(key, 0);
    }

    public static void putSpLongValue(Context context, String spName, String key, long value) {
        getSp(context, spName).edit().putLong(key, value).commit();
    }

    /**
     * 没有保存过时返回 ""
     */
    public static String getSpStringValue(Context context, String spName, String key) {
        return getSpStringValue(context, spName, key, "");
    }

    public static String getSpStringValue(Context context, String spName, String key, String defValue) {
        return getSp(context, spName).getString(key, defValue);
    }

    public static void putSpStringValue(Context context, String spName, String key, String value) {
        getSp(context, spName).edit().putString(key, value).commit();
    }
}
