/*
 * Formats epoch milliseconds as text.
 */
package com.ralvivo.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public final class XDateUtil {

    private XDateUtil() {
    }

    /**
     * 毫秒时间按 pattern 格式化，例如 "yyyy-MM-dd" 得到 "2019-05-20"
     */
    public static String getStringByFormat(long millis, String pattern) {
        // A new formatter per call shares no state; Locale.CHINA picks month and weekday names,
        // and the default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
