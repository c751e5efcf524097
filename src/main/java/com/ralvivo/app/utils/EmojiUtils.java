/*
 * Scans a string code point by code point and reports whether any code point falls in a range
 * treated as emoji.
 */
package com.ralvivo.app.utils;

/**
 * 表情符号检测
 */
public final class EmojiUtils {

    private EmojiUtils() {
    }

    /**
     * 含有表情符号（补充平面字符、杂项符号与装饰符号、表情变体选择符、零宽连接符）时返回 true
     */
    public static boolean containsEmoji(String source) {
        // Stepping by charCount keeps each surrogate pair together, so a character such as U+1F600
        // is tested as one code point above 0x10000.
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return cp >= 0x10000
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3;
    }
}
