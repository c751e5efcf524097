/*
 * Plain mutable holder of one code string; it stays null until set or parsed.
 */
package com.ralvivo.app.entity;

/**
 * 第三方（微信）登录授权返回的 code
 */
public class ThirdLoginEntity {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
