/*
 * Holds an answer with a nested QuestionBean, keeping counts and status flags as ints reached
 * through plain accessors with no logic. It uses startCount and startStatus where AnswerBean uses
 * starCount and starStatus. It also adds topic, time, enshrine and comment fields, several of them
 * typed Object.
 */
package com.ralvivo.app.entity.mycreate;

public class AnswerNewBean {
    private int sysNo;
    /**
     * answerUser is a plain String here, whereas the topic beans carry an AnswerUser object under
     * the same name, so Gson rejects a JSON object value for this field.
     */
    private String answerUser;
    private int topicId;
    private String topicName;
    private String content;
    private int startCount;
    private int favoritesCount;
    private int replyCount;
    private int source;
    /**
     * Nested bean that stays null until it is set or the JSON carries a question object, so
     * reading through it needs a null check.
     */
    private QuestionBean question;
    private int status;
    /**
     * topicConver and the three time fields below are typed Object, so each holds whatever was
     * assigned. Through Gson a string stays a String, but a number such as 1500 becomes the Double
     * 1500.0, and casting it to Long throws ClassCastException.
     */
    private Object topicConver;
    private int focusStatus;
    private Object createTimeStr;
    private Object createTime;
    private Object editTime;
    /**
     * startStatus, enshrineStatus and commentStatus stay 0 when their keys are missing, since Gson
     * leaves absent primitives untouched.
     */
    private int startStatus;
    private int enshrineStatus;
    private int commentStatus;

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public String getAnswerUser() {
        return answerUser;
    }

    public void setAnswerUser(String answerUser) {
        this.answerUser = answerUser;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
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

    public QuestionBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getTopicConver() {
        return topicConver;
    }

    public void setTopicConver(Object topicConver) {
        this.topicConver = topicConver;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public Object getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(Object createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getEditTime() {
        return editTime;
    }

    public void setEditTime(Object editTime) {
        this.editTime = editTime;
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
}
