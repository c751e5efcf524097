/*
 * Request body with no getters; a field-based serializer writes it as content and questionId.
 */
package com.ralvivo.app.entity.topic;

/**
 * 提交回答的请求体
 */
public class AnswerQuestionRequestInfo {
    private String content;
    private String questionId;

    public AnswerQuestionRequestInfo(String content, String questionId) {
        this.content = content;
        this.questionId = questionId;
    }
}
