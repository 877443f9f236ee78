// Stand-in for the push library's task that binds or unbinds device tags (com.fenrenix.push.c):
// bound tags replace the device's tags (tag(true, "") leaves none); unbound ones are removed.
// Kept locally, no server is told.
package com.fenrenix.push;

class c implements Runnable {

    private final boolean bind;
    private final String[] tags;

    c(boolean bind, String[] tags) {
        this.bind = bind;
        this.tags = tags;
    }

    @Override
    public void run() {
        if (bind) {
            com.fenrenix.push.app.a.setTags(tags);
        } else {
            com.fenrenix.push.app.a.removeTags(tags);
        }
    }
}
