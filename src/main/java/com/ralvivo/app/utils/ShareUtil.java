/*
 * Decodes the app launcher icon resource into a Bitmap to use as a share thumbnail; each call
 * decodes it again.
 */
package com.ralvivo.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvivo.app.R;

/**
 * 分享工具
 */
public class ShareUtil {

    public static Bitmap getShareBitmap(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.ic_launcher);//App的图标作为分享的缩略图
        return bitmap;
    }
}
