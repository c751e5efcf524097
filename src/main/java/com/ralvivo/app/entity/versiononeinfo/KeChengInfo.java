/*
 * Serializable summary row for a course listing: begin time, name, organizing school, picture URL,
 * tutor, three separate int ids, course, enroll and sign status codes, and a member count. Every
 * member is a plain field with a getter and setter. Status values are stored as given, with no
 * mapping or transition rules here.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

public class KeChengInfo implements Serializable {

    /**
     * A primitive long, so an unset begin time reads as 0.
     */
    private long beginTime;

    private String name;


    private String organizeSchool;


    private String picUrl;

    private int sysNo;
    /**
     * sysNo, joinSysNo and enrollSysNo are three independent ids. All default to 0, so an unset id
     * cannot be told from id 0.
     */
    private int joinSysNo;

    private int courseStatus;//课程状态

    private int enrollStatus;//报名状态
    /**
     * A status code beside courseStatus and enrollStatus. Its values are not defined in this
     * class.
     */
    private int signStatus;

    private int enrollSysNo;

    public int getEnrollCount() {
        return enrollCount;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    /**
     * Declared after its accessors but an ordinary field. The count is stored as given and not
     * computed here.
     */
    private int enrollCount;//课程成员数量

    public String getTutor() {
        return tutor;
    }

    public void setTutor(String tutor) {
        this.tutor = tutor;
    }

    private String tutor;

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(int enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganizeSchool() {
        return organizeSchool;
    }

    public void setOrganizeSchool(String organizeSchool) {
        this.organizeSchool = organizeSchool;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public int getJoinSysNo() {
        return joinSysNo;
    }

    public void setJoinSysNo(int joinSysNo) {
        this.joinSysNo = joinSysNo;
    }

    public int getEnrollSysNo() {
        return enrollSysNo;
    }

    public void setEnrollSysNo(int enrollSysNo) {
        this.enrollSysNo = enrollSysNo;
    }
}
