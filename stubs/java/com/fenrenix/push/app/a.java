// Stand-in for the push library's service facade (com.fenrenix.push.app.a): no push server here.
// The push service only knows whether it has been started; settings and local pushes asked for
// go nowhere (a local push still gets an id, which is never shown, nor any server message).
package com.fenrenix.push.app;

import android.content.Context;

import com.fenrenix.push.entity.LocalPushAction;
import com.fenrenix.push.service.PushBaseNotificationBuilder;
import com.fenrenix.push.service.PushReceiverListener;

import java.util.Map;
import java.util.UUID;

public class a {

    private static volatile boolean started;

    /** Starts the local push service; called again as each screen resumes. */
    public static void a(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static void b(Context context) {
    }

    public static void a(Context context, String pushId) {
    }

    public static String a(Context context, String title, String summary, LocalPushAction action, Map<String, String> extras, long afterMinutes) {
        return UUID.randomUUID().toString();
    }

    public static void a(Context context, boolean debugMode) {
    }

    public static void a(Context context, PushBaseNotificationBuilder builder) {
    }

    public static void a(PushReceiverListener listener, int level) {
    }
}
