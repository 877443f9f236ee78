/*
 * Checks a string against the mainland mobile-number pattern after trimming spaces; null gives
 * false.
 */
package com.fenrenix.aunt.util;

import java.util.regex.Pattern;

/**
 * 号码工具
 */
public class NumberUtil
{
    /** 11 位，1 开头，第二位 3-9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为手机号
     */
    public static boolean isMobileNO(String mobile)
    {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}
