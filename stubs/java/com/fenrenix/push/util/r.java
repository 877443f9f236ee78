// Stand-in for the push library's settings store (com.fenrenix.push.util.r): the push service has
// no update to fetch, so its settings are not kept.
package com.fenrenix.push.util;

public class r {

    public static void a(String key, boolean value) {
    }
}
