/*
 * Holds one comment (ids, text, counts, the commenting user and an optional parent reply) with
 * getters and setters and no other logic.
 */
package com.ralvivo.app.entity.topic;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, any field change alters the computed one and breaks reading
 * older serialized copies.
 */
public class CommentInfo implements Serializable {

    /**
     * answerSysno ends in a lower-case "no" while replySysNo and sysNo use "No". With Gson's
     * default naming each JSON key must match this exact casing, or the field stays 0.
     */
    private int answerSysno;
    private CommentUser commentUser;
    private String content;
    private String createTime;
    private int favoriting;
    private int isComment;
    private int replySysNo;
    private int startCount;
    private int startStarus;
    private int sysNo;
    /**
     * A nested ReplyInfo that stays null when absent. Like commentUser, its class must be
     * Serializable for this object to serialize while the field is non-null.
     */
    private ReplyInfo parentPeply;

    public int getReplySysNo() {
        return replySysNo;
    }

    public void setReplySysNo(int replySysNo) {
        this.replySysNo = replySysNo;
    }

    public int getAnswerSysno() {
        return answerSysno;
    }

    public void setAnswerSysno(int answerSysno) {
        this.answerSysno = answerSysno;
    }

    public CommentUser getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(CommentUser commentUser) {
        this.commentUser = commentUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getFavoriting() {
        return favoriting;
    }

    public void setFavoriting(int favoriting) {
        this.favoriting = favoriting;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public int getStartStarus() {
        return startStarus;
    }

    public void setStartStarus(int startStarus) {
        this.startStarus = startStarus;
    }

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public ReplyInfo getParentPeply() {
        return parentPeply;
    }

    public void setParentPeply(ReplyInfo parentPeply) {
        this.parentPeply = parentPeply;
    }
}
