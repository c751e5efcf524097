/*
 * Loads a network image into an ImageView through the XImageUtils singleton's center-image load,
 * using the view's own context.
 */
package com.ralvivo.app.utils;

import android.widget.ImageView;

/**
 * 网络图片加载，交给 XImageUtils（Glide）
 */
public final class ImageLoaderUtil {

    private ImageLoaderUtil() {
    }

    /**
     * defaultResId 既是加载中的占位图，也是加载失败时显示的图
     */
    public static void displayImage(String url, ImageView imageView, int defaultResId) {
        XImageUtils.getInstance().loadCenterImage(imageView.getContext(), url, imageView, defaultResId, defaultResId);
    }
}
