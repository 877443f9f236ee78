package com.fenrenix.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing.
 */
public class DateUtils
{
    /** yyyy-MM-dd */
    public static final SimpleDateFormat FORMATOR_YMD_1 = new SimpleDateFormat("yyyy-MM-dd");
    /** yyyy-MM-dd HH:mm:ss */
    public static final SimpleDateFormat FORMATOR_YMDHMS_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** The server's form, yyyy-MM-ddTHH:mm:ss */
    public static final SimpleDateFormat FORMATOR_YMDHMS_2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static String getDateStr(long millis, SimpleDateFormat format)
    {
        return getDateStr(new Date(millis), format);
    }

    /** Formats the date; null gives "". */
    public static String getDateStr(Date date, SimpleDateFormat format)
    {
        if (date == null)
        {
            return "";
        }
        synchronized (format)
        {
            return format.format(date);
        }
    }

    /** Parses the text; null if it does not match the format. */
    public static Date getDate(String str, SimpleDateFormat format)
    {
        if (str == null)
        {
            return null;
        }
        try
        {
            synchronized (format)
            {
                return format.parse(str);
            }
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    /** Parses the text into milliseconds; 0 if it does not match the format. */
    public static long getDateLong(String str, SimpleDateFormat format)
    {
        Date date = getDate(str, format);
        return date == null ? 0 : date.getTime();
    }
}
