/*
 * Holds one news category: a numeric id and a display name, both read through getters only.
 */
package com.ralvivo.app.entity.zijinguinfo;

import java.io.Serializable;

/**
 * 资讯分类
 */
public class ZiJinCatgorysInfo implements Serializable {
    private int sysNo;
    private String name;//分类名

    public int getSysNo() {
        return sysNo;
    }

    public String getName() {
        return name;
    }
}
