// Stand-in for the push library's update-check task (com.fenrenix.push.d): no update server here,
// so there is never an update.
package com.fenrenix.push;

import android.app.Activity;

import com.fenrenix.push.util.p;

class d implements Runnable {

    d(Activity activity, boolean sendTime) {
    }

    @Override
    public void run() {
        p.b(PushManager.TAG, "update: no update server, no update");
    }
}
