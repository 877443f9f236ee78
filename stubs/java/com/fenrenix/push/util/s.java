// Stand-in for the push library's device id (com.fenrenix.push.util.s): no push server hands out
// ids here, so the push id is one made on this device the first time and kept in its preferences.
package com.fenrenix.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class s {

    private static final String PREFS = "mpush_local";
    private static final String KEY_PUSH_ID = "push_id";

    public static synchronized String a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String pushId = prefs.getString(KEY_PUSH_ID, null);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_PUSH_ID, pushId).apply();
        }
        return pushId;
    }
}
