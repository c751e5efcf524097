/*
 * Static text helpers: empty checks, count display, splitting HTML around img tags, reading the
 * first img src, full-width to half-width conversion, and digit and phone checks.
 */
package com.ralvivo.app.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtil {

    /**
     * A tag runs from "<img" to the first ">", so a ">" inside an attribute value ends the match
     * early.
     */
    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * The src must follow whitespace, so data-src is passed over; the value stops at a quote,
     * whitespace or ">", e.g. <img alt="a" src='p/x.png'> gives p/x.png.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*['\"]?([^'\"\\s>]+)", Pattern.CASE_INSENSITIVE);

    private StringUtil() {
    }

    /**
     * null 或 "" 为空，不去除空格
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 五位及以上的数以万为单位，保留一位小数（截断），例如 123456 为 "12.3w+"，12345 为 "1.2w+"；
     * 更小的数原样显示。
     */
    public static String toMillion(int num) {
        String sum = "" + num;
        if (sum.length() >= 5) {
            // For 99999 the digits before the last four give "9" and the next digit gives "9", so
            // "9.9w+"; the rest is cut, never rounded.
            return sum.substring(0, sum.length() - 4) + "." + sum.charAt(sum.length() - 4) + "w+";
        }
        return sum;
    }

    /**
     * 按 img 标签切分 html，保持顺序：每一段要么是一个 img 标签，要么是一段文字；拼接回去即为原文。
     */
    public static List<String> cutStringByImgTag(String html) {
        List<String> list = new ArrayList<>();
        Matcher matcher = IMG_TAG.matcher(html);
        int start = 0;
        while (matcher.find()) {
            // Skips the empty text between adjacent tags or before a leading tag: "a<img x><img
            // y>" gives "a", "<img x>", "<img y>".
            if (matcher.start() > start) {
                list.add(html.substring(start, matcher.start()));
            }
            list.add(matcher.group());
            start = matcher.end();
        }
        if (start < html.length()) {
            list.add(html.substring(start));
        }
        return list;
    }

    /**
     * 第一个 img 标签的 src 值，没有时返回 ""
     */
    public static String getImgSrc(String content) {
        Matcher matcher = IMG_SRC.matcher(content);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * 全角转半角，逐字符转换，长度不变
     */
    public static String toDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                // Subtracting 0xFEE0 maps U+FF01..U+FF5E onto ASCII 0x21..0x7E, so 'Ａ' (U+FF21)
                // becomes 'A'.
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /**
     * 只含数字（非空）
     */
    public static boolean isNumber(String str) {
        // matches needs the whole string to match, so "" and "12a" are false.
        return str.matches("[0-9]+");
    }

    /**
     * 手机号格式：1 开头的 11 位数字，第二位 3-9
     */
    public static boolean isPhone(String str) {
        // The whole string must match: "12345678901" fails on its second digit and "138 0000 0000"
        // on its spaces.
        return str.matches("1[3-9][0-9]{9}");
    }
}
