/*
 * Serializable detail view of one course. It covers descriptive text, enrollment and course time
 * windows, charge type, organizer and school, tutor, follow and enroll counts, focus, enroll and
 * sign status codes, topic references held as strings, and creation and edit audit fields. Every
 * member is a field with a plain getter and setter, and no method validates or links fields. For
 * example, an enrollEndTime earlier than enrollBeginTime is stored exactly as given.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

public class KeChengInfoSubInfo implements Serializable{

    private int sysNo;
    private String picUrl;
    private String name;
    private String content;
    private String generalRules;
    private int status;
    /**
     * The enrollment window and the beginTime and endTime window below are primitive longs. Unset
     * values read as 0, and nothing checks that a start comes before its end.
     */
    private long enrollBeginTime;
    private long enrollEndTime;
    private long beginTime;
    private long endTime;
    /**
     * An int code whose values are not defined in this class. It defaults to 0.
     */
    private int chargeType;
    private String organizer;
    /**
     * The school id and the organizeSchool name are set separately, so a caller changing one must
     * update the other.
     */
    private int organizeSchoolSysNo;
    private String organizeSchool;
    private String address;
    private String trainingProgram;
    private String tutor;
    /**
     * Stored as given and not computed from anything here.
     */
    private int followCount;
    private int courseStatus;//课程状态

    private int focusStatus;
    /**
     * A plain String, so any list format is left to whoever sets it, and nothing in this class
     * parses or splits it. The topiclist field below is separate and is set independently.
     */
    private String topicSysNoList;
    private int enrollStatus;//报名状态
    private int signStatus;//签到状态
    /**
     * Has its own accessors, separate from generalRules. Writing one leaves the other unchanged,
     * so a reader must use the same accessor the writer used.
     */
    private String generalRuls;
    private String topiclist;

    private int enrollCount;

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    /**
     * Audit values: times as primitive longs that default to 0, and users as strings that default
     * to null. Each is set on its own.
     */
    private long inTime;
    private long editTime;
    private String inUser;
    private String editUser;





    private String string;


    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGeneralRules() {
        return generalRules;
    }

    public void setGeneralRules(String generalRules) {
        this.generalRules = generalRules;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEnrollBeginTime() {
        return enrollBeginTime;
    }

    public void setEnrollBeginTime(long enrollBeginTime) {
        this.enrollBeginTime = enrollBeginTime;
    }

    public long getEnrollEndTime() {
        return enrollEndTime;
    }

    public void setEnrollEndTime(long enrollEndTime) {
        this.enrollEndTime = enrollEndTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public int getOrganizeSchoolSysNo() {
        return organizeSchoolSysNo;
    }

    public void setOrganizeSchoolSysNo(int organizeSchoolSysNo) {
        this.organizeSchoolSysNo = organizeSchoolSysNo;
    }

    public String getOrganizeSchool() {
        return organizeSchool;
    }

    public void setOrganizeSchool(String organizeSchool) {
        this.organizeSchool = organizeSchool;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTrainingProgram() {
        return trainingProgram;
    }

    public void setTrainingProgram(String trainingProgram) {
        this.trainingProgram = trainingProgram;
    }

    public String getTutor() {
        return tutor;
    }

    public void setTutor(String tutor) {
        this.tutor = tutor;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    public long getInTime() {
        return inTime;
    }

    public void setInTime(long inTime) {
        this.inTime = inTime;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public String getInUser() {
        return inUser;
    }

    public void setInUser(String inUser) {
        this.inUser = inUser;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getEditUser() {
        return editUser;
    }

    public void setEditUser(String editUser) {
        this.editUser = editUser;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public String getTopicSysNoList() {
        return topicSysNoList;
    }

    public void setTopicSysNoList(String topicSysNoList) {
        this.topicSysNoList = topicSysNoList;
    }

    public int getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(int enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public String getGeneralRuls() {
        return generalRuls;
    }

    public void setGeneralRuls(String generalRuls) {
        this.generalRuls = generalRuls;
    }

    public String getTopiclist() {
        return topiclist;
    }

    public void setTopiclist(String topiclist) {
        this.topiclist = topiclist;
    }
}
