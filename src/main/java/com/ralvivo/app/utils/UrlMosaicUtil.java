/*
 * Builds API URLs by joining a base with path segments, with paging helpers that add the page
 * index and a page size from Constant.
 */
package com.ralvivo.app.utils;

import com.ralvivo.app.common.Constant;

/**
 * 接口地址拼接：各段以 "/" 相连
 */
public final class UrlMosaicUtil {

    private UrlMosaicUtil() {
    }

    /**
     * base/part1/part2/...，没有 part 时返回 base；null 拼成 "null"
     */
    public static String getUrl(String base, Object... parts) {
        StringBuilder sb = new StringBuilder(base);
        for (Object part : parts) {
            // Each part is appended through String.valueOf, so getUrl("a/b", 3, "x") gives
            // "a/b/3/x"; a base that ends in "/" leaves "//".
            sb.append("/").append(part);
        }
        return sb.toString();
    }

    /**
     * 分页：base/{页码，从 0 开始}/{Constant.PAGE_SIZE}
     */
    public static String getPageUrl(String base, int pageIndex) {
        return getUrl(base, pageIndex, Constant.PAGE_SIZE);
    }

    /**
     * 选择列表分页：base/{页码}/{Constant.PAGE_SIZE_SEL}
     */
    public static String getPageUrl2(String base, int pageIndex) {
        return getUrl(base, pageIndex, Constant.PAGE_SIZE_SEL);
    }

    /**
     * 选择列表分页，带编号：base/{页码}/{Constant.PAGE_SIZE_SEL}/{sysNo}
     */
    public static String getPageUrl2(String base, int pageIndex, int sysNo) {
        return getUrl(base, pageIndex, Constant.PAGE_SIZE_SEL, sysNo);
    }

    /**
     * 上传地址：Constant.UPLOAD_FILE + appName（如 "ueditor"、"identity"）
     */
    public static String getUploadImgUrl(String appName) {
        // Unlike getUrl, no separator is added here, so any slash must already end
        // Constant.UPLOAD_FILE.
        return Constant.UPLOAD_FILE + appName;
    }
}
