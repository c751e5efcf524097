/*
 * Holds the earlier comment that a comment replies to: its text, its author's name and number, and
 * whether it has since been deleted. It is Serializable, so it can be written along with a
 * Serializable object that holds it.
 */
package com.ralvivo.app.entity.topic;

import java.io.Serializable;

/**
 * 评论所回复的上一条评论
 */
public class ReplyInfo implements Serializable {
    private String content;
    private String customerName;
    private int customerSysNo;
    private boolean deleted;  //被回复的评论已删除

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

    public void setCustomerSysNo(int customerSysNo) {
        this.customerSysNo = customerSysNo;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
