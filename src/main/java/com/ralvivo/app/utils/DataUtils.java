/*
 * Formats epoch milliseconds into display strings and parses picker strings back into
 * milliseconds. Each call builds a fresh SimpleDateFormat with the China locale and the device's
 * default time zone. A parse that fails yields 0 rather than an exception, so callers can treat 0
 * as no date.
 */
package com.ralvivo.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示与解析，时间均为毫秒
 */
public final class DataUtils {

    private DataUtils() {
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 解析失败返回 0
     */
    private static long parse(String date, String pattern) {
        try {
            // A new formatter per call means no SimpleDateFormat instance is shared across
            // threads. Only ParseException is caught, so text that does not fit the pattern
            // returns 0; for example, "2018-03" against yyyy/M fails at the "-".
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 只有日期：yyyy-MM-dd
     */
    public static String getData(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * getData 的逆运算：yyyy-MM-dd 当天零点
     */
    public static long getLongByDate(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    /**
     * 消息时间：yyyy-MM-dd HH:mm
     */
    public static String getData1(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * 资讯时间、生日：yyyy/MM/dd
     */
    public static String getData2(long millis) {
        return format(millis, "yyyy/MM/dd");
    }

    /**
     * 今天，格式同 getData2
     */
    public static String getCurrentTime2() {
        return getData2(System.currentTimeMillis());
    }

    /**
     * 解析日期选择器的 yyyy/M/d，例如 "1990/1/5"
     */
    public static long getLongByDate2(String date) {
        // Single-letter M and d accept one- or two-digit fields, so "1990/1/5" and "1990/01/05"
        // both parse to local midnight of that day.
        return parse(date, "yyyy/M/d");
    }

    /**
     * 私信气泡时间：HH:mm
     */
    public static String getData3(long millis) {
        return format(millis, "HH:mm");
    }

    /**
     * 课程报名、开课时间：yyyy-MM-dd HH:mm
     */
    public static String getData4(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * 年月：yyyy/MM
     */
    public static String getData5(long millis) {
        return format(millis, "yyyy/MM");
    }

    /**
     * 解析月份选择器的 yyyy/M，例如 "2018/3"；解析失败为 0（未选择）
     */
    public static long getLongByDate3(String date) {
        // The pattern has no day, so the result is local midnight on the first of the month; for
        // example, "2018/3" gives 1 March 2018 00:00.
        return parse(date, "yyyy/M");
    }

    /**
     * 本机当前时间：yyyy-MM-dd HH:mm
     */
    public static String getCurrentTime() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
    }
}
