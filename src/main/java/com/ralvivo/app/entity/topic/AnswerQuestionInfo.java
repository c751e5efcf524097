/*
 * Question row in a topic's list. The same class also travels as an event, so its setters let the
 * sender fill an instance before posting it.
 */
package com.ralvivo.app.entity.topic;

/**
 * 话题下的提问（也作为 EventBus 事件，发布新问题后插入列表）
 */
public class AnswerQuestionInfo {
    private int sysNo;
    private String title;
    private String content;
    private int followCount;
    private int answerCount;
    /**
     * When mapped by field name, the JSON key is isFollowed.
     */
    private boolean isFollowed;  //是否关注
    /**
     * Defaults to false, so a fresh instance counts as a new question until setCreate(true) is
     * called.
     */
    private boolean isCreate;  //编辑已有问题时为 true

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

    public void setContent(String content) {
        this.content = content;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }
}
