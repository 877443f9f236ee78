// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): no push server here.
// registerPush reaches none: the app's receiver gets a "register" result that failed (result
// code ERROR_SERVICE_UNAVAILABLE), and no registration id exists.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public class MiPushClient {

    static final String COMMAND_REGISTER = "register";
    /** Non-zero result code: the push service is unavailable. */
    static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND_MESSAGE = "mipush_command_message";

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(),
                ERROR_SERVICE_UNAVAILABLE);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND_MESSAGE, result);
        context.sendBroadcast(intent);
    }
}
