/*
 * Maps one JSON object into fields through Gson's SerializedName annotations and exposes plain
 * getters and setters. Each annotation names the key that is read into its field and written from
 * it. Two fields, answerUser and question, hold nested objects that Gson fills with their own
 * types; the rest are strings and ints. Implementing Serializable lets instances go through Java
 * serialization, which requires any non-null answerUser and question to be serializable too.
 */
package com.ralvivo.app.entity.topic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotAnswer implements Serializable {

    /**
     * Each annotation pins the JSON key, so the Java field can be renamed freely, while changing a
     * quoted key changes which JSON entry fills the field. A key missing from the JSON leaves its
     * field at null or 0.
     */
    @SerializedName("content")
    private String content;
    @SerializedName("answerUser")
    private AnswerUser answerUser;
    /**
     * createTime is kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("question")
    private QuestionInfo question;
    /**
     * The key is spelled topicConver and must match the JSON exactly, since Gson compares key
     * names literally.
     */
    @SerializedName("topicConver")
    private String topicConver;
    @SerializedName("focusStatus")
    private int focusStatus;
    @SerializedName("favoritesCount")
    private int favoritesCount;
    @SerializedName("replyCount")
    private int replyCount;
    @SerializedName("source")
    private int source;
    /**
     * startCount, favoritesCount and replyCount are independent ints; nothing in this class keeps
     * them in step.
     */
    @SerializedName("startCount")
    private int startCount;
    @SerializedName("status")
    private int status;
    @SerializedName("sysNo")
    private int sysNo;
    @SerializedName("topicId")
    private int topicId;
    @SerializedName("topicName")
    private String topicName;

    public String getTopicConver() {
        return topicConver;
    }

    public void setTopicConver(String topicConver) {
        this.topicConver = topicConver;
    }

    public AnswerUser getAnswerUser() {
        return answerUser;
    }

    public void setAnswerUser(AnswerUser answerUser) {
        this.answerUser = answerUser;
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

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public QuestionInfo getQuestion() {
        return question;
    }

    public void setQuestion(QuestionInfo question) {
        this.question = question;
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

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
