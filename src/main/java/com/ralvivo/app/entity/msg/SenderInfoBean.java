/*
 * Mutable avatar and user number of a sender. CommentUser extends it, so these fields belong to
 * that class too.
 */
package com.ralvivo.app.entity.msg;

import java.io.Serializable;

/**
 * 消息发送人
 */
public class SenderInfoBean implements Serializable {
    private String avatar;
    private int userSysNo;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUserSysNo() {
        return userSysNo;
    }

    public void setUserSysNo(int userSysNo) {
        this.userSysNo = userSysNo;
    }
}
