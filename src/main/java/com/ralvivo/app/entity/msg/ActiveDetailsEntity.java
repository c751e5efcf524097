/*
 * Detail of one activity, with getters only: schedule times, organiser, counters, the viewer's
 * follow and enrol flags, and related topics. status and activityStatus are separate fields with
 * different types, a string and an int.
 */
package com.ralvivo.app.entity.msg;

import java.util.List;

/**
 * 活动详情
 */
public class ActiveDetailsEntity {
    /**
     * A string id here, while most beans in this document use int.
     */
    private String sysNo;
    private String title;
    private String picUrl;
    private String content;
    /**
     * A string, so compare it with "1".equals(getStatus()); that way a null status does not count
     * as "1".
     */
    private String status;  //"1"正常，"0"、"-1"活动已不存在
    private long enrollBeginTime;
    private long enrollEndTime;
    private long beginTime;
    private String organizer;  //主办方
    private String honoredGuests;  //嘉宾
    private String address;
    private int followCount;
    private int enrollCount;
    /**
     * An int flag, not a boolean: test it against 1, not for non-zero.
     */
    private int followed;  //1已关注
    private int enrolled;  //1已报名
    private int activityStatus;  //0即将报名 1报名中 2报名结束 3活动中 4活动结束
    /**
     * Null when the response has no topics key, so check it before iterating.
     */
    private List<TopicsBean> topics;  //相关话题

    public String getSysNo() {
        return sysNo;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public long getEnrollBeginTime() {
        return enrollBeginTime;
    }

    public long getEnrollEndTime() {
        return enrollEndTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getHonoredGuests() {
        return honoredGuests;
    }

    public String getAddress() {
        return address;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public int getFollowed() {
        return followed;
    }

    public int getEnrolled() {
        return enrolled;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }
}
