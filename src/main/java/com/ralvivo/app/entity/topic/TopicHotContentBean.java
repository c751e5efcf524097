/*
 * Holds one flattened record that puts topic fields, question fields and answer fields side by
 * side, together with the answer's star, favorite and reply counts and a focus status. Every
 * member is a plain field with a getter and setter, and nothing checks or relates one value to
 * another. Unset int fields read as 0 and unset strings as null. toString is the only method with
 * logic.
 */
package com.ralvivo.app.entity.topic;

public class TopicHotContentBean {
    private String answerCustomerName;//回答者用户名
    /**
     * The identifiers here are primitive ints, so an id that was never set reads as 0 and cannot
     * be told apart from a real id of 0.
     */
    private int topicSysNO;//话题编号
    private int topicCustomerSysNO;//话题创始人编号
    private String topicTitle;//话题标题
    private String topicPicUrl;//话题图片
    private int questionsSysNO;//问题编号
    private String questionsTitle;//问题标题
    private int answerSysNo;//回答编号
    private int answerCustomerSysNO;//回答者编号
    private String answerContent;//回答内容
    /**
     * The three counts are stored as given and are not derived from anything in this class, so a
     * negative or stale value is kept unchanged.
     */
    private int starCount;//点赞数量
    private int favoritesCount;//收藏数量
    private int replyCount;//评论数量

    public String getAnswerCustomerName() {
        return answerCustomerName;
    }

    public void setAnswerCustomerName(String answerCustomerName) {
        this.answerCustomerName = answerCustomerName;
    }

    /**
     * This field sits among the accessors but is an ordinary instance field. Like the other ints
     * it starts at 0, and toString prints it last.
     */
    private int focusStatus;//关注状态

    public int getTopicSysNO() {
        return topicSysNO;
    }

    public void setTopicSysNO(int topicSysNO) {
        this.topicSysNO = topicSysNO;
    }

    public int getTopicCustomerSysNO() {
        return topicCustomerSysNO;
    }

    public void setTopicCustomerSysNO(int topicCustomerSysNO) {
        this.topicCustomerSysNO = topicCustomerSysNO;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicPicUrl() {
        return topicPicUrl;
    }

    public void setTopicPicUrl(String topicPicUrl) {
        this.topicPicUrl = topicPicUrl;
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

    public int getAnswerSysNo() {
        return answerSysNo;
    }

    public void setAnswerSysNo(int answerSysNo) {
        this.answerSysNo = answerSysNo;
    }

    public int getAnswerCustomerSysNO() {
        return answerCustomerSysNO;
    }

    public void setAnswerCustomerSysNO(int answerCustomerSysNO) {
        this.answerCustomerSysNO = answerCustomerSysNO;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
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

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    @Override
    public String toString() {
        // Builds the text by concatenating every field in declaration order, with focusStatus
        // added at the end. String fields are wrapped in single quotes, and Java concatenation
        // turns a null into the text null. For example, an unset topicTitle prints as
        // topicTitle='null', and an unset starCount prints as starCount=0.
        return "TopicHotContentBean{" +
                "answerCustomerName='" + answerCustomerName + '\'' +
                ", topicSysNO=" + topicSysNO +
                ", topicCustomerSysNO=" + topicCustomerSysNO +
                ", topicTitle='" + topicTitle + '\'' +
                ", topicPicUrl='" + topicPicUrl + '\'' +
                ", questionsSysNO=" + questionsSysNO +
                ", questionsTitle='" + questionsTitle + '\'' +
                ", answerSysNo=" + answerSysNo +
                ", answerCustomerSysNO=" + answerCustomerSysNO +
                ", answerContent='" + answerContent + '\'' +
                ", starCount=" + starCount +
                ", favoritesCount=" + favoritesCount +
                ", replyCount=" + replyCount +
                ", focusStatus=" + focusStatus +
                '}';
    }
}
