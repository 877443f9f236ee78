// Stand-in for the push library's logger (com.fenrenix.push.util.p).
package com.fenrenix.push.util;

import android.util.Log;

public class p {

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }
}
