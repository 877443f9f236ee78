// Stand-in for the push library's service facade (com.fenrenix.push.app.a): no push server here.
// The push service is local state only: started or not, alias, tags, settings and the local
// pushes asked for (recorded, keyed by the id returned; none is shown, nor any server message).
package com.fenrenix.push.app;

import android.content.Context;

import com.fenrenix.push.entity.LocalPushAction;
import com.fenrenix.push.service.PushBaseNotificationBuilder;
import com.fenrenix.push.service.PushReceiverListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class a {

    private static volatile boolean started;
    private static Context appContext;
    private static boolean debug;
    private static boolean ignorePush;
    private static String alias = "";
    private static final Set<String> tags = new LinkedHashSet<String>();
    private static Map<String, Class> customViews = Collections.emptyMap();
    private static PushBaseNotificationBuilder notificationBuilder;
    private static PushReceiverListener receiverListener;
    private static int receiverLevel;
    /** Local pushes asked for: id to title. */
    private static final Map<String, String> localPushes = new LinkedHashMap<String, String>();

    /** Starts the local push service; called again as each screen resumes. */
    public static synchronized void a(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    /** Drops every local push recorded. */
    public static synchronized void b(Context context) {
        localPushes.clear();
    }

    public static synchronized void a(Context context, String pushId) {
        localPushes.remove(pushId);
    }

    public static synchronized String a(Context context, String title, String summary, LocalPushAction action, Map<String, String> extras, long afterMinutes) {
        String pushId = UUID.randomUUID().toString();
        localPushes.put(pushId, title);
        return pushId;
    }

    public static synchronized void a(Context context, boolean debugMode) {
        debug = debugMode;
    }

    public static synchronized void a(Context context, PushBaseNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static synchronized void a(PushReceiverListener listener, int level) {
        receiverListener = listener;
        receiverLevel = level;
    }

    public static synchronized void setAlias(String newAlias) {
        alias = newAlias == null ? "" : newAlias;
    }

    /** Binds the given tags to this device in place of its tags; empty names are skipped. */
    public static synchronized void setTags(String[] newTags) {
        tags.clear();
        addTags(newTags);
    }

    public static synchronized void removeTags(String[] oldTags) {
        if (oldTags != null) {
            tags.removeAll(Arrays.asList(oldTags));
        }
    }

    private static void addTags(String[] newTags) {
        if (newTags == null) {
            return;
        }
        for (String tag : newTags) {
            if (tag != null && !tag.isEmpty()) {
                tags.add(tag);
            }
        }
    }

    public static synchronized void setIgnorePush(boolean ignore) {
        ignorePush = ignore;
    }

    public static synchronized void setCustomViews(Map<String, Class> views) {
        customViews = views == null ? Collections.<String, Class>emptyMap() : views;
    }
}
