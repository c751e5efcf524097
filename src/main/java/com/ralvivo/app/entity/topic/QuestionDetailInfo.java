/*
 * Carries one question's details together with the list of topics attached to it, through getters
 * and setters and a small inner topic class. Only answerSysNo has a SerializedName annotation.
 * When Gson reads this class it binds every other field by its own name, so JSON keys such as
 * isAnswered or isCreate must match the field names, not the accessor names.
 */
package com.ralvivo.app.entity.topic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionDetailInfo implements Serializable {

    private int answerCount;
    @SerializedName("answerSysNo")
    private String answerSysNo;
    private int isClose;
    private boolean isAnswered;//是否回答

    private boolean isFollowed;//是否关注

    private int customerSysNo;
    private int questionSysNo;
    private int followCount;
    private String title;
    private String content;
    private List<QuestionTopic> topicList;
    /**
     * Starts false through this initializer, which runs in the implicit no-arg constructor, so it
     * stays false when nothing sets it.
     */
    private boolean isCreate = false;//是否显示创建人的标识


    public String getAnswerSysNo() {
        return answerSysNo;
    }

    public void setAnswerSysNo(String answerSysNo) {
        this.answerSysNo = answerSysNo;
    }

    /**
     * Returns the stored int, not a boolean; it reads 0 until setClose stores another value.
     */
    public int isClose() {
        return isClose;
    }

    public void setClose(int close) {
        isClose = close;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public int getCustomerSysNo() {
        return customerSysNo;
    }

    public void setCustomerSysNo(int customerSysNo) {
        this.customerSysNo = customerSysNo;
    }

    public int getQuestionSysNo() {
        return questionSysNo;
    }

    public void setQuestionSysNo(int questionSysNo) {
        this.questionSysNo = questionSysNo;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, or null if none was set, so changes a caller makes to the
     * list are seen through this object.
     */
    public List<QuestionTopic> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<QuestionTopic> topicList) {
        this.topicList = topicList;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    /**
     * A non-static inner class: each instance holds a reference to an enclosing
     * QuestionDetailInfo, so code outside must create it as outer.new QuestionTopic(), and
     * Java-serializing a topic also serializes that enclosing object.
     */
    public class QuestionTopic implements Serializable {
        private int topicSysNo;
        private String topicTitle;

        public int getTopicSysNo() {
            return topicSysNo;
        }

        public void setTopicSysNo(int topicSysNo) {
            this.topicSysNo = topicSysNo;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }
    }
}
