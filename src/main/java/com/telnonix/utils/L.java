/*
 * Writes error messages to the Android log, printing null messages as "null".
 */
package com.telnonix.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
    private static final String TAG = "telnonix";

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }
}
