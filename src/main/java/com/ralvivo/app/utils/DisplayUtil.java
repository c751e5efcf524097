/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.ralvivo.app.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int getPxByDp(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
