/*
 * Question row with counters and two follow indicators: focusStatus as an int and isFollowed as a
 * boolean. Each has its own setter, so code that flips one must also set the other, or the two
 * will disagree.
 */
package com.ralvivo.app.entity.mycreate;

/**
 * 我关注的、我提的问题
 */
public class AskBean {
    private int sysNo;
    private String title;
    private int followCount;  //关注（想知道）人数
    private int answerCount;  //回答数
    private int focusStatus;  //1已关注 -1未关注
    /**
     * A mapper that reads fields by name, as Gson does, fills this from the key isFollowed, not
     * from the accessor names.
     */
    private boolean isFollowed;  //是否关注

    public int getSysNo() {
        return sysNo;
    }

    public String getTitle() {
        return title;
    }

    public int getFollowCount() {
        return followCount;
    }

    /**
     * Lets a follow toggle change the count in place, for example from 10 to 11.
     */
    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }
}
