package com.fenrenix.library.util;

import android.os.Environment;

/**
 * External storage state.
 */
public class StorageUtil
{
    /** True when external storage is mounted and writable. */
    public static boolean isSdcardAvailable()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
