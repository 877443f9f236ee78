package com.fenrenix.library.util;

import java.util.regex.Pattern;

/**
 * Mobile number check.
 */
public class PhoneNumUtil
{
    /** Mainland mobile numbers: 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNum(String number)
    {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }
}
