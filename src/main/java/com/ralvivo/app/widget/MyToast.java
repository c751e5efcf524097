/*
 * Shows short text as a Toast from any Context in one call.
 */
package com.ralvivo.app.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示。用应用的 Context 显示，所以在 finish() 之后调用也能显示出来。
 */
public class MyToast {

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
