/*
 * Adds a read-only followCount to ActiveUserInfo's fields.
 */
package com.ralvivo.app.entity.topic;

/**
 * 回答者（推荐用户）：活跃用户的字段之外还有关注数
 */
public class AnswerUser extends ActiveUserInfo {
    private int followCount;  //关注数

    public int getFollowCount() {
        return followCount;
    }
}
