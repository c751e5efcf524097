/*
 * Turns image paths from the server into absolute URLs; IMG_HOST keeps the scheme and host of
 * Constant.UPLOAD_FILE, because the search for '/' starts at index 8, past the "//" of either http
 * or https, so the first slash after the host ends it.
 */
package com.ralvivo.app.utils;

import com.ralvivo.app.common.Constant;

/**
 * 服务器返回的相对路径转为可加载的完整地址
 */
public final class UrlConversionUtils {

    /**
     * 图片服务器地址，取自 Constant.UPLOAD_FILE 的协议与主机，例如 "http://img.campus-hub.example"
     */
    private static final String IMG_HOST = Constant.UPLOAD_FILE.substring(0, Constant.UPLOAD_FILE.indexOf('/', "https://".length()));

    private UrlConversionUtils() {
    }

    /**
     * null 或空串返回 ""；http/https 开头的原样返回；其余加上图片服务器地址，中间只有一个 "/"
     */
    public static String getUploadImgUrl(String path) {
        if (StringUtil.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Adds the slash only when it is missing: "a.png" and "/a.png" both give IMG_HOST +
        // "/a.png".
        return path.startsWith("/") ? IMG_HOST + path : IMG_HOST + "/" + path;
    }
}
