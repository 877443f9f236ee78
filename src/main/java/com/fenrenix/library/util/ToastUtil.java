package com.fenrenix.library.util;

import android.widget.Toast;

import com.fenrenix.library.Library;

/**
 * Toasts through the application context.
 */
public class ToastUtil
{
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug)
    {
        debugMode = debug;
    }

    /** Shows a short toast. */
    public static void toast(String msg)
    {
        toast(msg, Toast.LENGTH_SHORT);
    }

    /** Shows a toast for the given Toast duration (LENGTH_SHORT or LENGTH_LONG). */
    public static void toast(String msg, int duration)
    {
        if (Library.getAppContext() == null)
        {
            return;
        }
        Toast.makeText(Library.getAppContext(), msg, duration).show();
    }

    /** Shows a toast only in debug mode. */
    public static void debug(String msg)
    {
        if (debugMode)
        {
            toast(msg);
        }
    }
}
