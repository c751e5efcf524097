/*
 * Profile summary for one user: avatar URL, nickname, bio, four counters, two attestation values
 * and whether the current viewer follows the user. Every field is a plain value with a matching
 * getter and setter; nothing is computed or checked, and unset counters read as 0.
 */
package com.ralvivo.app.entity;

import java.io.Serializable;

public class UserMainInfo implements Serializable {

    private String photoUrl; //头像
    private String nickName; //昵称
    private String personalProfile; //个人简介

    private int focusQty; //关注数量
    private int concernQty; //粉数量
    private int fabulousQty; //赞
    private int favoritesQty; //收藏数量

    /**
     * Raw ints with no constants defined in this class, so their meaning lives with whatever sets
     * them.
     */
    private int attestationType;
    private int attestationStatus;

    /**
     * Stored as an int rather than a boolean, so checks must compare against the specific numbers
     * used by the data source.
     */
    private int focusStatus; //是否关注

    public int getAttestationStatus() {
        return attestationStatus;
    }

    public void setAttestationStatus(int attestationStatus) {
        this.attestationStatus = attestationStatus;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPersonalProfile() {
        return personalProfile;
    }

    public void setPersonalProfile(String personalProfile) {
        this.personalProfile = personalProfile;
    }

    public int getFocusQty() {
        return focusQty;
    }

    public void setFocusQty(int focusQty) {
        this.focusQty = focusQty;
    }

    public int getConcernQty() {
        return concernQty;
    }

    public void setConcernQty(int concernQty) {
        this.concernQty = concernQty;
    }

    public int getFabulousQty() {
        return fabulousQty;
    }

    public void setFabulousQty(int fabulousQty) {
        this.fabulousQty = fabulousQty;
    }

    public int getFavoritesQty() {
        return favoritesQty;
    }

    public void setFavoritesQty(int favoritesQty) {
        this.favoritesQty = favoritesQty;
    }

    public int getAttestationType() {
        return attestationType;
    }

    public void setAttestationType(int attestationType) {
        this.attestationType = attestationType;
    }

    public int getFocusStatus () {
        return focusStatus;
    }
    public void setFocusStatus (int focusStatus){
        this.focusStatus = focusStatus;
    }

}
