/*
 * System message row: who acted, when, and which question or course it concerns. Use actionType to
 * decide whether to read the question pair or the course pair.
 */
package com.ralvivo.app.entity.msg;

/**
 * 系统消息
 */
public class MsgDetailInfoBean {
    private long inTime;
    private String userName;
    private int actionType;  //消息类型 1-6 问答，40、41 课程
    private String questionTitle;
    /**
     * An int id, so it reads 0 when the response lacks it.
     */
    private int questionSysNo;
    private String courseName;
    private int courseSysNo;

    public long getInTime() {
        return inTime;
    }

    public String getUserName() {
        return userName;
    }

    public int getActionType() {
        return actionType;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public int getQuestionSysNo() {
        return questionSysNo;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCourseSysNo() {
        return courseSysNo;
    }
}
