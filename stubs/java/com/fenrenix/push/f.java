// Stand-in for the push library's task that turns notices off or on (com.fenrenix.push.f).
package com.fenrenix.push;

class f implements Runnable {

    private final boolean ignore;

    f(boolean ignore) {
        this.ignore = ignore;
    }

    @Override
    public void run() {
        com.fenrenix.push.app.a.setIgnorePush(ignore);
    }
}
