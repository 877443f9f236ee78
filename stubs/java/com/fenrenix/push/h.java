// Stand-in for the push library's worker (com.fenrenix.push.h): started by startPushService, it
// runs the tasks that innerRun queued before the service was ready. No server to connect to.
package com.fenrenix.push;

import com.fenrenix.push.util.p;

class h implements Runnable {

    @Override
    public void run() {
        while (true) {
            Runnable task;
            // PushManager's lockObj is the string literal "lockObj"; literals are interned, so
            // this is the same monitor its queue adds hold.
            synchronized ("lockObj") {
                task = PushManager.taskQ.poll();
            }
            if (task == null) {
                return;
            }
            try {
                task.run();
            } catch (Throwable t) {
                p.b(PushManager.TAG, t.toString());
            }
        }
    }
}
