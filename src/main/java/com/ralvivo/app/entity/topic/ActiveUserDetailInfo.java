/*
 * Serializable holder for an answer, keeping its author and question as nested objects, with every
 * field reached through plain accessors. Its nineteen fields have the same names and types as
 * AnswerDetailInfo. No conversion between the two exists in either class, so copying means calling
 * each getter and the matching setter.
 */
package com.ralvivo.app.entity.topic;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and previously serialized instances then fail to deserialize with
 * InvalidClassException.
 */
public class ActiveUserDetailInfo implements Serializable {
    /**
     * sysNo and topicId are ints; Gson still parses a quoted JSON value such as "15" into them,
     * but a non-numeric string makes parsing fail.
     */
    private int sysNo;
    private int topicId;
    private int startCount;
    private int favoritesCount;
    private int replyCount;
    private int source;
    private int status;
    private int focusStatus;
    private int startStatus;
    private int enshrineStatus;
    private int commentStatus;
    private String topicName;

    private String content;
    private String topicConver;
    /**
     * createTime, answerDate and createTimeStr are separate Strings with no code deriving one from
     * another, so each must be set on its own.
     */
    private String createTime;
    private String answerDate;
    private String createTimeStr;
    /**
     * AnswerUser and QuestionInfo must themselves implement Serializable, otherwise serializing an
     * instance whose nested fields are non-null throws NotSerializableException.
     */
    private AnswerUser answerUser;
    private QuestionInfo question;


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

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public int getStartStatus() {
        return startStatus;
    }

    public void setStartStatus(int startStatus) {
        this.startStatus = startStatus;
    }

    public int getEnshrineStatus() {
        return enshrineStatus;
    }

    public void setEnshrineStatus(int enshrineStatus) {
        this.enshrineStatus = enshrineStatus;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public AnswerUser getAnswerUser() {
        return answerUser;
    }

    public void setAnswerUser(AnswerUser answerUser) {
        this.answerUser = answerUser;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopicConver() {
        return topicConver;
    }

    public void setTopicConver(String topicConver) {
        this.topicConver = topicConver;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAnswerDate() {
        return answerDate;
    }

    public void setAnswerDate(String answerDate) {
        this.answerDate = answerDate;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public QuestionInfo getQuestion() {
        return question;
    }

    public void setQuestion(QuestionInfo question) {
        this.question = question;
    }
}
