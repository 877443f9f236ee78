package com.fenrenix.aunt.ui.util.citysortlist;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母：按 GB2312 一级汉字（按拼音排序）的编码区间取首字母。
 * getSelling("北京") returns "bj". Letters and digits are kept (letters in lower case); other
 * characters (second-level characters such as 圳) are kept as they are.
 */
public class CharacterParser
{
    /** 一级汉字各首字母的起始编码，最后一项为一级汉字区的结束编码(不含) */
    private static final int[] CODES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    /** 与 CODES 对应的首字母（没有 i、u、v 开头的拼音） */
    private static final char[] LETTERS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'w', 'x', 'y', 'z'};

    private static CharacterParser instance;

    private final Charset gbk = Charset.forName("GBK");

    private CharacterParser()
    {
    }

    public static synchronized CharacterParser getInstance()
    {
        if (instance == null)
        {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 字符串转拼音首字母串
     */
    public String getSelling(String chs)
    {
        if (chs == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++)
        {
            char c = chs.charAt(i);
            if (c < 0x80)
            {
                sb.append(Character.toLowerCase(c));
                continue;
            }
            char letter = getFirstLetter(c);
            sb.append(letter != 0 ? letter : c);
        }
        return sb.toString();
    }

    /**
     * First pinyin letter of a first-level GB2312 character, or 0 when c is not one.
     */
    private char getFirstLetter(char c)
    {
        byte[] bytes = String.valueOf(c).getBytes(gbk);
        if (bytes.length != 2)
        {
            return 0;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < CODES[0] || code >= CODES[CODES.length - 1])
        {
            return 0;
        }
        for (int i = LETTERS.length - 1; i >= 0; i--)
        {
            if (code >= CODES[i])
            {
                return LETTERS[i];
            }
        }
        return 0;
    }
}
