package com.fenrenix.library.util;

/**
 * Text helpers.
 */
public class StringUtil
{
    /** True for null or a text of only blanks. */
    public static boolean isEmpty(String str)
    {
        return str == null || str.trim().length() == 0;
    }
}
