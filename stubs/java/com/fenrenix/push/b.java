// Stand-in for the push library's task that sets the device alias (com.fenrenix.push.b); no
// server is told.
package com.fenrenix.push;

class b implements Runnable {

    b(String alias) {
    }

    @Override
    public void run() {
    }
}
