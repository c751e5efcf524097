package com.ralvivo.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.common.Constant;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;

/**
 * The logged-in flag and the user's info, kept in MySharedCache.
 */
public final class UserInfoUtils {

    public static boolean isLogin() {
        return MySharedCache.get(Constant.REMEMBER_LOGIN, false);
    }

    public static void cacheLogin(boolean login) {
        MySharedCache.put(Constant.REMEMBER_LOGIN, login);
    }

    /**
     * The cached user. With nothing cached (logged out) it is an empty user whose sysNo is -1, so
     * no list row's author compares equal to it and screens open without a login.
     */
    public static UserAllInfo getUserInfo() {
        String json = MySharedCache.get(Constant.USER_INFO, "");
        if (json.length() > 0) {
            return new Gson().fromJson(json, UserAllInfo.class);
        }
        UserAllInfo info = new UserAllInfo();
        info.setSysNo(-1);
        return info;
    }

    public static void cacheUserInfo(UserAllInfo userAllInfo) {
        MySharedCache.put(Constant.USER_INFO, new Gson().toJson(userAllInfo));
    }

    /**
     * Logout: the login flag and every session cookie, the WebView's too.
     */
    public static void clearAuth() {
        cacheLogin(false);
        HttpUtils.clearCookie();
        CookieManager.getInstance().removeAllCookie();
    }

    public static void clearUserInfo() {
        MySharedCache.remove(Constant.USER_INFO);
    }

    /**
     * Logged in: the listener runs at once with the user and the bundle. Logged out: loginActivity
     * opens and the listener is not called; the user repeats the action after logging in.
     */
    public static void checkLogin(Context context, Class<?> loginActivity, CheckLoginListener listener, Bundle bundle) {
        if (isLogin()) {
            listener.OnLogined(getUserInfo(), bundle);
        } else {
            IntentUtil.redirectToNextActivity(context, loginActivity);
        }
    }
}
