/*
 * Holds one flat record of topic, follower, question, answer, comment and customer values, with a
 * getter and setter per field and no logic between them. Five topic fields (content, picture,
 * title, focus status and number) are public, so they can be read or written directly as well as
 * through their accessors; the rest are private and reached only through accessors. Nothing links
 * fields to each other: setting one never changes another, and the class neither checks nor
 * converts values.
 */
package com.ralvivo.app.entity.topic;

/**
 * No constructor is declared, so a new instance starts with every int at 0 and every String null;
 * a reader cannot tell an unset number from a real 0, or unset text from a null value.
 */
public class ContentSerializeData {

    /**
     * 文章概要
     */
    public String topicContent;

    /**
     * 话题摘要图片
     */
    public String topicPicUrl;

    /**
     * 话题标题
     */
    public String topicTitle;

    /**
     * 关注状态
     */
    public int focusStatus;

    /**
     * 话题ID
     */
    public int topicSysNo;

    /**
     * 关注人数
     */
    private int followCount;
    /**
     * 答案数
     */
    private int answerCount;
    /**
     * 关注人头像
     */
    private String focusPicUrl;
    /**
     * 关注人备注
     */
    private String focusUserRemark;
    /**
     * 关注人昵称
     */
    private String focusUserName;
    /**
     * 关注人用户编号
     */
    private int focusUserSysNo;
    /**
     * 简介
     */
    private String questionContent;
    /**
     * 回答内容
     */
    private String answerContent;
    /**
     * 点赞数
     */
    private int favoritesCount;
    /**
     * 评论编号
     */
    private int commentSysNo;
    /**
     * 回复内容
     */
    private String commentContent;

    /**
     * 标题
     */
    private String questionTitle;

    /**
     * 问题编号
     */
    private int questionSysNo;

    /**
     * 返回的答案编号
     */
    private int answerSysNo;
    /**
     * 用户编号
     */
    private int customerSysNo;
    /**
     * 回复答案的用户编号
     */
    private int answerUserSysNo;
    /**
     * 用户昵称
     */
    private String customerName;
    /**
     * 用户头像
     */
    private String customerPicUrl;

    /**
     * 回复数量
     */
    private int replyCount;
    /**
     * 状态描述
     */
    private String stateRemark;

    /**
     * Stored as a raw int; the setter accepts any value, including negatives, and no constant here
     * names the allowed codes.
     */
    private int contentType;//内容类型


    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public int getFocusUserSysNo() {
        return focusUserSysNo;
    }

    public void setFocusUserSysNo(int focusUserSysNo) {
        this.focusUserSysNo = focusUserSysNo;
    }

    public String getFocusUserName() {
        return focusUserName;
    }

    public void setFocusUserName(String focusUserName) {
        this.focusUserName = focusUserName;
    }

    public String getFocusPicUrl() {
        return focusPicUrl;
    }

    public void setFocusPicUrl(String focusPicUrl) {
        this.focusPicUrl = focusPicUrl;
    }

    public String getFocusUserRemark() {
        return focusUserRemark;
    }

    public void setFocusUserRemark(String focusUserRemark) {
        this.focusUserRemark = focusUserRemark;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * topicSysNo is a public field, so code may assign it without this setter; both routes write
     * the same storage, so this getter returns the latest value written by either.
     */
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

    /**
     * Like the other four public topic fields, topicContent can also be read straight from the
     * field; the getter only returns the stored reference, which is null until set.
     */
    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicPicUrl() {
        return topicPicUrl;
    }

    public void setTopicPicUrl(String topicPicUrl) {
        this.topicPicUrl = topicPicUrl;
    }

    /**
     * focusStatus is an int rather than a boolean, so any number can be stored; it reads 0 until
     * set, whether or not 0 is a meaningful state.
     */
    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public int getQuestionSysNo() {
        return questionSysNo;
    }

    public void setQuestionSysNo(int questionSysNo) {
        this.questionSysNo = questionSysNo;
    }

    public int getAnswerSysNo() {
        return answerSysNo;
    }

    public void setAnswerSysNo(int answerSysNo) {
        this.answerSysNo = answerSysNo;
    }

    /**
     * favoritesCount is kept apart from answerCount and replyCount; updating one count leaves the
     * others untouched, so callers must set each one they need.
     */
    public int getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public int getCommentSysNo() {
        return commentSysNo;
    }

    public void setCommentSysNo(int commentSysNo) {
        this.commentSysNo = commentSysNo;
    }

    /**
     * answerUserSysNo and customerSysNo are distinct fields; setting one does not copy its value
     * into the other.
     */
    public int getAnswerUserSysNo() {
        return answerUserSysNo;
    }

    public void setAnswerUserSysNo(int answerUserSysNo) {
        this.answerUserSysNo = answerUserSysNo;
    }

    public int getCustomerSysNo() {
        return customerSysNo;
    }

    public void setCustomerSysNo(int customerSysNo) {
        this.customerSysNo = customerSysNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPicUrl() {
        return customerPicUrl;
    }

    public void setCustomerPicUrl(String customerPicUrl) {
        this.customerPicUrl = customerPicUrl;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getStateRemark() {
        return stateRemark;
    }

    public void setStateRemark(String stateRemark) {
        this.stateRemark = stateRemark;
    }

    /**
     * Returns whatever was last passed to setContentType, or 0 if it was never called.
     */
    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
