/*
 * Log.d behind a static switch that starts off, so nothing is written until setDebugMode(true) is
 * called.
 */
package com.fenrenix.library.util;

import android.util.Log;

/**
 * Debug log that writes only in debug mode.
 */
public class Lg
{
    private static final String DEFAULT_TAG = "Lg";

    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug)
    {
        debugMode = debug;
    }

    public static void d(String msg)
    {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg)
    {
        if (debugMode)
        {
            // A null message is printed as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
