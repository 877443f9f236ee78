/*
 * Holds stateless static helpers for text: parsing numbers, checking input formats with regular
 * expressions, formatting timestamps and amounts, and masking phone numbers. Only toInt(Object),
 * which delegates to toInt(String, int), and checkRealName, which uses isEmpty, call other methods
 * here. Most parsing and formatting helpers catch their own exceptions and return a default or the
 * unchanged input instead of throwing. Number and date output depends on the default locale and
 * time zone.
 */
package com.telnonix.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 字符串的工具类
 */
public class StringUtil {


    // 国别名字处理
    public static String getCountryName(String mCountryName) {
        //全部小写,-换成_,去掉单引号、空格和点
        String trim_mCountryName = mCountryName.replace("-", "_").replace("'", "").replace(" ", "").replace(".", "").toLowerCase();
        // Example: "U.S. Virgin-Islands" becomes "U.S. Virgin_Islands", then "U.S.Virgin_Islands",
        // then "USVirgin_Islands", then "usvirgin_islands"; lowercasing uses the default locale.
        return trim_mCountryName;
    }

    /**
     * Convert InputStream to String
     *
     * @param inputStream
     * @return String
     * @throws IOException
     */
    public static String inputStream2String(InputStream inputStream) throws IOException {
        // readLine strips line terminators, so each line is appended with "\n". The platform default
        // charset is used.
        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
        // A newline is appended even after the last line, so input "a" gives "a\n". The stream is
        // not closed here, so closing it stays with the caller.
        StringBuffer stringBuffer = new StringBuffer();
        String line = null;
        while ((line = bufferReader.readLine()) != null)
            stringBuffer.append(line).append("\n");
        return stringBuffer.toString();
    }


    /**
     * Substring without error
     *
     * @param data
     * @param index
     * @param end
     * @return String
     */
    public static String substring(String data, int index, int end) {
        // Only end is clamped. Given "abc", 1, 10, the result is "bc". An index past the clamped
        // end still throws.
        end = end > data.length() ? data.length() : end;
        return data.substring(index, end);
    }

    /**
     * Convert Object to Integer
     *
     * @param object
     * @return Integer
     */
    public static int toInt(Object object) {
        // A non-null object is parsed through its toString: Integer 5 gives 5, but Double 3.0
        // becomes "3.0", which fails to parse and gives 0.
        if (null == object) {
            return 0;
        }
        return toInt(object.toString(), 0);
    }

    /**
     * Convert String to Integer
     *
     * @param str
     * @param defaultValue means return defaultValue When conversion goes wrong
     * @return Integer
     */
    public static int toInt(String str, int defaultValue) {
        try {
            // Leading or trailing spaces, decimals and null all throw inside parseInt, so " 7",
            // "7.0" and null return defaultValue.
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Decide strings empty or not
     *
     * @param str
     * @return if str is empty return true,else reture false;
     */
    public static boolean isEmpty(String str) {
        if ((null == str) || "".equals(str)) {
            return true;
        }
        // Only space, tab, newline and carriage return count as blank: "  \t" is empty, but a
        // string of form feeds is not.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (' ' != c && '\t' != c && '\n' != c && '\r' != c) {
                return false;
            }
        }
        return true;
    }

