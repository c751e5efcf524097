/*
 * One answer under a question: author, text, and star and reply counts. It has setters for the id,
 * question id, author name, avatar and content, so an instance can be filled in code as well as
 * parsed.
 */
package com.ralvivo.app.entity.topic;

import java.io.Serializable;

/**
 * 问题详情里的回答
 */
public class QuestionAnswerInfo implements Serializable {
    private int sysNo;
    /**
     * The name ends in "NO", so when mapped by field name the JSON key must be questionsSysNO
     * exactly; customerSysNO follows the same rule.
     */
    private int questionsSysNO;
    private int customerSysNO;
    private String customerName;
    private String customerAvatar;
    private String content;
    /**
     * Counters stay 0 when absent.
     */
    private int starCount;  //点赞数
    private int replyCount;  //评论数

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public void setQuestionsSysNO(int questionsSysNO) {
        this.questionsSysNO = questionsSysNO;
    }

    public int getCustomerSysNO() {
        return customerSysNO;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAvatar() {
        return customerAvatar;
    }

    public void setCustomerAvatar(String customerAvatar) {
        this.customerAvatar = customerAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStarCount() {
        return starCount;
    }

    public int getReplyCount() {
        return replyCount;
    }
}
