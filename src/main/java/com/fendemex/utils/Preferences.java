/*
 * Reads and writes int settings in one private SharedPreferences file named "settings".
 */
package com.fendemex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class Preferences {
    private static SharedPreferences open(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return open(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getInt right after sees it.
        open(context).edit().putInt(key, value).apply();
    }
}
