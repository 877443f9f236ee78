/*
 * Writes messages to logcat at error level under one of four fixed tags, splitting long text into
 * pieces of at most 3072 characters. The four methods differ only in tag, and null or empty input
 * logs nothing.
 */
package com.fenrenix.aunt.utils;

import android.util.Log;

public class LogE {
    private static final boolean isShow = true;
    private static final String TAG = "cjn111";
    private static final String TAG111 = "cjn123";

    private static final boolean isShow111 = true;
    private static final String TAGAPI = "cjnAPI";

    private static final String TAGcs = "cjncs";
    public static void LogCs(String title) {
        if (title == null || title.length() == 0) {
            return;
        }
        // 3072 characters per call keeps each entry under logcat's per-entry size limit, which
        // would otherwise cut the message short.
        int num = 3 * 1024;
        if (title.length() <= num) { // 长度小于等于限制直接打印
            Log.e(TAGcs, title);
        } else {
            // Pieces are cut from the front in order, so a 7000-character message logs 3072, then
            // 3072, then the 856 left after the loop.
            while (title.length() > num) {
                String logContent = title.substring(0, num);
                title = title.substring(num);
                Log.e(TAGcs, logContent);
            }
            Log.e(TAGcs, title);
        }
    }


    /**
     * Same splitting as LogCs, under TAG.
     */
    public static void LogAllE(String title) {
        if (title == null || title.length() == 0) {
            return;
        }
        int num = 3 * 1024;
        if (title.length() <= num) { // 长度小于等于限制直接打印
            Log.e(TAG, title);
        } else {
            while (title.length() > num) {
                String logContent = title.substring(0, num);
                title = title.substring(num);
                Log.e(TAG, logContent);
            }
            Log.e(TAG, title);
        }
    }


    /**
     * Same splitting as LogCs, under TAG111.
     */
    public static void LogE(String title) {
        if (title == null || title.length() == 0) {
            return;
        }
        int num = 3 * 1024;
        if (title.length() <= num) { // 长度小于等于限制直接打印
            Log.e(TAG111, title);
        } else {
            while (title.length() > num) {
                String logContent = title.substring(0, num);
                title = title.substring(num);
                Log.e(TAG111, logContent);
            }
            Log.e(TAG111, title);
        }
    }

    /**
     * Same splitting as LogCs, under TAGAPI.
     */
    public static void LogAPI(String title) {
        if (title == null || title.length() == 0) {
            return;
        }
        int num = 3 * 1024;
        if (title.length() <= num) { // 长度小于等于限制直接打印
            Log.e(TAGAPI, title);
        } else {
            while (title.length() > num) {
                String logContent = title.substring(0, num);
                title = title.substring(num);
                Log.e(TAGAPI, logContent);
            }
            Log.e(TAGAPI, title);
        }
    }
}
