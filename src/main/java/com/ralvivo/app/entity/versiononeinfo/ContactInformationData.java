/*
 * Holds one person's contact details, all exposed through getters only: a numeric phone prefix
 * kept apart from the number itself, email, employer, an emergency contact and their phone, a
 * postal address and a WeChat ID.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

/**
 * 联系方式
 */
public class ContactInformationData implements Serializable {

    /**
     * This is an int, so only the digits of the prefix are kept; a plus sign or leading zero
     * cannot be stored here.
     */
    private int phonePrefix;//手机号前缀，如 86
    private String phone;//手机号
    private String email;//邮箱
    private String company;//单位
    private String emergencyContact;//紧急联系人
    private String emergencyPhone;//紧急联系人电话
    private String contactAddress;//联系地址
    private String weixinId;//微信号

    public int getPhonePrefix() {
        return phonePrefix;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getWeixinId() {
        return weixinId;
    }
}
