/*
 * User row with getters only, except focusStatus, which has a setter so a follow change can be
 * stored in the row. AnswerUser extends this class.
 */
package com.ralvivo.app.entity.topic;

import java.io.Serializable;

/**
 * 话题下的活跃用户
 */
public class ActiveUserInfo implements Serializable {
    private int userSysNo;
    private String nickName;
    private String avatar;
    private int answerCount;  //回答数
    /**
     * The field is spelled startCount, so when it is mapped by field name the JSON key must use
     * that spelling or the field stays 0.
     */
    private int startCount;  //获赞数
    private int focusStatus;  //-1、0未关注 1已关注 2互相关注

    public int getUserSysNo() {
        return userSysNo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getStartCount() {
        return startCount;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }
}
