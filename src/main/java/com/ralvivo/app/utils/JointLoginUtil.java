/*
 * Keeps the state of one pending WeChat authorization in static fields. login checks the login
 * type and that WeChat is installed, records the activity and mode, and sends the auth request.
 * The code comes back later on the main-thread handler, which sends either the bind or the login
 * request and then clears the stored activity, so a later code is ignored. sendFailMessage clears
 * it the same way after showing a toast.
 */
package com.ralvivo.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.AccountBindActivity;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.common.Constant;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ThirdLoginEntity;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.widget.MyToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Type;

/**
 * 第三方（微信）登录与绑定。login 拉起微信授权；微信把授权 code 交给 WXEntryActivity，
 * 它再以 sendMessage(203, ThirdLoginEntity) 交回这里，随后请求服务器：
 * mode 0 登录（Constant.HOME_LOGIN_URL），mode 1 给当前账号绑定（Constant.BIND_EXISTS_ACCOUNT_URL）。
 */
public final class JointLoginUtil {

    /**
     * loginType：100 为 QQ，103 为微信
     */
    public static final int LOGIN_TYPE_QQ = 100;
    public static final int LOGIN_TYPE_WECHAT = 103;
    /**
     * 服务器与 AccountBindActivity 的 "types" 所用的第三方类型：5 为 QQ，15 为微信
     */
    public static final int TYPES_QQ = 5;
    public static final int TYPES_WECHAT = 15;
    /**
     * 微信授权成功，obj 为带 code 的 ThirdLoginEntity
     */
    public static final int MSG_WECHAT_CODE = 203;

    /**
     * Set by login and cleared after the first result or failure; while it is null, later messages
     * do nothing. Because it is static, it keeps the activity referenced until it is cleared.
     */
    private static Activity mActivity;
    private static int mMode;

    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread,
     * where toasts and activity starts are allowed.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WECHAT_CODE) {
                if (mActivity == null) {
                    return;
                }
                String code = ((ThirdLoginEntity) msg.obj).getCode();
                // Only mode 1 binds; any other mode, including 0, logs in.
                if (mMode == 1) {
                    bindAccount(code);
                } else {
                    thirdPartyLogin(code);
                }
                // Cleared after the request is sent. The request methods copy the activity into a
                // local variable first, so their callbacks still have it.
                mActivity = null;
            }
        }
    };

    private JointLoginUtil() {
    }

    /**
     * @param activity  发起的页面：mode 0 为登录页，登录完成后关闭
     * @param loginType 100 QQ，103 微信
     * @param mode      0 登录，1 给已登录账号绑定
     */
    public static void login(Activity activity, Object x, Object y, int loginType, int mode) {
        // Every type except WeChat, including QQ (100), stops here with a toast.
        if (loginType != LOGIN_TYPE_WECHAT) {
            MyToast.show(activity, activity.getString(R.string.utils_qq_not_supported));
            return;
        }
        IWXAPI api = WXUtil.createWXAPI(activity);
        if (!api.isWXAppInstalled()) {
            MyToast.show(activity, activity.getString(R.string.utils_wx_not_installed));
            return;
        }
        // Stored before sendReq so the handler can find the activity when the code arrives. A
        // second login call before then replaces both values.
        mActivity = activity;
        mMode = mode;
        if (mode == 0) {
            // 从微信回到登录页时（LoginActivity.onRestart），若仍未登录则关闭登录页
            MySharedCache.put("threed_login", true);
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for a code that grants access to the user's profile; WeChat
        // returns the state string with the response.
        req.scope = "snsapi_userinfo";
        req.state = "ralvivo_wechat_login";
        api.sendReq(req);
    }

    /**
     * Posts to the main-thread handler. Only what 203 with a ThirdLoginEntity as obj is acted on;
     * the handler ignores other values.
     */
    public static void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /**
     * 用户拒绝或取消授权
     */
    public static void sendFailMessage(final String msg) {
        // Posted to the main thread so the toast and the clearing of mActivity run in order with
        // any code message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    MyToast.show(mActivity, msg);
                    mActivity = null;
                }
            }
        });
    }

    /**
     * 以微信 code 登录。返回的用户有手机号即登录完成；没有手机号时缓存该用户（未登录），打开 AccountBindActivity 绑定手机号。
     */
    private static void thirdPartyLogin(String code) {
        HttpRequesParams params = new HttpRequesParams(Constant.HOME_LOGIN_URL);
        params.addBodyParameter("code", code);
        params.addBodyParameter("type", "" + TYPES_WECHAT);
        // The activity is captured here because mActivity is set to null right after this method
        // returns, before the response arrives.
        final Activity activity = mActivity;
        HttpUtils.loginReg(activity, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<UserAllInfo> resultData = parseUser(result);
                if (!resultData.isSuccess()) {
                    MyToast.show(activity, resultData.getMessage());
                    return;
                }
                UserAllInfo user = resultData.getData();
                // A user without a phone is cached but not marked as logged in, and no cookie is
                // kept. AccountBindActivity receives types 15 to bind a phone.
                if (StringUtil.isEmpty(user.getPhone())) {
                    UserInfoUtils.cacheUserInfo(user);
                    Intent intent = new Intent(activity, AccountBindActivity.class);
                    intent.putExtra("types", TYPES_WECHAT);
                    activity.startActivity(intent);
                } else {
                    // Only a user with a phone gets the cookie stored and the login flag set.
                    HttpUtils.cacheCookie();
                    UserInfoUtils.cacheLogin(true);
                    UserInfoUtils.cacheUserInfo(user);
                    MyToast.show(activity, activity.getString(R.string.utils_login_success));
                }
                // The starting activity closes in both branches, but it stays open when the server
                // reports failure or the request fails.
                activity.finish();
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(activity, failedMsg);
            }
        });
    }

    /**
     * 给当前登录账号绑定微信，成功后缓存服务器返回的用户信息（hasBindWeChat 为 true）
     */
    private static void bindAccount(String code) {
        HttpRequesParams params = new HttpRequesParams(Constant.BIND_EXISTS_ACCOUNT_URL);
        params.addBodyParameter("code", code);
        params.addBodyParameter("type", "" + TYPES_WECHAT);
        final Activity activity = mActivity;
        HttpUtils.post(activity, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<UserAllInfo> resultData = parseUser(result);
                if (resultData.isSuccess()) {
                    UserInfoUtils.cacheUserInfo(resultData.getData());
                    MyToast.show(activity, activity.getString(R.string.utils_bind_success));
                } else {
                    MyToast.show(activity, resultData.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(activity, failedMsg);
            }
        });
    }

    private static ResultData<UserAllInfo> parseUser(String result) {
        Type type = new TypeToken<ResultData<UserAllInfo>>() {
        }.getType();
        // The TypeToken keeps the generic UserAllInfo type for Gson; with ResultData.class alone,
        // data would be parsed as a map.
        return new Gson().fromJson(result, type);
    }
}
