package com.jalbebex.fakelocc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbebex.fakelocc.FApplication;

/**
 * All values live in one private file named by NAME. VIPHelper reads the same file.
 */
public class SharedPreferencesUtil {
    static final String NAME = "fakeloc";
    private static final String USED_COUNT = "used_count";

    private static SharedPreferences sp() {
        return FApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getValueFromKey(String key) {
        // Missing keys read as "", 0, 0L or false in the getters here.
        return sp().getString(key, "");
    }

    public static void commenSave(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        sp().edit().putString(key, value).apply();
    }

    public static void commenSave(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void commenSave(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void commenLongSave(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLongValueFromKey(String key) {
        return sp().getLong(key, 0L);
    }

    public static boolean getBoolValueFromKey(String key) {
        return sp().getBoolean(key, false);
    }

    public static int getIntValueFromKey(String key) {
        return sp().getInt(key, 0);
    }

    /**
     * Reads an int under any key. saveUsedCount(count, key) writes that same key.
     */
    public static int getUseCount(String key) {
        return sp().getInt(key, 0);
    }

    public static void saveUsedCount(int count, String key) {
        commenSave(key, count);
    }

    /** 地图模拟次数 */
    public static int getUsedCount() {
        // Stored under the key "used_count".
        return getUseCount(USED_COUNT);
    }

    public static void saveUsedCount(int count) {
        saveUsedCount(count, USED_COUNT);
    }
}
