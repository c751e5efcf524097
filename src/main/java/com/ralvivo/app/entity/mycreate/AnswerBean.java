/*
 * Holds one answer row: ids, question title, content, three counts and several status ints. Each
 * field has a plain getter and setter, and toString prints them all. Nothing checks or derives a
 * value, so every field returns exactly what was last set or parsed.
 */
package com.ralvivo.app.entity.mycreate;

public class AnswerBean{
    /**
     * sysNo is an int while the two other ids are Strings, so code mixing them has to convert
     * explicitly; comparing sysNo 12 with customerSysNO "12" needs Integer.parseInt or
     * String.valueOf first.
     */
    private int sysNo;

    /**
     * The NO suffix is upper case, and with Gson's default naming the JSON key must be spelled
     * "customerSysNO" exactly, because key matching is case sensitive.
     */
    private String customerSysNO;

    private String questionsSysNO;

    private String questionsTitle;

    private String content;

    private int starCount;

    private int favoritesCount;

    private int replyCount;

    private int status;

    /**
     * Typed Object, so its runtime class depends on what was stored; a JSON number read by Gson
     * arrives as a Double.
     */
    private Object source;

    private int focusStatus;

    private int favoritesStatus;

    private int starStatus;

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public String getCustomerSysNO() {
        return customerSysNO;
    }

    public void setCustomerSysNO(String customerSysNO) {
        this.customerSysNO = customerSysNO;
    }

    public String getQuestionsSysNO() {
        return questionsSysNO;
    }

    public void setQuestionsSysNO(String questionsSysNO) {
        this.questionsSysNO = questionsSysNO;
    }

    public String getQuestionsTitle() {
        return questionsTitle;
    }

    public void setQuestionsTitle(String questionsTitle) {
        this.questionsTitle = questionsTitle;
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

    public void setStarCount(int starCount) {
        this.starCount = starCount;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public int getFavoritesStatus() {
        return favoritesStatus;
    }

    public void setFavoritesStatus(int favoritesStatus) {
        this.favoritesStatus = favoritesStatus;
    }

    public int getStarStatus() {
        return starStatus;
    }

    public void setStarStatus(int starStatus) {
        this.starStatus = starStatus;
    }

    @Override
    public String toString() {
        // Every field is printed, including the full content string, so the output grows with the
        // length of the answer.
        return "AnswerBean{" +
                "sysNo=" + sysNo +
                ", customerSysNO='" + customerSysNO + '\'' +
                ", questionsSysNO='" + questionsSysNO + '\'' +
                ", questionsTitle='" + questionsTitle + '\'' +
                ", content='" + content + '\'' +
                ", starCount=" + starCount +
                ", favoritesCount=" + favoritesCount +
                ", replyCount=" + replyCount +
                ", status=" + status +
                ", source=" + source +
                ", focusStatus=" + focusStatus +
                ", favoritesStatus=" + favoritesStatus +
                ", starStatus=" + starStatus +
                '}';
    }
}
