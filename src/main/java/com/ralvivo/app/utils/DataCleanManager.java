/*
 * Measures and empties the app's internal and external cache directories. Both directories are
 * walked recursively. A null or unlistable directory counts as zero bytes and is skipped when
 * clearing, so a missing external cache does not make either call fail.
 */
package com.ralvivo.app.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小统计与清理：内部缓存目录与外部缓存目录
 */
public final class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * 两个缓存目录的总大小，例如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 删除两个缓存目录里的内容，目录本身保留
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are removed first so that the directory is already empty when delete is
                // called on it.
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int i = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 1310720
        // bytes becomes 1.25 with i = 2, giving "1.25MB"; sizes under 1024 print as whole bytes,
        // such as "512B".
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        if (i == 0) {
            return size + units[0];
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
