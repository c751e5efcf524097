/*
 * Opens a link in the app's own web view screen, from any kind of Context.
 */
package com.ralvivo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvivo.app.activity.OutWebViewActivity;

/**
 * 打开外部链接
 */
public final class UrlLoadUtil {

    private UrlLoadUtil() {
    }

    /**
     * 在 OutWebViewActivity 中打开 href
     */
    public static void jumpeLink(Context context, String href) {
        Intent intent = new Intent(context, OutWebViewActivity.class);
        intent.putExtra(OutWebViewActivity.OUT_WEB_VIEW_URL_KEY, href);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
