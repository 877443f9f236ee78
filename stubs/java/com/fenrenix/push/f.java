// Stand-in for the push library's task that turns notices off or on (com.fenrenix.push.f); no
// notice is ever shown here.
package com.fenrenix.push;

class f implements Runnable {

    f(boolean ignore) {
    }

    @Override
    public void run() {
    }
}
