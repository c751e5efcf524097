/*
 * Profile of the logged-in user. It is Serializable, so every field, fromLinkSource included, must
 * hold serializable values for the whole object to be written. Only some fields have setters, so
 * those are the values code can change in a held copy; the rest change only with a new copy.
 * Fields map to JSON keys as spelled, except thirdPartyUserSysNo.
 */
package com.ralvivo.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登录用户的信息（登录接口返回，缓存在本地）
 */
public class UserAllInfo implements Serializable {
    /**
     * Ints and booleans missing from the response stay 0 and false.
     */
    private int sysNo;
    private String name;  //昵称
    private String phone;
    private String email;
    private String avatarUrl;  //头像
    private String note;  //个人简介
    private int gender;
    private int status;
    private long lastLoginTime;
    /**
     * Declared as Object, so a JSON mapper such as Gson fills it with whatever the response holds
     * (map, list, string or number), and readers must check its type.
     */
    private Object fromLinkSource;
    private String qqOpenId;
    private String weChatOpenId;
    /**
     * Of the three bind flags, only this one has a setter.
     */
    private boolean hasBindPhone;
    private boolean hasBindQQ;
    private boolean hasBindWeChat;
    private int attestationType;  //认证类型 0未认证 1教师 2学生
    private int attestationStatus;  //认证状态 1认证中 2已认证 -1拒绝
    private int focusStatus;
    /**
     * The JSON key starts with a capital letter, unlike the other keys, so the annotation is
     * needed; without it the field stays 0.
     */
    @SerializedName("ThirdPartyUserSysNo")
    private int thirdPartyUserSysNo;

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getGender() {
        return gender;
    }

    public int getStatus() {
        return status;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public Object getFromLinkSource() {
        return fromLinkSource;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public String getWeChatOpenId() {
        return weChatOpenId;
    }

    public boolean isHasBindPhone() {
        return hasBindPhone;
    }

    public void setHasBindPhone(boolean hasBindPhone) {
        this.hasBindPhone = hasBindPhone;
    }

    public boolean isHasBindQQ() {
        return hasBindQQ;
    }

    public boolean isHasBindWeChat() {
        return hasBindWeChat;
    }

    public int getAttestationType() {
        return attestationType;
    }

    public void setAttestationType(int attestationType) {
        this.attestationType = attestationType;
    }

    public int getAttestationStatus() {
        return attestationStatus;
    }

    public void setAttestationStatus(int attestationStatus) {
        this.attestationStatus = attestationStatus;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public int getThirdPartyUserSysNo() {
        return thirdPartyUserSysNo;
    }
}
