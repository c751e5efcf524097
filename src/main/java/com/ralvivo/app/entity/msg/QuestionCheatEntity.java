/*
 * Plain data holder for a title, content, topic id list and customer id, where two fields start
 * with preset values instead of the usual zero and null.
 */
package com.ralvivo.app.entity.msg;

import java.util.List;

public class QuestionCheatEntity {
    private String title;
    private String content;
    private List<String> topicSysNoList;
    private String customerSysNo;
    /**
     * These initializers run in the implicit no-arg constructor, so a new instance starts with
     * source 1 and sysNo "0" until a setter replaces them.
     */
    private int source = 1;
    private String sysNo = "0";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomerSysNo() {
        return customerSysNo;
    }

    public void setCustomerSysNo(String customerSysNo) {
        this.customerSysNo = customerSysNo;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSysNo() {
        return sysNo;
    }

    public void setSysNo(String sysNo) {
        this.sysNo = sysNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getTopicSysNoList() {
        return topicSysNoList;
    }

    public void setTopicSysNoList(List<String> topicSysNoList) {
        this.topicSysNoList = topicSysNoList;
    }
}
