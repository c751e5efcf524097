/*
 * Row of the message list, with getters only: sender picture, name, last content and time, plus
 * two flags.
 */
package com.ralvivo.app.entity.msg;

/**
 * 消息列表
 */
public class MsgListEntity {
    /**
     * Booleans missing from the response stay false, so such a row counts as a non-system message
     * that is unread.
     */
    private boolean system;  //是否系统消息
    private boolean status;  //true 已读
    private String picUrl;
    private String userName;
    private String content;
    private long inTime;
    /**
     * Stays 0 when the response omits it.
     */
    private int customerSysNo;

    public boolean isSystem() {
        return system;
    }

    public boolean isStatus() {
        return status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public long getInTime() {
        return inTime;
    }

    public int getCustomerSysNo() {
        return customerSysNo;
    }
}
