package com.fenrenix.aunt.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /**
     * Whether the app has a task with open activities, e.g. when a push notification is tapped.
     * getRunningTasks lists this app's own tasks.
     */
    public static boolean isRun(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())
                    && task.numActivities > 0) {
                return true;
            }
        }
        return false;
    }
}
