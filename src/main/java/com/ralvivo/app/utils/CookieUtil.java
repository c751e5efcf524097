package com.ralvivo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ralvivo.app.activity.OutWebViewActivity;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.common.Constant;

public final class CookieUtil {

    /**
     * Gives the WebView of the web page activity the login cookie that HttpUtils keeps, for the
     * page's own host: the hosts differ but are one backend.
     */
    public static void setCookie(Context context) {
        String url = ((Activity) context).getIntent().getStringExtra(OutWebViewActivity.OUT_WEB_VIEW_URL_KEY);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, Constant.AUTH_COOKIE_NAME + "=" + MySharedCache.get(Constant.AUTH_COOKIE_NAME, "") + "; path=/");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context).sync();
        }
    }
}
