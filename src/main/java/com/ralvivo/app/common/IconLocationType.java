/*
 * Side of the title bar's right-hand text on which the icon is drawn.
 */
package com.ralvivo.app.common;

/**
 * @ClassName IconLocationType
 * @Description 标题栏右侧按钮图标相对文字的位置
 */
public enum IconLocationType {
    LEFT(0),
    TOP(1),
    RIGHT(2),
    BOTTOM(3);
    /**
     * Values 0 to 3 follow declaration order, the same as ordinal().
     */
    private final int value;

    IconLocationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
