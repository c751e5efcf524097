/*
 * Read-only id and title of a question; they stay 0 and null when absent.
 */
package com.ralvivo.app.entity.mycreate;

import java.io.Serializable;

/**
 * 回答所属的问题
 */
public class QuestionBean implements Serializable {
    private int sysNo;
    private String title;

    public int getSysNo() {
        return sysNo;
    }

    public String getTitle() {
        return title;
    }
}
