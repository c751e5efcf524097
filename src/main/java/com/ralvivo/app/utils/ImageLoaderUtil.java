package com.ralvivo.app.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 网络图片加载，交给 XImageUtils（Glide）
 */
public final class ImageLoaderUtil {

    private ImageLoaderUtil() {
    }

    /**
     * defaultResId 既是加载中的占位图，也是加载失败时显示的图
     */
    public static void displayImage(String url, final ImageView imageView, final int defaultResId) {
        if (imageView.getTag() == null || imageView.getTag() instanceof Request) {
            XImageUtils.getInstance().loadCenterImage(imageView.getContext(), url, imageView, defaultResId, defaultResId);
            return;
        }
        // Glide 的 ImageView 目标把请求存在 tag 里；调用方自己设了 tag 的（如话题页热门回答的图片）改用不碰 tag 的目标
        imageView.setImageResource(defaultResId);
        Glide.with(imageView.getContext()).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                imageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                imageView.setImageResource(defaultResId);
            }
        });
    }
}
