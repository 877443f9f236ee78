/*
 * Reads and writes string and boolean settings in one private preferences file. The file is
 * fetched through Library's application context on every call, so that context must be available
 * before the first call.
 */
package com.fenrenix.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrenix.library.Library;

/**
 * Key/value settings kept in the application's SharedPreferences.
 */
public class PreferencesUtil
{
    private static final String PREFERENCES_NAME = "library_preferences";

    private static SharedPreferences preferences()
    {
        return Library.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferences(String key, String defaultValue)
    {
        return preferences().getString(key, defaultValue);
    }

    public static boolean getPreferences(String key, boolean defaultValue)
    {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putPreferences(String key, String value)
    {
        // apply() changes the in-memory values at once and writes the file in the background, so a
        // get right after this already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static void putPreferences(String key, boolean value)
    {
        preferences().edit().putBoolean(key, value).apply();
    }
}
