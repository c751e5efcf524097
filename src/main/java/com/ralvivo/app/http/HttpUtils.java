package com.ralvivo.app.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;

import com.ralvivo.app.R;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.common.Constant;
import com.ralvivo.app.utils.NetworkUtil;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

import java.io.File;
import java.net.HttpCookie;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

/**
 * Every request of the app goes through here, over x.http(). The host names differ per call but
 * are one backend, so the login cookie (Constant.AUTH_COOKIE_NAME) is sent to all of them.
 * With showDialog true and an Activity as the context, a loading dialog stays up while the
 * request runs. Each request ends in exactly one of onSuccess (the response text) or onFailed (a
 * message to show).
 */
public final class HttpUtils {

    /**
     * The auth cookie value of the latest reply that set one; cacheCookie() keeps it.
     */
    private static volatile String receivedAuth;

    public static void get(Context context, boolean showDialog, RequestParams params, HttpResponseCallBack callBack) {
        send(HttpMethod.GET, context, showDialog, params, callBack, true);
    }

    public static void post(Context context, boolean showDialog, RequestParams params, HttpResponseCallBack callBack) {
        send(HttpMethod.POST, context, showDialog, params, callBack, true);
    }

    /**
     * Login: a POST that carries no earlier session, so the reply's cookie is the new one.
     */
    public static void loginReg(Context context, boolean showDialog, RequestParams params, HttpResponseCallBack callBack) {
        send(HttpMethod.POST, context, showDialog, params, callBack, false);
    }

    /**
     * Multipart POST of the local file at filePath, in the part "file". The reply is the
     * uploader's own JSON.
     */
    public static void uploadFile(Context context, String url, String filePath, HttpResponseCallBack callBack) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file", new File(filePath));
        send(HttpMethod.POST, context, true, params, callBack, true);
    }

    /**
     * Keeps the auth cookie that the last login or bind reply set, so every later request sends
     * it, to whichever host.
     */
    public static void cacheCookie() {
        if (receivedAuth != null) {
            MySharedCache.put(Constant.AUTH_COOKIE_NAME, receivedAuth);
        }
    }

    /**
     * Forgets the kept auth cookie and every cookie xUtils stored.
     */
    public static void clearCookie() {
        receivedAuth = null;
        MySharedCache.remove(Constant.AUTH_COOKIE_NAME);
        DbCookieStore.INSTANCE.removeAll();
    }

    private static void send(HttpMethod method, final Context context, boolean showDialog, RequestParams params,
                             final HttpResponseCallBack callBack, boolean withAuth) {
        String auth = MySharedCache.get(Constant.AUTH_COOKIE_NAME, "");
        if (!withAuth) {
            // Neither the kept cookie nor xUtils' stored ones go out; afterRequest still reads
            // the reply's Set-Cookie.
            params.setUseCookie(false);
        } else if (auth.length() > 0) {
            // Replaces, not adds to, the Cookie header xUtils builds from its own store, so the
            // auth cookie goes out once even on the host that set it.
            params.setHeader("Cookie", Constant.AUTH_COOKIE_NAME + "=" + auth);
        }
        final Dialog dialog = showDialog && context instanceof Activity && !((Activity) context).isFinishing()
                ? showLoading(context) : null;
        x.http().request(method, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isOnCallback) {
                    // The caller's own onSuccess threw: the request itself did not fail.
                    Log.e("HttpUtils", "onSuccess", ex);
                } else {
                    callBack.onFailed(failedMessage(context, ex));
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callBack.onFailed(context.getString(R.string.http_cancelled));
            }

            @Override
            public void onFinished() {
                if (dialog != null && dialog.isShowing() && !((Activity) context).isDestroyed()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private static Dialog showLoading(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static String failedMessage(Context context, Throwable ex) {
        if (!NetworkUtil.isAvailable()) {
            return context.getString(R.string.http_no_network);
        } else if (ex instanceof SocketTimeoutException) {
            return context.getString(R.string.http_timeout);
        } else if (ex instanceof HttpException) {
            return context.getString(R.string.http_server_error, String.valueOf(((HttpException) ex).getCode()));
        }
        return context.getString(R.string.http_failed);
    }

    /**
     * Also reads every reply's Set-Cookie headers (on xUtils' worker thread) for the auth cookie.
     */
    private abstract static class ResultCallback implements Callback.CommonCallback<String>, RequestInterceptListener {
        @Override
        public void beforeRequest(UriRequest request) {
        }

        @Override
        public void afterRequest(UriRequest request) {
            Map<String, List<String>> headers = request.getResponseHeaders();
            if (headers == null) {
                return;
            }
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String value : header.getValue()) {
                        for (HttpCookie cookie : HttpCookie.parse(value)) {
                            if (Constant.AUTH_COOKIE_NAME.equals(cookie.getName())) {
                                receivedAuth = cookie.getValue();
                            }
                        }
                    }
                }
            }
        }
    }
}
