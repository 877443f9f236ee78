package com.telnonix;

import android.app.Activity;
import android.app.Application;

/**
 * Application base of the app. Keeps the running instance for code without a Context and the
 * screen in front (set by BaseActivity).
 */
public class MyApp extends Application {
    private static MyApp instance;
    public Activity curActivity;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
