/*
 * Serializable holder for one content record: a serialized content string, a state remark, a
 * creation time, the owning customer number, a content type and a record number. Each value is
 * exposed through a plain getter and setter.
 */
package com.ralvivo.app.entity.topic;

import java.io.Serializable;

public class TopicNewEntity implements Serializable{
    private String contentSerialize;
    private String stateRemark;
    /**
     * Unlike the int fields, inTime is a boxed Long, so it stays null until it is set. Unboxing a
     * null result of getInTime into a long throws NullPointerException.
     */
    private Long inTime;
    private int customerSysNo;
    private int contentType;
    /**
     * The int ids default to 0 when unset.
     */
    private int sysNo;

    public String getContentSerialize() {
        return contentSerialize;
    }

    public void setContentSerialize(String contentSerialize) {
        this.contentSerialize = contentSerialize;
    }

    public String getStateRemark() {
        return stateRemark;
    }

    public void setStateRemark(String stateRemark) {
        this.stateRemark = stateRemark;
    }

    public Long getInTime() {
        return inTime;
    }

    public void setInTime(Long inTime) {
        this.inTime = inTime;
    }

    public int getCustomerSysNo() {
        return customerSysNo;
    }

    public void setCustomerSysNo(int customerSysNo) {
        this.customerSysNo = customerSysNo;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }
}
