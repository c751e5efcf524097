/*
 * Holds home-page advert data: several image addresses that share one target link. getImageSrc
 * returns the held list itself, not a copy.
 */
package com.ralvivo.app.entity.zijinguinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 首页广告信息
 */
public class AdvertiseMentInfo implements Serializable {
    private List<String> imageSrc;  //图片地址
    private String href;  //点击跳转链接

    public List<String> getImageSrc() {
        return imageSrc;
    }

    public String getHref() {
        return href;
    }
}
