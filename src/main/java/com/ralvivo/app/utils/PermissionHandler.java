/*
 * Asks at runtime for fine location, only on API 23 and later and only while it is not yet
 * granted.
 */
package com.ralvivo.app.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 启动页需要的运行时权限（定位）
 */
public class PermissionHandler {

    /**
     * Request code the activity must match in onRequestPermissionsResult to tell this request's
     * answer from any other.
     */
    public static final int SDK_PERMISSION_REQUEST = 128;

    public PermissionHandler() {
    }

    /**
     * 6.0 以上只申请还没有授予的定位权限，结果回到 activity 的 onRequestPermissionsResult；6.0 以下不做任何事
     */
    @TargetApi(23)
    public void getPersimmions(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, SDK_PERMISSION_REQUEST);
            }
        }
    }
}
