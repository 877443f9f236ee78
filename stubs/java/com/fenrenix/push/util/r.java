// Stand-in for the push library's settings store (com.fenrenix.push.util.r): the push service's
// settings, kept in memory.
package com.fenrenix.push.util;

import java.util.HashMap;
import java.util.Map;

public class r {

    private static final Map<String, Boolean> settings = new HashMap<String, Boolean>();

    public static synchronized void a(String key, boolean value) {
        settings.put(key, value);
    }
}
