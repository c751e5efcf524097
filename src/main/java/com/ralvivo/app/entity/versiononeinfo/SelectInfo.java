/*
 * Holds one option of a drop-down list, read through getters only. Which fields are filled depends
 * on the list: general lists use sysNo, code and value, while region lists use the province and
 * city names.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

/**
 * 字典项（下拉选择）：一般字典用 value、code、sysNo，省市字典用 provinceName、cityName
 */
public class SelectInfo implements Serializable {

    private int sysNo;
    /**
     * This is a String, so a phone prefix can be kept as digits without a plus sign.
     */
    private String code;//编码，手机号前缀时为区号，如 "86"
    private String value;//显示文字，如 "+86"
    private String provinceName;//省
    private String cityName;//市

    public int getSysNo() {
        return sysNo;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }
}
