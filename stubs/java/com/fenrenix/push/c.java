// Stand-in for the push library's task that binds or unbinds device tags (com.fenrenix.push.c); no
// server is told.
package com.fenrenix.push;

class c implements Runnable {

    c(boolean bind, String[] tags) {
    }

    @Override
    public void run() {
    }
}
