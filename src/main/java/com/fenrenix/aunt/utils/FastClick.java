/*
 * Throttles repeated taps with one shared timestamp, and checks which activity is on top of the
 * current task.
 */
package com.fenrenix.aunt.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.telnonix.MyApp;

public class FastClick {
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Returns true when a tap should be handled: at least 1000 ms have passed since the last
     * accepted tap, or the clock went backwards. Only then is lastClickTime updated, so taps at t,
     * t+400 and t+1100 ms return true, false, true.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        try {
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME || (curClickTime - lastClickTime < 0)) {
                flag = true;
                lastClickTime = curClickTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断是否位于前台
     */
    public static boolean isActivityTop(Class cls) {
        // Reads the top activity of the first running task and compares its class name with cls.
        ActivityManager manager = (ActivityManager) MyApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        String name = cn.getClassName();
        return name.equals(cls.getName());
    }
}
