/*
 * Adds to the base topic bean a read-only question count, answer count and founder name, plus two
 * writable flags that the topic-picking screen changes as the user selects topics.
 */
package com.ralvivo.app.entity.topic;

import com.ralvivo.app.entity.mycreate.TopicBean;

/**
 * 话题详情：TopicBean 的字段之外还有提问数、回答数、发起人，
 * 以及选择话题界面用的 check、editState（随列表一起用 Gson 缓存，不能是 transient）
 */
public class TopicEntity extends TopicBean {
    private int requestCount;  //提问数
    private int replyCount;  //回答数
    private String foundationName;  //发起人
    /**
     * This is screen state rather than server data, so it stays false for any topic whose JSON
     * does not carry it.
     */
    private boolean check;  //是否选中
    private boolean editState;  //已选且不可取消

    public int getRequestCount() {
        return requestCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getFoundationName() {
        return foundationName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isEditState() {
        return editState;
    }

    public void setEditState(boolean editState) {
        this.editState = editState;
    }
}