    /**
     * Filter /t,/n,/r string
     *
     * @param message
     * @return
     */
    public static String formatMessage(String message) {
        // Each replace swaps every occurrence at once, so later matches of the same character find
        // nothing left; the length never changes: "a\tb\r\n" becomes "a b  ".
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            if ('\t' == c) {
                message = message.replace('\t', ' ');
            } else if ('\n' == c) {
                message = message.replace('\n', ' ');
            } else if ('\r' == c) {
                message = message.replace('\r', ' ');
            }
        }
        return message;
    }

    /**
     * Keeps the text before the first "/": "abc/def/g" gives "abc", "/x" gives "", and text
     * without "/" is returned as is.
     */
    public static String changeName(String oldName) {
        String newname = oldName;
        int index = oldName.indexOf("/");
        if (index != -1) {
            newname = oldName.substring(0, index);
        }
        return newname;
    }

    /**
     * 验证手机号码
     *
     * @param mobile
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String mobile) {
        // Accepts an optional leading 0, then 1, a digit 3 to 9 and nine more digits: 11 digits,
        // or 12 with the 0. A null argument throws.
        Pattern p = Pattern
                .compile("^0{0,1}1[3-9][0-9]{9}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * 验证邮箱格式
     *
     * @param strEmail
     * @return 验证通过返回true
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
    public static boolean checkUsername(String username) {
        // Six to twenty ASCII letters, digits or underscores; nothing else.
        String regex = "^[a-zA-Z0-9_]{6,20}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(username);
        return m.matches();
    }
    public static boolean checkYZM(String Yzm) {
        String regex = "^[0-9]{6}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(Yzm);
        return m.matches();
    }

    /**
     * 格式化时间戳：今天内只显示时间，否则显示完整日期时间
     *
     * @param context
     * @param time
     * @return
     */
    public static String getData(Context context, long time) {
        Time today = new Time();
        today.setToNow();
        today.hour = 0;
        today.minute = 0;
        today.second = 0;
        // Midnight at the start of today in local time.
        long recodeTime = today.toMillis(false);

        long diff = time - recodeTime;

        // Only times after today's midnight and less than 24 hours later get the time-only form,
        // in the system's 12- or 24-hour style; exactly midnight, earlier days and later days use
        // SimpleDateFormat's default locale pattern.
        if (diff > 0 && diff < 24 * 60 * 60 * 1000) {
            return DateFormat.getTimeFormat(context).format(time);
        } else {
            return new SimpleDateFormat().format(new Date(time));
        }
    }

    public static boolean checkPassword(String password) {
        return true;
    }

    public static boolean checkEmail(String email) {
        // Same pattern as isEmail, applied through String.matches, which compiles it on each call.
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return email.matches(check);
    }

    public static boolean checkRealName(String name) {
        // Length counts UTF-16 chars, 2 to 6 inclusive; whitespace-only names fail through
        // isEmpty.
        return !isEmpty(name) && name.length() >= 2 && name.length() <= 6;
    }

    public static boolean checkInterpretPrice(String price) {
        try {
            // The parsed value is compared without truncation: "10000.9" and "-0.5" are
            // rejected.
            double fprice = Double.parseDouble(price);
            // "NaN" parses but fails both comparisons, so it is rejected; "1e3" parses to 1000 and
            // passes.
            if (fprice >= 0 && fprice <= 10000) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkWritePrice(String price) {
        try {
            // Integer parse only, so "10.5" is rejected here although checkInterpretPrice accepts
            // it.
            int iprice = Integer.parseInt(price);
            if (iprice >= 0 && iprice <= 10000) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static String formatTime(Long traTime) {
        Date t = new Date(traTime);
        // Uses the default locale and time zone; a null Long throws on unboxing.
        String dateFormat = MessageFormat.format("{0,date,yyyy-MM-dd HH:mm:ss}", t);
        return dateFormat;
    }

    public static String formatDayTime(Long traTime) {
        Date t = new Date(traTime);
        String dateFormat = MessageFormat.format("{0,date,yyyy-MM-dd}", t);
        return dateFormat;
    }

    public static String formatTraffToNeed(String traff, boolean isBlank) {
        try {
            // Cuts from the first "." onward. Input without "." makes substring(-1) throw, and the
            // catch returns the input unchanged.
            String integerPart = traff.replace(traff.substring(traff.indexOf(".")), "");
            boolean isZeroF = false;
            if (integerPart.length() == 1) {
                isZeroF = true;
            }

            // Both flags hold only when the integer part is exactly "0", since the "#" pattern
            // drops that zero: "0.5" formats as ".50", and the "0" is put back below to give
            // "0.50".
            boolean isZeroB = integerPart.substring(integerPart.length() - 1).equals("0") ? true : false;
            double t = Double.parseDouble(traff);
            DecimalFormat format = new DecimalFormat(",###.00");
            traff = format.format(t);
            if (!isBlank) {
                // Drops the fraction: "1234.5" gives "1,234"; "0.5" gives "", which becomes "0"
                // after the prefix step.
                traff = traff.replace(traff.substring(traff.indexOf(".")), "");
            }

            if (isZeroB && isZeroF) {
                traff = "0" + traff;
            }
        } catch (Exception ignored) {
        }

        return traff;
    }

    /**
     * Same steps as formatTraffToNeed(traff, true): "1234.5" gives "1,234.50" and "0.5" gives
     * "0.50".
     */
    public static String formatTraffToNeed(String num) {
        try {
            String integerPart = num.replace(num.substring(num.indexOf(".")), "");
            boolean isZeroF = false;
            if (integerPart.length() == 1) {
                isZeroF = true;
            }

            boolean isZeroB = integerPart.substring(integerPart.length() - 1).equals("0") ? true : false;
            double t = Double.parseDouble(num);
            DecimalFormat format = new DecimalFormat(",###.00");
            num = format.format(t);
            if (isZeroB && isZeroF) {
                num = "0" + num;
            }
        } catch (Exception ignored) {
        }

        return num;
    }

    public static String changeMoibleNoHideMidlleAsterisk(String number) {
        try {
            // Keeps chars 0 to 2 and 7 to 10: "15912345678" gives "159****5678". Input shorter
            // than 11 chars throws and is returned unchanged; chars after index 10 are dropped.
            String hidden = number.substring(0, 3) + "****" + number.substring(7, 11);
            return hidden;
        } catch (Exception ignored) {
            return number;
        }
    }

    public static String formatSocialCommentDataToNeed(double num, boolean isHavingLimit) {
        String resultCommentCount = "";
        try {
            // Rounds to a whole number half-even: 1234.5 gives "1,234" and 1235.5 gives "1,236".
            DecimalFormat df = new DecimalFormat("#,##0");
            resultCommentCount = df.format(num);
            // The cap applies only above 100000, so exactly 100000 still prints "100,000".
            if (isHavingLimit && num > 100000) {
                resultCommentCount = "100,000+";
            }
        } catch (Exception e) {
        }
        return resultCommentCount;
    }

    public static int fromatVersionNameToInt(String versionName) {
        int versionCodeNum = 0;
        try {
            // Removes every dot before parsing: "1.2.10" gives 1210, "1.9.9" gives 199; any other
            // non-digit, as in "1.0-beta", makes the parse fail and gives 0.
            String versionCodeNew = versionName.replace(".", "");
            versionCodeNum = Integer.parseInt(versionCodeNew);
        } catch (Exception e) {
        }
        return versionCodeNum;
    }

    /**
     * 防止科学计数法
     * @param number
     * @return
     */
    public static String doNotScientificNotation(double number){
        // No fraction digits, so the value is rounded half-even and padded to at least two digits:
        // 5.0 gives "05", 123.6 gives "124".
        DecimalFormat format = new DecimalFormat("00");
        return format.format(number);
    }
}
