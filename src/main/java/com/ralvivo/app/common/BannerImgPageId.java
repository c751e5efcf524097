package com.ralvivo.app.common;

/**
 * @ClassName BannerImgPageId
 * @Description 轮发图所在页面id
 *  1 首页 ;2 资讯主页面;3 活动主页面 ;4 话题页面; 5 问题详情; 6 答案详情
 */
public enum  BannerImgPageId {
    /**
     * 首页
     */
    HOME(1),

    /**
     * 资讯主页面
     */
    NEWS(2),

    /**
     * 活动主页面
     */
    ACTIVE(3),

    /**
     * 话题主页面
     */
    TOPIC(4),

    /**
     * 问题详情页面
     */
    QUESTION(5),

    /**
     * 答案详情页面
     */
    ANSWER(6);


    private final  int value;

    BannerImgPageId(int value) {
        this.value = value;
    }

    public int getValue(){
        return  this.value;
    }
}
