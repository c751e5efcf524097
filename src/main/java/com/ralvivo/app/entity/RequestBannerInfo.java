/*
 * Request parameters for banners, kept as the enums' int values so the body carries plain numbers.
 */
package com.ralvivo.app.entity;

import com.ralvivo.app.common.BannerImgLocationId;
import com.ralvivo.app.common.BannerImgPageId;

/**
 * 请求轮播图的参数：所在页面编号与位置编号
 */
public class RequestBannerInfo {
    private int pageId;
    private int locationId;

    /**
     * Neither argument may be null; their values are read once, here, and stored.
     */
    public RequestBannerInfo(BannerImgPageId page, BannerImgLocationId location) {
        this.pageId = page.getValue();
        this.locationId = location.getValue();
    }

    public int getPageId() {
        return pageId;
    }

    public int getLocationId() {
        return locationId;
    }
}
