/*
 * Mutable school and major pair. It is Serializable, so it can be written whole.
 */
package com.ralvivo.app.entity.athuen;

import java.io.Serializable;

/**
 * 认证时填写的学历信息
 */
public class AuthenticationStudentInfo implements Serializable {
    /**
     * Both strings start as null until set or parsed.
     */
    private String collegeName;  //学校名
    private String major;  //专业

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }
}
