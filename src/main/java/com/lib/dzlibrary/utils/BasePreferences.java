/*
 * Static int and boolean getters and setters over a single SharedPreferences file. init must run
 * before any getValue or setValue; until then preferences is null.
 */
package com.lib.dzlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one SharedPreferences file, opened once by init.
 */
public class BasePreferences {
    private static SharedPreferences preferences;

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static int getValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    protected static void setValue(String key, int value) {
        // apply writes to disk in the background, and the new value is visible to getValue at
        // once.
        preferences.edit().putInt(key, value).apply();
    }

    protected static boolean getValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    protected static void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
