/*
 * Immutable body of two id strings and one text, written by field name with no getters.
 */
package com.ralvivo.app.entity.topic;

/**
 * 提交评论的请求体
 */
public class CommentRequestInfo {
    private String answerId;
    private String userId;
    private String content;

    public CommentRequestInfo(String answerId, String userId, String content) {
        this.answerId = answerId;
        this.userId = userId;
        this.content = content;
    }
}
