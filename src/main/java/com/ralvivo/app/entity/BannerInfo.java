/*
 * Banner entry: the inherited advertisement fields plus a title that has only a getter.
 */
package com.ralvivo.app.entity;

import com.ralvivo.app.entity.zijinguinfo.AdvertiseMentInfo;

/**
 * 轮播图信息：广告图片与链接，另加标题
 */
public class BannerInfo extends AdvertiseMentInfo {
    private String title;

    public String getTitle() {
        return title;
    }
}
