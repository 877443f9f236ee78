package com.fenrenix.aunt.utils;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Registers the device with Xiaomi push. The result (regid) arrives in receive/XiaoMiReceiver,
 * which reports it to the app server.
 */
public class XiaoMiPushUtils {

    // Keys the push console issued to this app; they are not in the code, so placeholders.
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    private static XiaoMiPushUtils instance;

    public static XiaoMiPushUtils getInstance() {
        if (instance == null) {
            instance = new XiaoMiPushUtils();
        }
        return instance;
    }

    public void init(Context context) {
        MiPushClient.registerPush(context.getApplicationContext(), APP_ID, APP_KEY);
    }
}
