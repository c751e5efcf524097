/*
 * Holds one message list entry (text, send time, id, a nested sender bean and a showTime flag)
 * behind plain accessors and a toString that prints all five fields.
 */
package com.ralvivo.app.entity.msg;

/**
 * 讯息列表信息
 */
public class MsgInfoBean {
    private String content;
    /**
     * A boxed Long that may be null, so unboxing it, for example by comparing it with a long,
     * throws NullPointerException.
     */
    private Long sendTime;
    private String sysNo;
    private SenderInfoBean sender;
    private boolean showTime;

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public String getSysNo() {
        return sysNo;
    }

    public void setSysNo(String sysNo) {
        this.sysNo = sysNo;
    }

    public SenderInfoBean getSender() {
        return sender;
    }

    public void setSender(SenderInfoBean sender) {
        this.sender = sender;
    }

    @Override
    public String toString() {
        // Fields are concatenated directly, so a null field prints as "null" and sender
        // contributes its own toString output.
        return "MsgInfoBean{" +
                "content='" + content + '\'' +
                ", sendTime=" + sendTime +
                ", sysNo='" + sysNo + '\'' +
                ", sender=" + sender +
                ", showTime=" + showTime +
                '}';
    }
}
