/*
 * Holds one saved entry with author, question, counters and status codes in private fields, read
 * and written through plain accessors, and prints them all with toString. Field and accessor names
 * keep their own spellings, such as avater, customerSysNO and questionsSysNO, so code that refers
 * to them must use those exact names. No method connects a count to its matching status, and
 * nothing validates values.
 */
package com.ralvivo.app.entity.topic;

public class SaveInfoBean {

    private String avater;
    private String content;
    private String customerName;
    private int customerSysNO;
    /**
     * favoritesCount and favoritesStatus are set independently; changing the status through its
     * setter neither adds to nor subtracts from the count, so callers must update both.
     */
    private int favoritesCount;
    private int favoritesStatus;
    private int focusStatus;
    /**
     * inTime is stored as text, so no date parsing or time zone handling happens in this class.
     */
    private String inTime;
    /**
     * questionStatus is a separate code from status; each keeps whatever int it was given and
     * starts at 0.
     */
    private int questionStatus;
    private int questionsSysNO;
    private String questionsTitle;
    private int replyCount;
    private int source;
    /**
     * starCount and starStatus follow the same rule as the favorites pair: each setter changes
     * only its own field.
     */
    private int starCount;
    private int starStatus;
    private int status;
    private int sysNo;

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCustomerSysNO() {
        return customerSysNO;
    }

    public void setCustomerSysNO(int customerSysNO) {
        this.customerSysNO = customerSysNO;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public int getFavoritesStatus() {
        return favoritesStatus;
    }

    public void setFavoritesStatus(int favoritesStatus) {
        this.favoritesStatus = favoritesStatus;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }

    public int getQuestionsSysNO() {
        return questionsSysNO;
    }

    public void setQuestionsSysNO(int questionsSysNO) {
        this.questionsSysNO = questionsSysNO;
    }

    public String getQuestionsTitle() {
        return questionsTitle;
    }

    public void setQuestionsTitle(String questionsTitle) {
        this.questionsTitle = questionsTitle;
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

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getStarStatus() {
        return starStatus;
    }

    public void setStarStatus(int starStatus) {
        this.starStatus = starStatus;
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

    /**
     * Concatenates every field in declaration order, with String fields wrapped in single quotes
     * and ints shown bare. For example, with all strings null, sysNo 7 and the other ints 0, the
     * text begins SaveInfoBean{avater='null', content='null' and ends status=0, sysNo=7}.
     */
    @Override
    public String toString() {
        return "SaveInfoBean{" +
                "avater='" + avater + '\'' +
                ", content='" + content + '\'' +
                ", customerName='" + customerName + '\'' +
                ", customerSysNO=" + customerSysNO +
                ", favoritesCount=" + favoritesCount +
                ", favoritesStatus=" + favoritesStatus +
                ", focusStatus=" + focusStatus +
                ", inTime='" + inTime + '\'' +
                ", questionStatus=" + questionStatus +
                ", questionsSysNO=" + questionsSysNO +
                ", questionsTitle='" + questionsTitle + '\'' +
                ", replyCount=" + replyCount +
                ", source=" + source +
                ", starCount=" + starCount +
                ", starStatus=" + starStatus +
                ", status=" + status +
                ", sysNo=" + sysNo +
                '}';
    }
}
