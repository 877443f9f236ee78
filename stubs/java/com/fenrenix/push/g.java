// Stand-in for the push library's task that makes the device's tags exactly these
// (com.fenrenix.push.g); no server is told.
package com.fenrenix.push;

class g implements Runnable {

    g(String[] tags) {
    }

    @Override
    public void run() {
    }
}
