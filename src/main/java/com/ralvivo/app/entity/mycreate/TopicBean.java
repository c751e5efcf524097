/*
 * Topic summary with id, text, picture and follow state. Setters exist for sysNo, title,
 * followCount and the flag, but not for content or picUrl.
 */
package com.ralvivo.app.entity.mycreate;

import java.io.Serializable;

/**
 * 话题（我关注的话题；topic.TopicEntity 在此基础上加了详情字段）
 */
public class TopicBean implements Serializable {
    private int sysNo;
    private String title;
    private String content;
    private String picUrl;
    private int followCount;
    /**
     * When mapped by field name, the JSON key is isFollowed, even though the accessors drop the
     * "is".
     */
    private boolean isFollowed;  //是否关注

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getFollowCount() {
        return followCount;
    }

    /**
     * Change the count together with setFollowed; following moves, for example, 7 to 8 and false
     * to true.
     */
    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }
}
