// Stand-in for the push library's readiness check (com.fenrenix.push.common.a): the local push
// service is ready once it has been started.
package com.fenrenix.push.common;

public class a {

    public static boolean a() {
        return com.fenrenix.push.app.a.isStarted();
    }
}
