// Stand-in for the push library's task that sets custom notification views (com.fenrenix.push.a).
package com.fenrenix.push;

import java.util.Map;

class a implements Runnable {

    private final Map<String, Class> customViews;

    a(Map<String, Class> customViews) {
        this.customViews = customViews;
    }

    @Override
    public void run() {
        com.fenrenix.push.app.a.setCustomViews(customViews);
    }
}
