/*
 * Mutable company and position pair. It is Serializable, so it can be written whole.
 */
package com.ralvivo.app.entity.athuen;

import java.io.Serializable;

/**
 * 认证时填写的工作经历
 */
public class AuthenticationWorklistInfo implements Serializable {
    /**
     * Both strings start as null until set or parsed.
     */
    private String companyName;  //公司名
    private String position;  //职位

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
