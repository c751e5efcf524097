/*
 * Generic response envelope; T is the payload type. Check isSuccess() before getData(); fields
 * missing from the response keep false and null.
 */
package com.ralvivo.app.entity;

/**
 * 接口返回的统一外层结构 {"success","message","data"}
 */
public class ResultData<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
