/*
 * One category heading with its news items. Because the class is Serializable, every
 * ZiJinGuNewsInfo in the list must be serializable too.
 */
package com.ralvivo.app.entity.msg;

import com.ralvivo.app.entity.zijinguinfo.ZiJinGuNewsInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页按分类分组的资讯
 */
public class GroupedNewsEntity implements Serializable {
    private String categoryName;  //分类名
    /**
     * Declared as ArrayList, not List, so the field's own type is Serializable.
     */
    private ArrayList<ZiJinGuNewsInfo> newsList;

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<ZiJinGuNewsInfo> getNewsList() {
        return newsList;
    }
}
