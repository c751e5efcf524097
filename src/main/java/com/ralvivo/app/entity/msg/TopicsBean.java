/*
 * Read-only summary of one related topic; its sysNo is a string, while TopicBean uses an int.
 */
package com.ralvivo.app.entity.msg;

/**
 * 活动详情里的相关话题
 */
public class TopicsBean {
    private String sysNo;
    private String title;
    private String picUrl;
    private String content;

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
}
