/*
 * Stores one record's nineteen fields as private state, each read and written through its own
 * getter and setter, with no validation or derived values. Its single Gson annotation changes the
 * JSON key for serviceTime only. Every other field, under Gson's default naming, binds to a key
 * spelled exactly like the field name.
 */
package com.ralvivo.app.entity.msg;

import com.google.gson.annotations.SerializedName;

public class ActiveEntity {
    private String sysNo;
    private String title;
    private String picUrl;
    private String content;
    private String status;
    /**
     * The four long times stay 0 when their keys are missing or null in the JSON, because Gson
     * leaves an unset primitive at its default. So 0 here cannot be told apart from a value that
     * was never supplied.
     */
    private long enrollBeginTime;
    private long enrollEndTime;
    private long beginTime;
    private long endTime;
    private String organizer;
    private String honoredGuests;
    private String address;
    private int followCount;
    private int enrollCount;
    /**
     * Typed Object, so Gson fills it with whatever the JSON holds: an array becomes a List, an
     * object a map, and a number a Double, so 3 arrives as 3.0. Callers have to check the runtime
     * type before casting.
     */
    private Object topics;
    /**
     * followed and enrolled are ints, not booleans, so a JSON true or false in these keys makes
     * Gson throw instead of binding.
     */
    private int followed;
    private int enrolled;
    private int activityStatus;
    /**
     * Gson reads and writes this field under the key "currentDate", so renaming the Java field is
     * harmless, but changing the annotation value breaks binding to that key.
     */
    @SerializedName("currentDate")
    private long serviceTime;

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getSysNo() {
        return sysNo;
    }

    public void setSysNo(String sysNo) {
        this.sysNo = sysNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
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

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getHonoredGuests() {
        return honoredGuests;
    }

    public void setHonoredGuests(String honoredGuests) {
        this.honoredGuests = honoredGuests;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public Object getTopics() {
        return topics;
    }

    public void setTopics(Object topics) {
        this.topics = topics;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public int getEnrolled() {
        return enrolled;
    }

    public void setEnrolled(int enrolled) {
        this.enrolled = enrolled;
    }
}
