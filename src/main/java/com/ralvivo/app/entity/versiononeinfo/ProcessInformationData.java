/*
 * Holds one work-history entry: an id, start and end times as longs, the employer, the job title
 * and the duties, all read through getters only.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

/**
 * 工作经历
 */
public class ProcessInformationData implements Serializable {

    private int sysNo;
    /**
     * Nothing here checks that start comes before end.
     */
    private long start;//开始时间
    private long end;//结束时间
    private String companyName;//公司名
    private String jobTitle;//职位
    private String duty;//职责

    public int getSysNo() {
        return sysNo;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getDuty() {
        return duty;
    }
}
