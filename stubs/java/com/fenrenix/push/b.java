// Stand-in for the push library's task that sets the device alias (com.fenrenix.push.b); kept
// locally, no server is told.
package com.fenrenix.push;

class b implements Runnable {

    private final String alias;

    b(String alias) {
        this.alias = alias;
    }

    @Override
    public void run() {
        com.fenrenix.push.app.a.setAlias(alias);
    }
}
