package com.fenrenix.library;

import android.content.Context;
import android.util.DisplayMetrics;

import com.telnonix.MyApp;

/**
 * Application base of the older screens. It keeps the screen metrics and the scale from the
 * 640 px design width to the real screen width; RelayoutViewTool uses that scale.
 */
public class Library extends MyApp
{
    /** Width of the screens as designed, in px. */
    private static final float DESIGN_WIDTH = 640f;

    /** Real screen width divided by the design width. Set in onCreate. */
    public static float screenWidthScale = 1f;

    /** Metrics of the screen. Set in onCreate. */
    public static DisplayMetrics displayMetrics;

    private static Context appContext;

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();
        displayMetrics = getResources().getDisplayMetrics();
        screenWidthScale = displayMetrics.widthPixels / DESIGN_WIDTH;
    }

    /**
     * The application context for the library's helpers (preferences, toasts, images). Null
     * before onCreate.
     */
    public static Context getAppContext()
    {
        return appContext;
    }
}
