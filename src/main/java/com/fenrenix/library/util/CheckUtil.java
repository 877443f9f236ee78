package com.fenrenix.library.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks for any value.
 */
public class CheckUtil
{
    /**
     * True for null, a blank text, an empty collection, map or array.
     */
    public static boolean isEmpty(Object obj)
    {
        if (obj == null)
        {
            return true;
        }
        if (obj instanceof CharSequence)
        {
            return obj.toString().trim().length() == 0;
        }
        if (obj instanceof Collection)
        {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map)
        {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray())
        {
            return Array.getLength(obj) == 0;
        }
        return false;
    }
}
