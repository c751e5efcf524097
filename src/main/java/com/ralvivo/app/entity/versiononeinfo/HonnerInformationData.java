/*
 * Holds one honour record: an id, when it was received, the awarding body and the honour's title,
 * all read through getters only.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

/**
 * 荣誉信息
 */
public class HonnerInformationData implements Serializable {

    private int sysNo;
    private long time;//获得时间
    private String organization;//颁发机构
    private String title;//荣誉名称

    public int getSysNo() {
        return sysNo;
    }

    public long getTime() {
        return time;
    }

    public String getOrganization() {
        return organization;
    }

    public String getTitle() {
        return title;
    }
}
