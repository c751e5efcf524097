/*
 * Sender fields plus a mutable userName; it is Serializable through SenderInfoBean.
 */
package com.ralvivo.app.entity.topic;

import com.ralvivo.app.entity.msg.SenderInfoBean;

/**
 * 评论人：头像、用户编号之外还有用户名
 */
public class CommentUser extends SenderInfoBean {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
