/*
 * Creates the open-platform API object for the app id held in resources.
 */
package com.ralvivo.app.utils;

import android.content.Context;

import com.ralvivo.app.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放平台
 */
public final class WXUtil {

    private WXUtil() {
    }

    /**
     * 以 res 中的 wx_app_id 创建并注册微信 API
     */
    public static IWXAPI createWXAPI(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // Each call creates a new IWXAPI and registers the app id with it before returning.
        api.registerApp(appId);
        return api;
    }
}
