/*
 * Validates an ID card string in three steps, stopping with false at the first that fails: the
 * shape check, the birth date check in isBirthday, then the checksum. Null input also gives false.
 */
package com.fenrenix.aunt.aunt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland resident ID card number (GB 11643): 18 characters, 17 digits then a check
 * character (0-9 or X), a real birth date at characters 7-14, and the ISO 7064 MOD 11-2 checksum.
 */
public class IdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValid(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Trimming and upper-casing first lets surrounding spaces and a lowercase x check
        // character pass.
        String card = idCard.trim().toUpperCase(Locale.ROOT);
        if (!card.matches("\\d{17}[0-9X]")) {
            return false;
        }
        if (!isBirthday(card.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits modulo 11 indexes CHECK_CODES; a remainder of 2,
        // for example, requires a final 'X'.
        return CHECK_CODES[sum % 11] == card.charAt(17);
    }

    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Strict parsing rejects impossible dates such as 20230230 instead of rolling them into
        // the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
            // Years before 1900 and dates after the current moment are rejected.
            return year >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
