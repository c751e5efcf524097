/*
 * Upload result read from top-level JSON; url is relative, so on its own it is not a full address.
 */
package com.ralvivo.app.entity;

/**
 * 上传文件接口的返回（顶层 JSON，不在 ResultData 里）
 */
public class UploadResponseData {
    private String url;  //上传后的相对地址
    private String message;

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
