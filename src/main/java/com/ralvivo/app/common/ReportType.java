package com.ralvivo.app.common;

/**
 * @ClassName ReportType
 * @Description 举报对象的类型，作为举报接口的 type 发送
 *  1 问题
 *  2 回答
 */
public enum ReportType {
    /**
     * 问题
     */
    QUETION(1),
    /**
     * 回答
     */
    ANSWER(2);
    private final int value;

    ReportType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
