/*
 * Serializable holder for an answer with its nested author and question, exposed only through
 * paired getters and setters. Its nineteen fields match ActiveUserDetailInfo in name and type, so
 * code copying between them can map each getter to the same-named setter. No method computes or
 * checks anything.
 */
package com.ralvivo.app.entity.topic;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the runtime computes one from the fields and methods, so any
 * structural change breaks reading copies serialized before the change.
 */
public class AnswerDetailInfo implements Serializable {

    /**
     * answerDate, createTime and createTimeStr are independent Strings, and setting one does not
     * update the others.
     */
    private String answerDate;

    private AnswerUser answerUser;
    private int commentStatus;
    private String content;
    private String createTime;
    private String createTimeStr;
    private int enshrineStatus;
    private int favoritesCount;
    private int focusStatus;

    /**
     * This reference stays null unless it is set, so reading a field of the question through
     * getQuestion() needs a null check first.
     */
    private QuestionInfo question;

    private int replyCount;
    private int source;
    /**
     * startCount and the status ints are primitives, so a JSON null or a missing key leaves them
     * at 0, the same as an explicit 0.
     */
    private int startCount;
    private int startStatus;
    private int status;

    /**
     * Declared as int, so an id above 2147483647 in the JSON makes Gson fail instead of wrapping
     * the value.
     */
    private int sysNo;
    private String topicConver;
    private int topicId;
    private String topicName;

    public String getAnswerDate() {
        return answerDate;
    }

    public void setAnswerDate(String answerDate) {
        this.answerDate = answerDate;
    }

    public AnswerUser getAnswerUser() {
        return answerUser;
    }

    public void setAnswerUser(AnswerUser answerUser) {
        this.answerUser = answerUser;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public int getEnshrineStatus() {
        return enshrineStatus;
    }

    public void setEnshrineStatus(int enshrineStatus) {
        this.enshrineStatus = enshrineStatus;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public int getStartStatus() {
        return startStatus;
    }

    public void setStartStatus(int startStatus) {
        this.startStatus = startStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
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

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getTopicConver() {
        return topicConver;
    }

    public void setTopicConver(String topicConver) {
        this.topicConver = topicConver;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }


    public QuestionInfo getQuestion() {
        return question;
    }

    public void setQuestion(QuestionInfo question) {
        this.question = question;
    }


}
