// Stand-in for the push library's task that sets custom notification views (com.fenrenix.push.a);
// no notice is ever shown here, so there is nothing to set.
package com.fenrenix.push;

import java.util.Map;

class a implements Runnable {

    a(Map<String, Class> customViews) {
    }

    @Override
    public void run() {
    }
}
