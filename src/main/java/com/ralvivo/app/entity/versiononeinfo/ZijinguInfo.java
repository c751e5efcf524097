/*
 * Serializable holder for one online-course listing: course count, lecturer, title, body text,
 * cover picture, study time, enrolment span and participation. Every field is a String, counts and
 * times included, so values are kept exactly as given. Any arithmetic or sorting needs parsing
 * first, and fields that were never set stay null.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

public class ZijinguInfo implements Serializable
{
    private String nums; // 网课的总数
    private String teacherName;// 主讲老师
    /**
     * Getter and setter keep the spelling titile, so code that binds by property or field name
     * must use that spelling too.
     */
    private String  titile;// 标题
    private String content;// 内容
    private String imageStr;// 点击播放照片
    private String timeStr;// 学习时间
    private String baominStr;// 报名时长
    private String canyuStr;// 参与度

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageStr() {
        return imageStr;
    }

    public void setImageStr(String imageStr) {
        this.imageStr = imageStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getBaominStr() {
        return baominStr;
    }

    public void setBaominStr(String baominStr) {
        this.baominStr = baominStr;
    }

    public String getCanyuStr() {
        return canyuStr;
    }

    public void setCanyuStr(String canyuStr) {
        this.canyuStr = canyuStr;
    }
}
