// Stand-in for the push library's task that makes the device's tags exactly these
// (com.fenrenix.push.g); kept locally, no server is told.
package com.fenrenix.push;

class g implements Runnable {

    private final String[] tags;

    g(String[] tags) {
        this.tags = tags;
    }

    @Override
    public void run() {
        com.fenrenix.push.app.a.setTags(tags);
    }
}
