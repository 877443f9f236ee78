package com.fenrenix.library.util;

import java.util.Random;

/**
 * Number helpers.
 */
public class NumberUtil
{
    private static final Random RANDOM = new Random();

    /** Rounds to the nearest int. */
    public static int convertFloatToInt(float value)
    {
        return Math.round(value);
    }

    /** A random int from min (included) to max (excluded). */
    public static int getRandom(int min, int max)
    {
        if (max <= min)
        {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }
}
