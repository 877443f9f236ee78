package com.fenrenix.aunt;

import android.app.Activity;

import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Application of the app: keeps the shared instance, the request headers every call needs and a
 * list of activities that a finished flow (payment, rating, role switch) closes together.
 */
public class MyApplication extends Aunt {

    /**
     * Sent as the "appid" header and as "?appid=" in some queries. The id the server issued to this
     * app is not in the code, so this is a placeholder.
     */
    public static String appid = "YOUR_APP_ID";

    /**
     * 1 after WeChat reports a successful payment (set by WXPayEntryActivity). PayActivity sets it
     * to -1 before each payment and after reading it.
     */
    public static int wxPayResult = -1;

    private static MyApplication instance;

    private static final List<Activity> activityList = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // Lets requests tell "no network" apart from a server failure.
        OkHttpUtils.getInstance().setContext(this);
        // Requests sent before any home screen runs (the guide images) already carry appid, and the
        // token of an earlier login when there is one.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appid", appid);
        String token = SpUtils.getInstance(this).getToken();
        if (token != null && token.length() != 0) {
            headers.put("User-Token", token);
        }
        OkHttpUtils.getInstance().setHeaders(headers);
    }

    /**
     * Registers an activity to be closed by finishActivity(). Adding the same one twice keeps one
     * entry.
     */
    public static void addActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Forgets every registered activity without finishing any.
     */
    public static void clearActivity() {
        activityList.clear();
    }

    /**
     * Finishes every registered activity that is still open, then empties the list.
     */
    public static void finishActivity() {
        List<Activity> list = new ArrayList<>(activityList);
        activityList.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
