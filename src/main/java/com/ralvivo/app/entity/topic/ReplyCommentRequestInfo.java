/*
 * Bundles the five string values of a reply to a comment, set once through the constructor and
 * changeable later through setters.
 */
package com.ralvivo.app.entity.topic;

import java.io.Serializable;

/**
 * Ids are held as strings, not ints, so no numeric parsing or range check happens here.
 */
public class ReplyCommentRequestInfo implements Serializable{
    private String answerId;
    private String commentSysNo;
    private String content;
    private String parentSysNO;
    private String userId;

    /**
     * All five parameters are Strings, so passing them in the wrong order still compiles; the
     * order is answerId, commentSysNo, content, parentSysNO, userId. No no-arg constructor exists,
     * so every instance is built through this one.
     */
    public ReplyCommentRequestInfo(String answerId, String commentSysNo, String content, String parentSysNO, String userId) {
        this.answerId = answerId;
        this.commentSysNo = commentSysNo;
        this.content = content;
        this.parentSysNO = parentSysNO;
        this.userId = userId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getCommentSysNo() {
        return commentSysNo;
    }

    public void setCommentSysNo(String commentSysNo) {
        this.commentSysNo = commentSysNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentSysNO() {
        return parentSysNO;
    }

    public void setParentSysNO(String parentSysNO) {
        this.parentSysNO = parentSysNO;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
