/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lower-case hex digits. Checked
 * exceptions from the digest lookup or encoding become an IllegalStateException.
 */
package com.fenrenix.aunt.wxapi;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Utils
{
    /**
     * MD5 of the UTF-8 bytes of str as 32 lower-case hex digits.
     */
    public static String getMD5Str(String str)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Encoding to UTF-8 makes the hash of non-ASCII text the same on every device.
            byte[] digest = messageDigest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
            {
                // Two hex digits per byte, high nibble first; masking with 0xf drops the sign, so
                // byte -1 (0xff) becomes "ff" and byte 10 becomes "0a", keeping leading zeros.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e)
        {
            // A null str also ends here, since its NullPointerException is caught and wrapped.
            throw new IllegalStateException(e);
        }
    }
}
