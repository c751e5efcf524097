/*
 * Maps each banner position to the integer code held in value, with LOCATION_HEAD as code 1.
 */
package com.ralvivo.app.common;

/**
 * @ClassName BannerImgLocationId
 * @Description 轮发图的位置编号
 *  1 头部
 */
public enum  BannerImgLocationId {
    /**
     * 头部
     */
    LOCATION_HEAD(1);
    private final  int value;

    BannerImgLocationId(int value) {
        this.value = value;
    }

    public int getValue(){
        return  this.value;
    }
}
